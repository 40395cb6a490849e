/*
 * Receives broadcasts from the vendor push channel and dispatches them by action. A token action
 * stores the delivered registration token in the "push_sp" preferences and reports registration
 * success or failure to AppMonitorWrapper. A message action parses the JSON payload and, for type
 * 1 messages, turns the nested "data2" object into a PushMessage that PushNotificationManager
 * shows. The preference key includes XPushManager.appKey, so tokens are kept per app key.
 */
package com.alibaba.tcms.hwpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.notice.PushMessage;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.utils.PushLog;
import com.alibaba.tcms.utils.XPushMsgManager;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为消息推送接收
 */
public class HWBroadcastReceiver extends BroadcastReceiver {

  public static final String TAG = "HWBroadcastReceiver";

  @Override public void onReceive(Context context, Intent intent) {
    // A null intent is ignored, and actions other than the two handled ones fall through without
    // effect.
    if (null != intent) {
      if ("com.alibaba.hwpush.action_token".equals(intent.getAction())) {
        Bundle bundle = intent.getBundleExtra("push_bundle");
        String token = intent.getStringExtra("push_token");
        onToken(context, token, bundle);
      } else if ("com.alibaba.hwpush.action_msg".equals(intent.getAction())) {
        String message = intent.getStringExtra("push_msg");
        try {
          // Only an object carrying data.type == 1 together with data.data2 is shown; any other
          // shape is dropped silently, and a JSONException is only printed.
          JSONObject obj = new JSONObject(message);
          if (obj.has("data")) {
            JSONObject data = obj.getJSONObject("data");
            if (data.has("type")) {
              int type = data.getInt("type");
              if (1 == type && data.has("data2")) {
                JSONObject data2 = data.getJSONObject("data2");
                onPushNotificationMessage(context, data2);
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 处理PassThrough消息
   */
  private void onPushPassThroughMessage(Context context, String message) {
  }

  /**
   * 处理Token消息
   */
  private void onToken(Context context, String token, Bundle bundle) {
    final SharedPreferences sp = IMPrefsTools.getPreferences(context, "push_sp");
    SharedPreferences.Editor editor = sp.edit();
    // An absent stored token reads as the empty string, so the equals call below needs no null
    // check on oldToken.
    String oldToken = sp.getString("push_token_key_" + XPushManager.appKey, "");
    if (!TextUtils.isEmpty(token)) {
      AppMonitorWrapper.alarmCommitSuccess("HW_PUSH", "HW_PUSH_REG");
    } else {
      AppMonitorWrapper.alarmCommitFail("HW_PUSH", "HW_PUSH_REG", "-1",
          "\u534e\u4e3aPush Token\u6ce8\u518c\u5931\u8d25");
    }
    // Preferences are written only when the token differs from the stored one, so a repeated
    // delivery causes no synchronous commit.
    if (!oldToken.equals(token)) {
      editor.putString("push_token_key_" + XPushManager.appKey, token);
      editor.commit();
    }
  }

  private void onPushNotificationMessage(Context context, JSONObject data2) {
    // A null result from convertJSON2Notice means the payload could not be converted; it is logged
    // and no notification is shown.
    final PushMessage msg = XPushMsgManager.convertJSON2Notice(data2);
    if (null != msg) {
      PushNotificationManager.getInstance(context).showNotification(msg);
    } else {
      PushLog.w(TAG, "onPushNotificationMessage meet with a wrong format message!");
    }
  }
}
