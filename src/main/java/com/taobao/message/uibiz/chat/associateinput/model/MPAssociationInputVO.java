/*
 * Serializable view data built by the model's convertToVO: analysis highlights, questions,
 * services and a tracking map, each stored as the reference passed in.
 */
package com.taobao.message.uibiz.chat.associateinput.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Model VO
 */
public class MPAssociationInputVO implements Serializable{
    /**
     * 解析结果
     */
    public List<String> highlights;
    public List<MPAssociationInput.Question> questions;
    public List<MPAssociationInput.Service> serviceList;
    public Map<String, String> utTracks;

    /**
     * The fourth parameter, named mpAssociationInput, is the tracking map and ends up in utTracks.
     */
    public MPAssociationInputVO(List<String> highlights, List<MPAssociationInput.Question> questionList, List<MPAssociationInput.Service> serviceList, Map<String, String> mpAssociationInput) {
        this.highlights = highlights;
        this.questions = questionList;
        this.serviceList = serviceList;
        this.utTracks = mpAssociationInput;
    }
}
