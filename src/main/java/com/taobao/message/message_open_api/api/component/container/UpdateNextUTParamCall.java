/*
 * Serializes the "param" object to a JSON string and passes it to the page-track provider's
 * updatePageUtparam, together with the open context's getContext() value, then completes the
 * observer. A missing "param" key yields ERR_CODE_INVALID_PARAM.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import java.util.Map;

@Call(name = "componentAPI.container.updateUtparam")
public class UpdateNextUTParamCall implements ICall<Void> {


    @Override
    public void call(String api, JSONObject params, Map<String, Object> context, IObserver<Void> observer) {
        // The open context is fetched before the parameter check but used only in the success
        // branch.
        OpenContext openContext = CUtil.getOpenContextFromContext(context);
        if (params.containsKey("param")) {
            JSONObject jsonObject = params.getJSONObject("param");
            // The whole object is sent as one string; for example, {"a":1} is passed as the text
            // {"a":1}.
            String paramsStr = jsonObject.toJSONString();
            ConfigManager.getInstance().getPageTrackProvider().updatePageUtparam(openContext.getContext(), paramsStr);
            observer.onComplete();
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
        }
    }

}
