/*
 * Describes one file for the uploader through the k getters: a business type, a local path and a
 * file type. Instances come either from a Builder or straight from a PublishMedia, whose values
 * are read once in the constructor. imageBuilder presets both a business type and jpg, while
 * videoBuilder presets only mp4. All fields are final, so a built request never changes after
 * construction.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.api.publish.PublishMedia;
import com.uploader.a.k;

import java.util.Map;

public class MediaUpload implements k {
    public static final String FILE_TYPE_IMAGE_JPG = "jpg";
    public static final String FILE_TYPE_VIDEO_MP4 = "mp4";

    /**
     * Progress value reported when the upload is paused.
     */
    public static final int UPLOADER_PAUSE = -1;

    /**
     * Progress value reported when the upload is resumed.
     */
    public static final int UPLOADER_RESUME = -2;

    private final String bizType;
    private final String filePath;
    private final String fileType;
    private final String metaInfo;

    public static Builder imageBuilder() {
        return new Builder()
                .setBizType("m_tb_svideo_preimg")
                .setFileType(FILE_TYPE_IMAGE_JPG);
    }

    /**
     * The business type is left unset here, so it stays null unless the caller sets it before
     * build.
     */
    public static Builder videoBuilder() {
        return new Builder().setFileType(FILE_TYPE_VIDEO_MP4);
    }

    /**
     * This path always leaves metaInfo null, and any field not set on the builder is null as well.
     */
    MediaUpload(Builder builder) {
        this.bizType = builder.bizType;
        this.filePath = builder.filePath;
        this.fileType = builder.fileType;
        this.metaInfo = null;
    }

    public MediaUpload(PublishMedia media) {
        this.bizType = media.getBizType();
        this.filePath = media.getFilePath();
        this.fileType = media.getFileType();
        this.metaInfo = media.getMetaInfo();
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

    /**
     * Each setter returns the same builder so calls can chain; build can run more than once, each
     * time making a new request from the current values.
     */
    public static class Builder {
        String bizType;
        String filePath;
        String fileType;

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setFileType(String fileType) {
            this.fileType = fileType;
            return this;
        }

        public MediaUpload build() {
            return new MediaUpload(this);
        }
    }
}
