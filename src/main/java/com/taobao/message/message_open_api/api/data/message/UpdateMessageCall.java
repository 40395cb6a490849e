/*
 * Applies a list of message updates through the data service registered for an identifier and data
 * source. call converts each entry of updateList into a MessageUpdateData and rebuilds its code
 * from the nested code object. It then passes the whole list to the message service, with a
 * DataObserver relaying the outcome to the caller's observer.
 */
package com.taobao.message.message_open_api.api.data.message;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.observer.DataObserver;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.message.updateMessage", level = 3)
public class UpdateMessageCall implements ICall<List<MessageUpdateData>> {

    private static final String TAG = "UpdateMessageCall";

    @Override
    public void call(String apiName, JSONObject params, Map<String, Object> options, final IObserver<List<MessageUpdateData>> observer) {
        JSBaseParams baseParams = JSBaseParams.obtain(params);

        if (!TextUtils.isEmpty(baseParams.identifier) && !TextUtils.isEmpty(baseParams.dataSource) && params.containsKey("updateList")) {
            JSONArray params_messsages = params.getJSONArray("updateList");

            List<MessageUpdateData> updateList = new ArrayList<>();
            for (int index = 0, size = params_messsages.size(); index < size; index++) {
                MessageUpdateData data = params_messsages.getObject(index, MessageUpdateData.class);

                try {
                    // The code is rebuilt explicitly from code.messageId and code.clientId instead
                    // of relying on the bean conversion above.
                    MsgCode code = new MsgCode(params_messsages.getJSONObject(index).getJSONObject("code").getString("messageId"), params_messsages.getJSONObject(index).getJSONObject("code").getString("clientId"));
                    data.setCode(code);
                } catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
                updateList.add(data);
            }

            // The service is looked up only after the whole list is built, so the conversion runs
            // even when the service turns out to be missing.
            IDataSDKServiceFacade service = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, baseParams.identifier, baseParams.dataSource);
            if(service != null && service.getMessageService() != null) {
                service.getMessageService().updateMessage(updateList, null, new DataObserver<>(observer));
            } else {
                observer.onError(new CallException("-1", "service null "));
            }

        } else {
            // A missing identifier, dataSource or updateList key gets this same error.
            observer.onError(new CallException("-1", "param error"));
        }
    }
}
