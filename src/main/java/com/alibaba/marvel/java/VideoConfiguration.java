/*
 * Collects video encoding settings into public final fields, which can be filled only through the
 * nested Builder. A Builder starts from the DEFAULT_* constants, stores Marvel.getUniqueId() in
 * its metadata map under "MV", and takes chained setters. build() passes the Builder to the
 * private constructor, which copies each field across. Encoder options live in three maps split by
 * value type (string, long, double), and each key is a prefix chosen by encoder type and track
 * followed by the caller's key.
 */
package com.alibaba.marvel.java;

import android.support.annotation.Keep;

import com.alibaba.marvel.Marvel;

import java.util.HashMap;

@Keep
public final class VideoConfiguration {

    /**
     * Mutable, chainable collector of settings. Each setter stores its argument without validation
     * and returns this, so values reach the configuration exactly as given.
     */
    @Keep
    public static class Builder {
        private int height = DEFAULT_VIDEO_HEIGHT;
        private int width = DEFAULT_VIDEO_WIDTH;
        private int bps = DEFAULT_VIDEO_BPS;
        private int fps = DEFAULT_VIDEO_FPS;
        private int ifi = DEFAULT_VIDEO_IFI;
        private EncodeSpeed encodeSpeed = DEFAULT_ENCODE_SPEED;
        private boolean softwareCodec = DEFAULT_USE_SOFTWARE_CODEC;
        private boolean ignoreDefaultPolicy = false;
        private VideoEncodeFormat videoEncodeFormat = VideoEncodeFormat.H264;
        /**
         * Metadata entries: keys from setExtraMetaData are stored with a "_Meta_" prefix, while
         * the constructor's version entry uses the bare key "MV".
         */
        private HashMap<String,String> extraMetaData = new HashMap<>();
        /**
         * One map per value type, so each setEncoderConfig overload keeps its Java type. The same
         * prefixed key can therefore exist in more than one of these maps at once.
         */
        private HashMap<String,String> encoderStrConfig = new HashMap<>();
        private HashMap<String,Long> encoderI64Config = new HashMap<>();
        private HashMap<String,Double> encoderDblConfig = new HashMap<>();

        /**
         * Stays null unless setTemplateId is called, and build() copies it as it is.
         */
        public String templateId ;
        public boolean newMovWriteBoxEnable = DEFAULT_NEW_MOV_WRITE_BOX_ENABLE;
        /**
         * Defaults to "video_cut" unless setFunctionType replaces it.
         */
        public String functionType = "video_cut";

        public Builder() {
            // Runs before any setter, so a caller's setExtraMetaData("MV", x) lands under
            // "_Meta_MV" and leaves this entry in place.
            extraMetaData.put(EXTRA_METADATA_MARVELVER, Marvel.getUniqueId());
        }

        /**
         * Width comes first in the arguments; the defaults are 480 by 864.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBps(int bps) {
            this.bps = bps;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setEncodeSpeed(EncodeSpeed encodeSpeed) {
            this.encodeSpeed = encodeSpeed;
            return this;
        }

        public Builder setUseSoftWareCodec(boolean softwareCodec) {
            this.softwareCodec = softwareCodec;
            return this;
        }

        public Builder setIgnoreDefaultPolicy(boolean ignoreDefaultPolicy) {
            this.ignoreDefaultPolicy = ignoreDefaultPolicy;
            return this;
        }

        public Builder setVideoEncodeFormat(VideoEncodeFormat format) {
            this.videoEncodeFormat = format;
            return this;
        }

        /**
         * Prefixes the key, so EXTRA_METADATA_VIDEOID ("VI") is stored as "_Meta_VI". Setting the
         * same key again overwrites the earlier value.
         */
        public Builder setExtraMetaData(String key, String val) {
            extraMetaData.put("_Meta_" + key, val);
            return this;
        }

        /**
         * Stores val under getEncoderConfigPrefix(type, track) + key. For example, (FFmpeg, Audio,
         * "profile") becomes "_AudioEncoder_ffmpeg_profile".
         */
        public Builder setEncoderConfig(EncoderType encoderType, EncodeTrack encodeTrack, String key, String val){
            encoderStrConfig.put(getEncoderConfigPrefix(encoderType,encodeTrack) + key,val);
            return this;
        }

        /**
         * The long goes into the I64 map only, so it does not replace a string or double entry
         * that has the same prefixed key.
         */
        public Builder setEncoderConfig(EncoderType encoderType, EncodeTrack encodeTrack, String key, long val){
            encoderI64Config.put(getEncoderConfigPrefix(encoderType,encodeTrack) + key,val);
            return this;
        }

        public Builder setEncoderConfig(EncoderType encoderType, EncodeTrack encodeTrack, String key, double val){
            encoderDblConfig.put(getEncoderConfigPrefix(encoderType,encodeTrack) + key,val);
            return this;
        }

        public Builder setNewMovWriteBoxEnable(boolean enable){
            newMovWriteBoxEnable = enable;
            return this;
        }

        public Builder setFunctionType(String ft){
            functionType = ft;
            return this;
        }

        public Builder setTemplateId(String id){
            templateId = id;
            return this;
        }

        /**
         * The new configuration receives the Builder's map instances rather than copies. Setters
         * called on this Builder after build() therefore change the metadata and encoder maps of
         * configurations already built from it.
         */
        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }

        /**
         * Covers only size, bps, fps, ifi and encodeSpeed; with the defaults the text starts
         * "size:480*864;bps:3000;fps:24;ifi:1;".
         */
        @Override
        public String toString() {
            String s = "size:" + width + "*" + height + ";";
            s += "bps:" + bps + ";";
            s += "fps:" + fps + ";";
            s += "ifi:" + ifi + ";";
            s += "encodeSpeed:" + encodeSpeed + ";";
            return s;
        }

        /**
         * Android or FFmpeg combined with Video or Audio gives an encoder- and track-specific
         * prefix. Any other track or encoder type falls back to "_VideoEncoder_common_". A null
         * encoderType, or a null encodeTrack with Android or FFmpeg, throws NullPointerException
         * in the switch.
         */
        private String getEncoderConfigPrefix(EncoderType encoderType, EncodeTrack encodeTrack){
            String prefix;
            switch (encoderType) {
                case Android:
                    switch (encodeTrack) {
                        case Video:
                            prefix = "_VideoEncoder_android_";
                            break;
                        case Audio:
                            prefix = "_AudioEncoder_android_";
                            break;
                        default:
                            prefix = "_VideoEncoder_common_";
                    }
                    break;
                case FFmpeg:
                    switch (encodeTrack) {
                        case Video:
                            prefix = "_VideoEncoder_ffmpeg_";
                            break;
                        case Audio:
                            prefix = "_AudioEncoder_ffmpeg_";
                            break;
                        default:
                            prefix = "_VideoEncoder_common_";
                    }
                    break;
                default:
                    prefix = "_VideoEncoder_common_";
                    break;
            }
            return prefix;
        }
    }

    /**
     * Same as a fresh Builder with no setters called: 480x864, 3000 bps, 24 fps, ifi 1, VeryFast,
     * software codec on, H264, and only the "MV" metadata entry.
     */
    public static VideoConfiguration createDefault() {
        return new Builder().build();
    }

    /**
     * final fixes the map references, not their contents, and they are the same instances the
     * Builder holds.
     */
    public final HashMap<String,String> encoderStrConfig;
    public final HashMap<String,Long> encoderI64Config;
    public final HashMap<String,Double> encoderDblConfig;

    /**
     * Private, so instances come only from Builder.build() or createDefault().
     */
    private VideoConfiguration(Builder builder) {
        height = builder.height;
        width = builder.width;
        bps = builder.bps;
        fps = builder.fps;
        ifi = builder.ifi;
        encodeSpeed = builder.encodeSpeed;
        softwareCodec = builder.softwareCodec;
        ignoreDefaultPolicy = builder.ignoreDefaultPolicy;
        videoEncodeFormat = builder.videoEncodeFormat;
        extraMetaData = builder.extraMetaData;
        newMovWriteBoxEnable = builder.newMovWriteBoxEnable;
        functionType = builder.functionType;
        templateId = builder.templateId;
        encoderStrConfig = builder.encoderStrConfig;
        encoderI64Config = builder.encoderI64Config;
        encoderDblConfig = builder.encoderDblConfig;
    }

    /**
     * Starting values for each new Builder's fields.
     */
    public static final EncodeSpeed DEFAULT_ENCODE_SPEED = EncodeSpeed.VeryFast;
    public static final boolean DEFAULT_USE_SOFTWARE_CODEC = true;
    public static final boolean DEFAULT_NEW_MOV_WRITE_BOX_ENABLE = false;
    public static final int DEFAULT_VIDEO_WIDTH = 480;
    public static final int DEFAULT_VIDEO_HEIGHT = 864;
    public static final int DEFAULT_VIDEO_BPS = 3000;
    public static final int DEFAULT_VIDEO_FPS = 24;
    public static final int DEFAULT_VIDEO_IFI = 1;

    public final int height;
    public final int width;
    public final int bps;
    public final int fps;
    public final int ifi;
    public final EncodeSpeed encodeSpeed;
    public final boolean softwareCodec;
    public final boolean ignoreDefaultPolicy;
    public final VideoEncodeFormat videoEncodeFormat;
    public final HashMap<String,String> extraMetaData;
    public final boolean newMovWriteBoxEnable;
    public final String functionType  ;
    public final String templateId;

    /**
     * Keys for extra metadata.
     */
    public static final String EXTRA_METADATA_MARVELVER = "MV";
    /**
     * Apart from MV, which the Builder fills itself, these keys are only constants here. When
     * passed to setExtraMetaData they are stored with the "_Meta_" prefix.
     */
    public static final String EXTRA_METADATA_APPVER = "AV";
    public static final String EXTRA_METADATA_VIDEOID = "VI";
    public static final String EXTRA_METADATA_MUSICID = "MI";
    public static final String EXTRA_METADATA_STICKERID = "SI";
    public static final String EXTRA_METADATA_EFFECTID = "EI";
    public static final String EXTRA_METADATA_TEMPLATEID = "TI";
    public static final String EXTRA_METADATA_OS = "OS";
    public static final String EXTRA_METADATA_PRODUCT = "PD";
    public static final String EXTRA_METADATA_ORIGINWIDTH = "OW";
    public static final String EXTRA_METADATA_ORIGINHEIGHT = "OH";
    public static final String EXTRA_METADATA_EDITTYPE = "ET";

}
