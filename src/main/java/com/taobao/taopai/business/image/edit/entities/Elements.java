/*
 * Plain Serializable bean holding four strings (file URL, CDN URL, draft id, media id) behind
 * getters and setters with no validation. Because its fields are all strings, Java serialization
 * can write it as is.
 */
package com.taobao.taopai.business.image.edit.entities;

import java.io.Serializable;

public class Elements implements Serializable {
    private String fileUrl;
    private String cdnUrl;
    private String draftId;
    private String mediaId;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
