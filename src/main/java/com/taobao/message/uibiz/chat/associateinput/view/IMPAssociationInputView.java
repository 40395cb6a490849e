/*
 * Declares the one extra call that both association-input views implement: showing a function
 * guide for a given config.
 */
package com.taobao.message.uibiz.chat.associateinput.view;

import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

public interface IMPAssociationInputView {
    void showFunctionGuide(MPAssociationInputConfig associationInputConfig);
}
