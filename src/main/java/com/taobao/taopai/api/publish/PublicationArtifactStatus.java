package com.taobao.taopai.api.publish;

/**
 * The upload of one artifact of a publication: the file id the media cloud gave it once uploaded.
 */
public interface PublicationArtifactStatus {

    String getFileId();
}
