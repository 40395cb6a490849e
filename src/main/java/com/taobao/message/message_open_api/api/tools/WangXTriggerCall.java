/*
 * Handles the "toolAPI.wangx.sendEvent" call by running one action URL for the account named by
 * the "identifier" parameter. It reads "actionUrl" and "identifier" from the params and takes the
 * Android context from the call context. It resolves the account through AccountContainer and
 * passes its long nick to ActionUtils.callSingleAction. The action's callback is bridged onto the
 * caller's observer; bad input gets an invalid-param error without running anything.
 */
package com.taobao.message.message_open_api.api.tools;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Map;

@Call(name = "toolAPI.wangx.sendEvent")
public class WangXTriggerCall implements ICall<Map<String, Object>> {

    @Override
    public void call(String api, final JSONObject param, Map<String, Object> callContext, final IObserver<Map<String, Object>> observer) {
        // The cast throws ClassCastException if the stored value is not a Context; a missing entry
        // yields null, which the check below rejects.
        Context context = (Context) callContext.get("context");
        if (param != null && param.containsKey("actionUrl") && param.containsKey("identifier")) {
            final String actionUrl = param.getString("actionUrl");
            String identifier = param.getString("identifier");
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            // An unknown account, an empty URL or a null context gets the same invalid-param error
            // as a missing key, so the caller cannot tell which check failed.
            if (account != null && !TextUtils.isEmpty(actionUrl) && context != null) {
                ActionUtils.callSingleAction(context, actionUrl, true, true, account.getLongNick(), new IWXActionService.IActionCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> reuslt) {
                        // A successful action emits its result map once and then completes the
                        // stream.
                        observer.onNext(reuslt);
                        observer.onComplete();
                    }

                    @Override
                    public void onSuccessResultIntent(int i, Intent intent) {
                        // The request code and Intent are dropped, so on this path the observer
                        // completes without receiving any value.
                        observer.onComplete();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // The numeric code is turned into a string because CallException takes a
                        // string code.
                        observer.onError(new CallException(String.valueOf(errorCode), errorMessage));
                    }
                });
            } else {
                observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
            }
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
        }
    }
}
