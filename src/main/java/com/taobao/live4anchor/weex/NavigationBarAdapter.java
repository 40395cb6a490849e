/*
 * Implements the aliweex navigation-bar module adapter by acting on the host activity's support
 * ActionBar. show, hide and setTitle take effect only when the instance's context is an
 * AppCompatActivity that has an action bar, and setRightItem passes the options and listener to
 * PelreRixWeexActivity. Every method that returns WXError returns null, so callers never see an
 * error. The remaining methods do nothing, and onCreateOptionsMenu reports false.
 */
package com.taobao.live4anchor.weex;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

public class NavigationBarAdapter extends INavigationBarModuleAdapter {
    @Override
    public WXError show(WXSDKInstance wxInstance, JSONObject stateOptions) {
        if (wxInstance.getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)wxInstance.getContext()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }

        return null;
    }

    @Override
    public WXError hide(WXSDKInstance wxInstance, JSONObject stateOptions) {
        if (wxInstance.getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)wxInstance.getContext()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        return null;
    }

    @Override
    public WXError setTitle(WXSDKInstance wxInstance, JSONObject paramOptions) {
        Context context = wxInstance.getContext();
        if (context instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity)context).getSupportActionBar();
            String title = paramOptions.getString("title");
            if (actionBar != null) {
                if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                }
            }

        }

        return null;
    }

    @Override
    public WXError setRightItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener) {
        // Right items are only added when the page is hosted by PelreRixWeexActivity; other hosts
        // drop the request.
        if (wxInstance.getContext() instanceof PelreRixWeexActivity) {
            ((PelreRixWeexActivity) wxInstance.getContext()).addMenus(options, listener);
        }

        return null;
    }


    @Override
    public WXError getHeight(WXSDKInstance wxInstance) {
        return null;
    }

    @Override
    public WXError setTransparent(WXSDKInstance wxInstance, JSONObject options) {
        return null;
    }

    @Override
    public WXError setStyle(WXSDKInstance wxInstance, JSONObject paramOptions) {
        return null;
    }

    @Override
    public WXError getStatusBarHeight(WXSDKInstance wxInstance) {

        return null;
    }

    @Override
    public WXError setLeftItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener) {
        return null;
    }

    @Override
    public WXError hasMenu(WXSDKInstance wxInstance, JSONObject options) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(WXSDKInstance wxInstance, Menu menu) {
        return false;
    }

    @Override
    public WXError setBadgeStyle(WXSDKInstance wxInstance, JSONObject paramOptions) {
        return null;
    }

    @Override
    public WXError setMoreItem(WXSDKInstance wxInstance, JSONObject options, OnItemClickListener listener) {
        return null;
    }
}
