/*
 * Mutable record of one upload artifact: a mission id, business type, file path and file type,
 * each null until its setter runs.
 */
package com.taobao.taopai.api.publish;

import android.support.annotation.RestrictTo;

import java.io.File;

final
public class MutablePublicationArtifact {

    private String missionId;
    private String bizType;
    private String filePath;
    private String fileType;

    /**
     * Restricted to library scope; MutablePublication.addFileArtifact creates instances and adds
     * them to its list.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public MutablePublicationArtifact() {
    }

    public String getMissionId() {
        return missionId;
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

    /**
     * Stores the absolute path as a string rather than the File itself; a null argument throws
     * NullPointerException.
     */
    public void setFilePath(File filePath) {
        this.filePath = filePath.getAbsolutePath();
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }
}
