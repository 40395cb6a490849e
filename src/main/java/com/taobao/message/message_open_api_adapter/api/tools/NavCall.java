/*
 * Opens a URL through Nav for calls made as "toolAPI.navUtils.nav", optionally with a request code
 * and a page transition animation chosen from PageAnimationType. A missing url or context produces
 * an error; on the valid path the observer receives no callback.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.PageAnimationType;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.R;

import java.util.Map;

@Call(name = "toolAPI.navUtils.nav")
public class NavCall implements ICall<Void> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, IObserver<Void> observer) {
    Context context = (Context)extData.get("context");
    // Both a "url" key and a non-null context are required; otherwise onError is raised.
    if (param.containsKey("url") && context != null) {
      String url = param.getString("url");
      if (param.containsKey("requestCode")) {
        // When present, the requestCode value is passed to b before b is called with the url on
        // the returned object.
        Nav.a(context).b(param.getInteger("requestCode")).b(url);
      } else {
        Nav.a(context).b(url);
      }
      if (param.containsKey("animation")) {
        String animation = param.getString("animation");
        // This branch casts context to Activity, so an animation requires an Activity context.
        // overridePendingTransition then applies to the navigation just started.
        Activity activity = (Activity)context;
        // An animation string that matches none of the three types leaves the default transition
        // in place.
        if (PageAnimationType.BOTTOM.getType().equals(animation)) {
          activity.overridePendingTransition(R.anim.slide_bottom_out, R.anim.slide_out_top);
        } else if (PageAnimationType.RIGHT.getType().equals(animation)) {
          activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (PageAnimationType.FADE.getType().equals(animation)){
          activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
      }
    } else {
      observer.onError(new CallException("invalid params !!!"));
    }
  }
}
