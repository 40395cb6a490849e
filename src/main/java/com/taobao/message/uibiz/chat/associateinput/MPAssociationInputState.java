/*
 * Holds the association-input component's state: the current input keywords, the last suggestion
 * value object, and two status strings.
 */
package com.taobao.message.uibiz.chat.associateinput;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputVO;

public class MPAssociationInputState extends BaseState {
    public static final String STATE_SUCCESS = "success";
    public static final String STATE_FAIL = "fail";
    public String keywords;
    public MPAssociationInputVO mpAssociationInputVO;
}
