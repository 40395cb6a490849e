/*
 * Data holder for a subscription-center reply. It keeps a return code and message, a list of topic
 * IDs, the subscribed topics, a confirm-response map and toast text. Setters store the given
 * references without copying, and getters return them unchanged, so callers share the same lists
 * and map. Any field that was never set reads as null.
 */
package com.taobao.taolive.sdk.adapter.subscribe;

import java.util.List;
import java.util.Map;

public class SubScribeCenterResult {
    private List<String> errTopicId;
    private String retCode;
    private String retMsg;
    private List<SubScribeTopic> subScribeTopicList;
    /**
     * Values are untyped Objects, so readers must cast them themselves.
     */
    private Map<String, Object> subscribeConfirmResponse;
    private String toastText;

    public String getRetCode() {
        return this.retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return this.retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * The parameter is named topicIDList, and the list reference is stored unchanged in
     * errTopicId.
     */
    public void setErrTopicId(List<String> topicIDList) {
        this.errTopicId = topicIDList;
    }

    public List<String> getErrTopicId() {
        return this.errTopicId;
    }

    public void setSubScribeTopicList(List<SubScribeTopic> subScribeTopicList) {
        this.subScribeTopicList = subScribeTopicList;
    }

    public List<SubScribeTopic> getSubScribeTopicList() {
        return this.subScribeTopicList;
    }

    public void setToastText(String toastText) {
        this.toastText = toastText;
    }

    public String getToastText() {
        return this.toastText;
    }

    public void setSubscribeConfirmResponse(Map<String, Object> response) {
        this.subscribeConfirmResponse = response;
    }

    public Map<String, Object> getSubscribeConfirmResponse() {
        return this.subscribeConfirmResponse;
    }
}
