package com.taobao.taopai.business.project.json;

/**
 * The publish choices kept with a project: save a copy to the gallery, and the topic.
 */
public class PublishOptions1 {
    public boolean saveToDCIM;
    public String topicId;
    public String topicName;
}
