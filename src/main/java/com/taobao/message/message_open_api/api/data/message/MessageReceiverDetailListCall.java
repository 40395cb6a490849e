/*
 * Queries receiver details for one message in a conversation. call validates every input up front
 * and resolves the data service for the identifier and data source. It then passes the
 * conversation code, parsed message code and fetch strategy to the message service, with a
 * DataObserver relaying the outcome to the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

/**
 * 根据msgCode 查询消息接收详情
 */
@Call(name = "dataAPI.message.messageReceiverDetailList")
public class MessageReceiverDetailListCall implements ICall<MessageReceiverDetail> {

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, IObserver<MessageReceiverDetail> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);
        String cid = params.getString("conversationCode");
        // A null result from ParamsUtil is rejected below together with the other inputs.
        MsgCode msgCode = ParamsUtil.parseMsgCode(params.getJSONObject("msgCode"));
        // All five conditions share one invalid-param error, so the message does not say which
        // input failed; a fetchStrategy is required here, unlike in the other message calls.
        if (TextUtils.isEmpty(baseParams.identifier) || TextUtils.isEmpty(baseParams.dataSource) || baseParams.fetchStrategy == null || TextUtils.isEmpty(cid) || msgCode == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid"));
        } else {
            IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if (service != null && service.getMessageService() != null) {
                service.getMessageService().listMessageReceiverDetail(cid, msgCode, baseParams.fetchStrategy, null, new DataObserver<MessageReceiverDetail>(observer));
            } else {
                // A missing service or message service gets a different error code from bad
                // params.
                observer.onError(new CallException(ErrorCodes.ERR_CODE_CALL_NULL, "datasdkService is null"));
            }
        }
    }

}
