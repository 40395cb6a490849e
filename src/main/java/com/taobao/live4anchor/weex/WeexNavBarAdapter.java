/*
 * Navigation-bar adapter for a Weex instance. Setting a title updates the hosting activity's
 * action bar on the UI thread and also forwards the title to the instance's navigator module
 * through the bridge. setInstanceId should run before setTitle, since until then the bridge call
 * carries a null instance id. Icon requests are accepted and ignored.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;
import android.support.v7.app.ActionBar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.PelreRixBaseActivity;
import com.taobao.weex.bridge.WXBridgeManager;

public class WeexNavBarAdapter implements com.alibaba.aliweex.adapter.l {
  /**
   * Set only by setInstanceId; null until then.
   */
  private String instanceId;

  @Override
  public void setTitle(final Context context, final String title) {
    // The action bar title is updated only for PelreRixBaseActivity hosts, posted to the UI thread.
    if (context instanceof PelreRixBaseActivity) {
      ((PelreRixBaseActivity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          final ActionBar actionBar = ((PelreRixBaseActivity) context).getSupportActionBar();
          if (actionBar != null) {
            actionBar.setTitle(title);
          }
        }
      });
    }

    // The bridge call runs for any context, not only PelreRixBaseActivity hosts. The option is
    // serialized first, so params holds one JSON string such as {"title":"Home"} rather than an
    // object.
    JSONArray params = new JSONArray();
    JSONObject option = new JSONObject();
    option.put("title", title);
    params.add(option.toJSONString());
    WXBridgeManager.getInstance().callModuleMethod(instanceId, "navigator", "setNavBarTitle",
        params);
  }

  @Override
  public void setIcon(Context context, String iconFontDecr) {
  }

  @Override
  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }
}
