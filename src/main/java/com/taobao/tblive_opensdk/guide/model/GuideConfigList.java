package com.taobao.tblive_opensdk.guide.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** The AI function guide configuration (mt data "360960"): guides per page and container. */
public class GuideConfigList {
    public List<GuideConfig> guideModelList;

    public static class GuideConfig {
        public String pageName;
        public String containerName;
        public String containerIdentifier;
        public List<Question> questions;

        @Override
        public String toString() {
            return "GuideConfig{pageName=" + pageName + ", containerName=" + containerName
                    + ", containerIdentifier=" + containerIdentifier + ", questions=" + questions + "}";
        }

        /**
         * A question of the guide. The client only stores it in the history and hands it on to the
         * guide panel, so it keeps every field the server sends.
         */
        public static class Question extends JSONObject {
        }
    }
}
