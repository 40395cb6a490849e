package com.taobao.taolive.sdk.adapter.subscribe;

/**
 * One topic of a subscribe-center answer: its id and its status ("1" subscribed, "0" not).
 */
public class SubScribeTopic {
    private String topicId;
    private String status;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
