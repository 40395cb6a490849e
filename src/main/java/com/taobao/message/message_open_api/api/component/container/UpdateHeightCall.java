/*
 * Sets the layout height of a component chosen by "id". It gets the chat component from the open
 * context, keeps it only if it is an AbsComponentGroup, and asks that group's parent for the
 * component with the given id. It then writes the converted height into the view's layout params.
 * The layout request and completion are posted through UIHandler. Both "id" and "height" must be
 * present, otherwise the observer gets ERR_CODE_INVALID_PARAM.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

@Call(name = "componentAPI.container.updateHeight")
public class UpdateHeightCall implements ICall<Void> {

    private static final String TAG = "UpdateHeightCall";

    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, IObserver<Void> observer) {
        if (params.containsKey("id") && params.containsKey("height")) {
            CUtil.getChatComponent(CUtil.getOpenContextFromContext(context), null)
                    .ofType(AbsComponentGroup.class)
                    .flatMap(componentGroup -> {
                        // The id is looked up through the group's parent, not through the group
                        // itself.
                        return componentGroup.getParent().observeComponentById(params.getString("id"));
                    })
                    .subscribe(iComponentized -> {
                        if (iComponentized.getUIView() != null && iComponentized.getUIView().getLayoutParams() != null) {
                            // The height string is parsed as a float, converted by
                            // getRealPxByWidth, and truncated by intValue: a converted 150.7
                            // becomes 150. The new value only shows once requestLayout runs in the
                            // posted block.
                            iComponentized.getUIView().getLayoutParams().height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(Float.valueOf(params.getString("height")))).intValue();
                            UIHandler.post(() -> {
                                MessageLog.d(TAG, iComponentized.getUIView().getLayoutParams().height);
                                iComponentized.getUIView().requestLayout();
                                observer.onComplete();
                            });

                        } else {
                            // A component without a view or without layout params fails with code
                            // "-1".
                            observer.onError(new CallException("-1", "component view null"));
                        }
                    }, throwable -> {
                        // Stream errors are logged and also forwarded to the observer with code
                        // "-1".
                        MessageLog.e(TAG, throwable.toString());
                        observer.onError(new CallException("-1", throwable.toString()));
                    });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }

}
