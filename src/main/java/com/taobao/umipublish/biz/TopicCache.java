package com.taobao.umipublish.biz;

/** The topics (JSON text) the user picked last on the topic weex page, kept for the publish form. */
public class TopicCache {
    private static volatile String selectedTopics;

    public static void setSelectedTopics(String json) {
        selectedTopics = json;
    }

    public static String getSelectedTopics() {
        return selectedTopics;
    }
}
