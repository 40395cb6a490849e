/*
 * Sets one component's layout height from a caller-supplied value and requests a relayout. It
 * takes the chat component from the open context and keeps it only if it is an AbsComponentGroup.
 * It then asks that group's parent for the component with the given "id" and applies the height
 * after CompatWXViewUtil.getRealPxByWidth converts it. Lookup failures and missing views reach the
 * observer with code "-1".
 */
package com.taobao.message.message_open_api_adapter.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

@Call(name = "componentAPI.container.updateHeight")
public class UpdateHeightCall implements ICall<Void> {
    private static final String TAG = "UpdateHeightCall";
    @Override
    public void call(String apiName, final JSONObject param, Map<String, Object> context, final IObserver<Void> observer) {
        // Both keys must be present, but their values are not checked here; a height that
        // Float.valueOf cannot parse throws inside the consumer.
        if (param.containsKey("id") && param.containsKey("height")) {
            // ofType drops a chat component that is not an AbsComponentGroup, and no callback
            // reaches the observer in that case.
            CUtil.getChatComponent(CUtil.getOpenContextFromContext(context), null)
                      .ofType(AbsComponentGroup.class)
                      .flatMap(new Function<AbsComponentGroup, ObservableSource<? extends IComponentized>>() {
                          @Override
                          public ObservableSource<? extends IComponentized> apply(AbsComponentGroup absComponentGroup) throws Exception {
                              // The id is resolved through the group's parent, not the group
                              // itself.
                              return absComponentGroup.getParent().observeComponentById(param.getString("id"));
                          }
                      })
                      .subscribe(new Consumer<IComponentized>() {
              @Override
              public void accept(final IComponentized componentized) throws Exception {
                  // A view without layout params is handled like a missing view, since there is no
                  // height field to set.
                  if (componentized.getUIView() == null || componentized.getUIView().getLayoutParams() == null) {
                      observer.onError(new CallException("-1", "component view null"));
                  } else {
                      // The height string is parsed to a float and converted by getRealPxByWidth,
                      // then intValue truncates toward zero; if the conversion yields 150.9, the
                      // view gets a height of 150.
                      componentized.getUIView().getLayoutParams().height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(Float.valueOf(param.getString("height")))).intValue();
                      // The height field is assigned on the current thread, while requestLayout
                      // and completion are posted through UIHandler, so the observer completes
                      // only after the relayout has been requested.
                      UIHandler.post(new Runnable() {
                          @Override
                          public void run() {
                              MessageLog.d(TAG, componentized.getUIView().getLayoutParams().height);
                              componentized.getUIView().requestLayout();
                              observer.onComplete();
                          }
                      });
                  }
              }
          }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                  // Errors from the lookup chain are logged and also forwarded to the observer
                  // with code "-1".
                  MessageLog.e(TAG, throwable.toString());
                  observer.onError(new CallException("-1", throwable.toString()));
              }
          });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }
}
