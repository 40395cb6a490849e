/*
 * Submits an EventParam to the server as JSON through an MTOP request, unless a remote switch
 * marks that event as downgraded. sendEvent first runs isDowngrade, then builds a
 * MessageboxEventSubmitRequest whose access key and secret are chosen by this service's type. It
 * sends the request as the stored user and maps the three listener outcomes onto the DataCallback.
 * The identifier and type given at construction are what getIdentifier and getType report.
 */
package com.taobao.message.datasdk.ext.event;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.ext.event.req.MessageboxEventSubmitRequest;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseEventService implements EventService {

    public static final String TAG = "BaseEventService";

    private String identifier;

    private String identifierType;

    private long userId;

    public BaseEventService(String identifier, String type, long userId) {
        this.identifier = identifier;
        this.identifierType = type;
        this.userId = userId;
    }

    /**
     * Reads event_downgrade_config under mpm_data_switch as a JSON string array. Entries without
     * an underscore match the event type alone, and entries with one match eventType_bizType, so
     * ["3","5_chat"] blocks every type-3 event and type-5 events whose bizType is chat. An empty
     * or unparsable config, or no match, returns false and sending goes ahead.
     */
    private boolean isDowngrade(EventParam eventParam) {
        String downgradeConfig = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch",
                "event_downgrade_config", "");
        if (TextUtils.isEmpty(downgradeConfig)) {
            return false;
        }
        try {
            List<String> config = JSON.parseArray(downgradeConfig, String.class);
            if (CollectionUtil.isEmpty(config)) {
                return false;
            }
            Set<String> eventTypeSet = new HashSet<>();
            Set<String> eventTypeBizTypeSet = new HashSet<>();
            for (String item : config) {
                if (item.contains("_")) {
                    eventTypeBizTypeSet.add(item);
                    continue;
                }
                eventTypeSet.add(item);
            }
            if (eventTypeSet.contains(String.valueOf(eventParam.eventType))) {
                return true;
            }
            // String concatenation turns a null bizType into "null", so an entry such as 5_null
            // matches type-5 events with no bizType.
            if (eventTypeBizTypeSet.contains(eventParam.eventType + "_" + eventParam.bizType)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void sendEvent(EventParam eventParam, final DataCallback<Boolean> callback) {
        if (isDowngrade(eventParam)) {
            // downgrade
            MessageLog.e(TAG, eventParam + " is downgrade");
            // On downgrade the callback gets onError with a null code and no response, and
            // onComplete is not called.
            if (callback != null) {
                callback.onError(null, "event is downgrade", null);
            }
            return;
        }
        MessageboxEventSubmitRequest enterConversationRequest = new MessageboxEventSubmitRequest();
        // Env picks key and secret by this service's type, so the type given at construction
        // selects the credentials.
        enterConversationRequest.setAccessKey(Env.getMtopAccessKey(getType()));
        enterConversationRequest.setAccessSecret(Env.getMtopAccessToken(getType()));
        // The whole EventParam, body included, goes into the single eventStr field as fastjson
        // output.
        enterConversationRequest.setEventStr(JSON.toJSONString(eventParam));
        CMRemoteBusiness.build(enterConversationRequest,
                Env.getTTID(), this.userId).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, final MtopResponse mtopResponse, Object requestContext) {
                MessageLog.e(TAG, "enterConversation system error!" + " errorCode:" + mtopResponse.getRetCode());
                if (callback != null) {
                    // Both failure paths pass the request type as the code and the raw
                    // MtopResponse as the third argument; in this method onComplete is called only
                    // on success.
                    callback.onError(String.valueOf(requestType), "enterConversation system error!", mtopResponse);
                }
            }

            @Override
            public void onSuccess(int requestType, final MtopResponse response, final BaseOutDo baseOutDo, final Object requestContext) {
                MessageLog.d(TAG, "enterConversation success!");

                if (callback != null) {
                    // Success reports true, then onComplete; the response body is not inspected.
                    callback.onData(true);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(int requestType, final MtopResponse mtopResponse, Object requestContext) {
                MessageLog.e(TAG, "enterConversation error!" + " errorCode:" + mtopResponse.getRetCode());
                if (callback != null) {
                    callback.onError(String.valueOf(requestType), "enterConversation error!", mtopResponse);
                }
            }
        }).startRequest();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return this.identifierType;
    }
}
