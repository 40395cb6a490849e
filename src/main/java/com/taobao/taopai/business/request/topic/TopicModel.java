package com.taobao.taopai.business.request.topic;

import java.io.Serializable;

/**
 * The media of a topic, as the record page asks for it by tid: its material type ("5" a face
 * sticker, "7" music, "13" a record template), its name and logo, and where its file is.
 */
public class TopicModel implements Serializable {
    public String tid;
    public String materialType;
    public String name;
    public String logoUrl;
    public ExtraInfo extraInfo;

    public static class ExtraInfo implements Serializable {
        public String downloadUrl;
        public long duration;
    }
}
