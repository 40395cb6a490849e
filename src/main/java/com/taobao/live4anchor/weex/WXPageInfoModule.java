/*
 * Applies a Weex page title to the host. When the context is a PelreRixBaseActivity, it sets the
 * native action bar title on the UI thread. In every case it then forwards the same title to the
 * Weex "navigator" module's setNavBarTitle. That bridge call uses the id last stored by
 * setInstanceId, or null if none was stored.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;
import android.support.v7.app.ActionBar;

import com.alibaba.aliweex.adapter.ITBPageInfoModuleAdapter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.weex.bridge.WXBridgeManager;

public class WXPageInfoModule implements ITBPageInfoModuleAdapter {
    private String mInstanceId;

    @Override
    public void setTitle(final Context context, final String title) {
        // Only PelreRixBaseActivity hosts get a native title; other contexts skip straight to the
        // bridge call.
        if (context instanceof PelreRixBaseActivity) {
            ((PelreRixBaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The action bar can be null when the activity's theme has no bar, so the null
                    // check avoids a crash.
                    ActionBar mActionBar = ((PelreRixBaseActivity) context).getSupportActionBar();
                    if (mActionBar != null) {
                        mActionBar.setTitle(title);
                    }
                }
            });
        }

        JSONArray params = new JSONArray();
        JSONObject param = new JSONObject();
        param.put("title", title);
        // The single bridge argument is the serialized string, such as {"title":"Live"}, not the
        // JSONObject itself.
        params.add(param.toJSONString());

        WXBridgeManager.getInstance().callModuleMethod(mInstanceId, "navigator", "setNavBarTitle", params);

    }

    @Override
    public void setIcon(Context context, String url) {

    }

    @Override
    public void setInstanceId(String id) {
        mInstanceId = id;
    }
}
