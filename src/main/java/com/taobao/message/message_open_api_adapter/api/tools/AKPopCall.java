/*
 * Shows a pop-up through the ability kit on the main thread for calls made as
 * "toolAPI.alert.akpop", and reports completion or an error to the observer. The call first checks
 * that param holds both "type" and "params". It then posts work to the main thread, which builds a
 * context object from the caller's context and the current activity's decor view and hands param
 * to it. A callback named "onClose" runs considerHideKeyboard, which posts a second main-thread
 * task to dismiss the soft keyboard.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.b_2;
import com.taobao.android.abilitykit.f;
import com.taobao.android.abilitykit.u;
import com.taobao.android.abilitykit.y;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.alert.akpop")
public class AKPopCall implements ICall<Void> {

  @Override
  public void call(String bizType, final JSONObject param, Map<String, Object> extData,
                   @NonNull final IObserver<Void> observer) {
    // Both keys must be present, but their values are not inspected here; they travel onward
    // inside param. If either is missing, the observer gets ERR_CODE_INVALID_PARAM synchronously.
    if(param.containsKey("type") && param.containsKey("params")){
      final Context context = (Context) extData.get("context");
      // postMain defers the work, so on the valid path the observer is notified later from the
      // main thread and never from inside this call.
      UIHandler.postMain(new Runnable() {
        @Override
        public void run() {
          try{
            // A finishing activity ends the task silently, with neither onComplete nor onError
            // sent.
            if(context instanceof Activity && ((Activity)context).isFinishing()){
              return;
            }
            y abilityContext = new y();
            b_2 popAbility = new b_2();
            abilityContext.a(context);
            // The decor view comes from Env's current activity, which need not be the same object
            // as the context taken from extData.
            abilityContext.a(Env.getCurrentActivity().getWindow().getDecorView());
            f result = popAbility.a(param, abilityContext, new u() {
              @Override
              public void callback(String name, f result) {
                // Only the "onClose" callback name is acted on; every other name is ignored.
                if("onClose".equals(name)){
                  considerHideKeyboard(context);
                }
              }
            });
            // a result reporting failure is forwarded as an error
            if(result != null && result.a()){
              observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_BIZ_INVOKE,String.valueOf(result.c())));
              return;
            }
            observer.onComplete();
          }catch (Exception e){
            // Any exception thrown while building or running the pop-up is logged, then reported
            // with its full stack trace as the error message.
            MessageLog.e(Log.getStackTraceString(e));
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_BIZ_INVOKE, Log.getStackTraceString(e)));
          }
        }
      });

    }else{
      observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM,"param is invalid!!!"));
    }
  }

  /**
   * Posts to the main thread so the work runs after the current callback returns. It does nothing
   * unless context is an Activity that is not finishing, its content view exists, and its input
   * method service is an InputMethodManager.
   */
  private void considerHideKeyboard(final Context context){
    UIHandler.postMain(new Runnable() {
      @Override
      public void run() {
        if(!(context instanceof Activity)){
          return;
        }
        Activity activity = (Activity)context;
        if(activity.isFinishing()){
          return;
        }
        Object mgr = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(mgr instanceof InputMethodManager){
          View view = activity.findViewById(android.R.id.content);
          if(view == null){
            return;
          }
          InputMethodManager inputMethodManager = (InputMethodManager) mgr;
          // The root view's window token picks the window whose keyboard is hidden, and flag 0
          // adds no extra conditions.
          inputMethodManager.hideSoftInputFromWindow(view.getRootView().getWindowToken(), 0);
        }
      }
    });
  }
}
