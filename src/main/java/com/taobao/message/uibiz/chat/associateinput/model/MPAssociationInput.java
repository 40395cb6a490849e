package com.taobao.message.uibiz.chat.associateinput.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * What the association service suggests for the words being typed in a chat: the words it picked
 * out (analysis, shown highlighted), questions to send and services to open, with the tracking of
 * the answer, for one keyword of one target.
 */
public class MPAssociationInput implements Serializable {

    private List<String> analysis;
    private List<Question> questionList;
    private List<Service> serviceList;
    private Map<String, String> utTracks;
    private String keyword;
    private String targetId;

    public List<String> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<String> analysis) {
        this.analysis = analysis;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    public Map<String, String> getUtTracks() {
        return utTracks;
    }

    public void setUtTracks(Map<String, String> utTracks) {
        this.utTracks = utTracks;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /** A suggested question: the id of its source message or resource and its text. */
    public static class Question implements Serializable {
        private String msgId;
        private String content;

        public Question() {
        }

        public Question(String msgId, String content) {
            this.msgId = msgId;
            this.content = content;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getContent() {
            return content;
        }
    }

    /** A suggested service: its resource id, name, icon, the link it opens and its output type. */
    public static class Service implements Serializable {
        private String msgId;
        private String name;
        private String icon;
        private String actionUrl;
        private String type;

        public Service() {
        }

        public Service(String msgId, String name, String icon, String actionUrl, String type) {
            this.msgId = msgId;
            this.name = name;
            this.icon = icon;
            this.actionUrl = actionUrl;
            this.type = type;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public String getType() {
            return type;
        }
    }
}
