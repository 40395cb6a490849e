/*
 * Answers a read-receipt detail request. It reads the caller's base params, a conversation code
 * and a message code from the request JSON, checks that all of them are present, and looks up the
 * message service registered for the identifier and data source. It then hands the query to that
 * service. The observer gets a CallException for bad input or a missing service, or else the
 * service's result through a DataObserver wrapper.
 */
package com.taobao.message.message_open_api_adapter.api.data.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.message.message_open_api.util.ParamsUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

/**
 * 回执详情
 *
 */
@Call(name = "dataAPI.message.messageReceiverDetailList")
public class MessageReceiverDetailListCall implements ICall<MessageReceiverDetail> {
    @Override
    public void call(String action, JSONObject data, Map<String, Object> customParams, final IObserver<MessageReceiverDetail> observer) {
        final JSBaseParams jsParams = JSBaseParams.obtain(data);
        String conversationCode = data.getString("conversationCode");
        MsgCode msgCode = ParamsUtil.parseMsgCode(data.getJSONObject("msgCode"));
        // All five values are required. A null msgCode covers both an absent msgCode object and
        // one that ParamsUtil could not parse, and an empty string counts as missing just like
        // null.
        if (TextUtils.isEmpty(jsParams.identifier) || TextUtils.isEmpty(jsParams.dataSource) || jsParams.fetchStrategy == null || TextUtils.isEmpty(conversationCode)|| msgCode == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid"));
            return;
        }
        // Services are scoped by the identifier and data source pair, so the pair checked above
        // selects the instance.
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, jsParams.identifier, jsParams.dataSource);
        if (messageService == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_CALL_NULL, "datasdkService is null"));
            return;
        }
        // The fourth argument is passed as null. Results and errors flow back to the caller's
        // observer through DataObserver.
        messageService.listMessageReceiverDetail(conversationCode,msgCode, jsParams.fetchStrategy,null,new DataObserver<MessageReceiverDetail>(observer));
    }
}
