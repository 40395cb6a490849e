/*
 * Opens a page for a script-side call by handing the "url" parameter to Nav, built from the
 * Context found under "context" in the call context. When "requestCode" is present, the page is
 * opened for a result with that code. When "animation" names a known PageAnimationType, a matching
 * transition is applied after the navigation starts. A missing url or context is reported to the
 * observer as a CallException.
 */
package com.taobao.message.message_open_api.api.tools;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.PageAnimationType;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.R;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * Desc: nav to uri
 *
 */
@Call(name = "toolAPI.navUtils.nav")
public class NavCall implements ICall<Void> {
    @Override
    public void call(String api, JSONObject data, Map<String, Object> context, IObserver<Void> observer) {
        Context myContext = (Context) context.get("context");
        if (data.containsKey("url") && myContext != null) {
            String targetUrl = data.getString("url");
            // With "requestCode", forResult is set on the same Nav instance before toUri, so the
            // code applies to this navigation.
            if (data.containsKey("requestCode")) {
                Nav nav = Nav.from(myContext);
                nav.forResult(data.getInteger("requestCode"));
                nav.toUri(targetUrl);
            } else {
                Nav.from(myContext).toUri(targetUrl);
            }
            // The transition is set after toUri so it applies to the page switch just started; an
            // unrecognised animation value applies none.
            if(data.containsKey("animation")) {
                String animationType = data.getString("animation");
                // This cast requires the supplied context to be an Activity whenever "animation"
                // is given.
                Activity activity = (Activity) myContext;
                if (PageAnimationType.BOTTOM.getType().equals(animationType)) {
                    activity.overridePendingTransition(R.anim.slide_bottom_out, R.anim.slide_out_top);
                } else if (PageAnimationType.RIGHT.getType().equals(animationType)) {
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (PageAnimationType.FADE.getType().equals(animationType)) {
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        } else {
            // Reached when "url" is absent or no Context was supplied.
            observer.onError(new CallException("invalid params !!!"));
        }
    }
}
