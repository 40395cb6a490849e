package com.taobao.live4anchor.aiAgent.utils;

import java.util.List;

/**
 * The AI assistant's mt config (mtop.taobao.pelrerix.portal.mt.data.get): per chat scene, the
 * welcome card (a DX template: url, name, version, and its data as JSON text in result), the input
 * hint and the recommended questions that ChatDbManager puts in a new conversation.
 */
public class MTConfigData {
    public List<MTConfigDTO> configList;

    public static class MTConfigDTO {
        public String sceneCode;
        public String url;
        public String name;
        public String version;
        public String result;
        public String inputPlaceHolder;
        public List<String> recommendTips;
    }
}
