/*
 * Reads the caller's Context from extData, builds a settings intent aimed at that context's
 * package, starts it and reports completion. When no context is present, the call reports an error
 * instead and starts nothing.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

/**
 * Opens this app's page in the system settings (its details screen) from the page's context.
 */
@Call(name = "toolAPI.navUtils.appSettings")
public class NavAppSettingsCall implements ICall<Void> {

  @Override
  public void call(String bizType, JSONObject param, Map<String, Object> extData, IObserver<Void> observer) {
    // The cast throws if the "context" entry is something other than a Context.
    Context context = (Context)extData.get("context");
    if (context == null) {
      observer.onError(new CallException("invalid params !!!"));
      return;
    }
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    // Starting an activity from a non-Activity context such as the application requires
    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
    observer.onComplete();
  }
}
