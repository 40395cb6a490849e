package com.taobao.taopai.business.request.share;

import java.io.Serializable;

/**
 * The item video save request: the business type, the uploaded file and the video relationship
 * model as a JSON string.
 */
public class SubmitRelationshipParams implements Serializable {
    public String bizType;
    public String fileId;
    public String relationship;

    public SubmitRelationshipParams(String bizType, String fileId, String relationship) {
        this.bizType = bizType;
        this.fileId = fileId;
        this.relationship = relationship;
    }

    public SubmitRelationshipParams(String bizType, String relationship) {
        this(bizType, null, relationship);
    }
}
