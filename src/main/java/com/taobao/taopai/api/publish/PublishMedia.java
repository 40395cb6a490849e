package com.taobao.taopai.api.publish;

/**
 * 发布请求中的一个媒体: the file to upload, its type ("jpg", "mp4"), the uploader's biz type for it,
 * and its meta info (may be null).
 */
public class PublishMedia {

    private final String bizType;
    private final String filePath;
    private final String fileType;
    private final String metaInfo;

    public PublishMedia(String bizType, String filePath, String fileType, String metaInfo) {
        this.bizType = bizType;
        this.filePath = filePath;
        this.fileType = fileType;
        this.metaInfo = metaInfo;
    }

    public String getBizType() {
        return bizType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public String getMetaInfo() {
        return metaInfo;
    }
}
