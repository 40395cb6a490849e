/*
 * Payload returned by the template-detail call: the template's tid and name, preview video and
 * cover, logo and download addresses, plus nested video settings and a list of segment entries.
 * The nested classes are Serializable too, so the whole model can travel as one Serializable
 * object.
 */
package com.taobao.taopai.business.qianniu.request;

import java.io.Serializable;
import java.util.List;

public class TempDetailModel implements Serializable {
    public String videoUrl;
    public String videoCover;
    public String logoUrl;
    public VideoInfoBean videoInfo;
    public String downloadUrl;
    public String tid;
    public String name;
    public List<SegmentsInfoBean> segmentsInfo;

    public static class VideoInfoBean implements Serializable {
        public String bgaudio;
        public String filter;
        /**
         * The duration values here and in each segment are kept as strings, exactly as they
         * arrive.
         */
        public String durationSuggest;
        public List<String> tags;
    }

    public static class SegmentsInfoBean implements Serializable {
        public String duration;
        public String url;
        public String cover;
        public String name;
        public String desc;
    }
}
