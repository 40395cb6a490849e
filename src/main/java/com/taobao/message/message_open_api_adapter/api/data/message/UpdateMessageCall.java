/*
 * Applies a batch of message updates from a JS request. call checks the base params and that
 * updateList is present. It converts each entry into a MessageUpdateData with a MsgCode built from
 * the entry's nested code object, and can record a diagnosis log for each entry. It then passes
 * the whole list in one updateMessage call to the service for the identifier and data source. Bad
 * params or a missing service go to observer.onError, and the service result arrives through
 * DataObserver.
 */
package com.taobao.message.message_open_api_adapter.api.data.message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IStableProbeProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.bean.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.updateMessage",level = 3)
public class UpdateMessageCall implements ICall<List<MessageUpdateData>>{
    private static final String TAG = "UpdateMessageCall";
    @Override
    public void call(String action, JSONObject data, Map<String, Object> customParams, IObserver<List<MessageUpdateData>> observer) {
        JSBaseParams jsParams = JSBaseParams.obtain(data);
        // Only the presence of updateList is checked; the contents of its entries are not
        // validated here.
        if (TextUtils.isEmpty(jsParams.identifier) || TextUtils.isEmpty(jsParams.dataSource) ||
                !data.containsKey("updateList")) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }

        JSONArray msgInfoArray = data.getJSONArray("updateList");

        // The list keeps the order of updateList. An array of two entries becomes a list of two in
        // the same order, sent in a single call.
        List<MessageUpdateData> messageUpdateDatas = new ArrayList<>();
        for (int i = 0; i < msgInfoArray.size(); i++) {
            MessageUpdateData messageUpdateData = msgInfoArray.getObject(i, MessageUpdateData.class);
            try {
                // Both IDs are read from the entry's code object. If the entry or its code object
                // is missing, the exception is caught and logged.
                MsgCode msgCode = new MsgCode(msgInfoArray.getJSONObject(i).getJSONObject("code").getString("messageId"),msgInfoArray.getJSONObject(i).getJSONObject("code").getString("clientId"));
                messageUpdateData.setCode(msgCode);
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
            // The entry is added even when building the MsgCode failed, keeping whatever code the
            // JSON field mapping produced.
            messageUpdateDatas.add(messageUpdateData);
           // Runs for each entry, and only when the build is both debug and test. It runs before
           // the update is sent, so success true records the request, not the outcome.
           if(Env.isDebug() && Env.isTestVersion()){
                IStableProbeProvider stableProbeProvider =
                        GlobalContainer.getInstance()
                                .get(IStableProbeProvider.class);
                if(stableProbeProvider!=null) {
                    JSONObject apiLog = new JSONObject();
                    apiLog.put("api", "dataAPI.message.updateMessage");
                    apiLog.put("reqData",messageUpdateData);
                    apiLog.put("success", true);
                    stableProbeProvider.addDiagnosisLog(messageUpdateData.getCode().getMessageId(),apiLog);
                }

            }
        }

        // The service is looked up after the loop, so the conversion and any diagnosis logs happen
        // even when no service is found.
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, jsParams.identifier, jsParams.dataSource);
        if (messageService != null) {
            messageService.updateMessage(messageUpdateDatas, null,new DataObserver<List<MessageUpdateData>>(observer));
        } else {
            observer.onError(new CallException("-1", "service null "));
        }
    }
}
