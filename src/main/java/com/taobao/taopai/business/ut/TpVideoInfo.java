/*
 * Video description serialized with fastjson: codec, bitrate, size and frame data in Info, filter
 * and sticker material in Material, free-form extra text in Extra, plus a source and a local file
 * path. JSONField annotations set the snake_case JSON keys wherever they differ from the Java
 * field names. @Keep on each type stops code shrinking from removing or renaming the fields that
 * serialization relies on.
 */
package com.taobao.taopai.business.ut;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class TpVideoInfo {
    public Info info;
    public Material material;
    public Extra extra;

    public String from;

    /**
     * 视频文件本地存储路径.
     */
    public String path;

    /**
     * Declared as an inner, non-static class, so each instance is tied to an enclosing
     * TpVideoInfo; the same holds for MaterialItem.
     */
    @Keep
    public class Material {
        public MaterialItem filter;
        public MaterialItem sticker;
    }

    @Keep
    public class MaterialItem {
        public String id;
        public String path;
    }

    @Keep
    public static class Info {
        @JSONField(name = "audio_bitrate")
        public long audioBitrate;

        /**
         * The Java name audioEncode is written as the JSON key audio_codec; likewise, videoEncode
         * is written as video_codec.
         */
        @JSONField(name = "audio_codec")
        public String audioEncode;

        @JSONField(name = "audio_sample_rate")
        public int audioSampleRate;

        @JSONField(name = "video_format")
        public String videoFormat;

        @JSONField(name = "video_codec")
        public String videoEncode;

        @JSONField(name = "video_bitrate")
        public long videoBitrate;
        /**
         * total duration.
         */
        public long duration;
        /**
         * size
         */
        public long size;
        /**
         * width
         */
        public int width;

        public int height;

        /**
         * display aspect ratio
         */
        public String dar;

        public String sar;

        /**
         * hdr
         */
        public String hdr;
        /**
         * fps
         */
        public int fps;
    }

    @Keep
    public static class Extra {
        /**
         * Leaves extraInfo null; the String constructor sets it directly.
         */
        public Extra() {
        }

        public Extra(String extraInfo) {
            this.extraInfo = extraInfo;
        }

        /**
         * Serialized under the key extra_videoInfo.
         */
        @JSONField(name = "extra_videoInfo")
        public String extraInfo;
    }
}
