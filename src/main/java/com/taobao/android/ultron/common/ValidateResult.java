/*
 * Carries the outcome of validating a component: a pass flag, a failure message and the failing
 * component.
 */
package com.taobao.android.ultron.common;

import com.taobao.android.ultron.common.model.IDMComponent;

/**
 * 组件的校验结果
 */

public class ValidateResult {

    private String mValidateFailedMsg;

    private boolean mValidateState;

    private IDMComponent mDMComponent;

    public ValidateResult() {
        // Starts as passed; a failure must be recorded explicitly through setValidateState(false).
        this.mValidateState = true;
    }

    public void setValidateFailedMsg(String validateFailedMsg) {
        this.mValidateFailedMsg = validateFailedMsg;
    }

    public void setValidateState(boolean validateState) {
        this.mValidateState = validateState;
    }

    public void setValidateFailedComponent(IDMComponent DMComponent) {
        this.mDMComponent = DMComponent;
    }
}
