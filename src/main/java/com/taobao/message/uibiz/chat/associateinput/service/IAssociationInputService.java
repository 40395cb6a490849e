/*
 * Contract for association input: reading and setting the user's own on/off switch, fetching a
 * target's config, and requesting suggestions for a keyword, optionally delayed. Results,
 * completion and errors all arrive through DataCallback.
 */
package com.taobao.message.uibiz.chat.associateinput.service;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.Map;

/**
 * 输入联想
 */
public interface IAssociationInputService {

    boolean hasUserClose();

    void setAssociatingInputUerSwitch(boolean state);

    /**
     * 头状态请求接口
     */
    void requestAssociatingInputConfig(String targetId, Map<String, String> ext, DataCallback<MPAssociationInputConfig> callback);

    /**
     * 按关键词请求联想结果
     */
    void requestAssociatingInput(String targetId, String keywords, boolean withDelay, Map<String, String> ext, DataCallback<MPAssociationInput> callback);

}
