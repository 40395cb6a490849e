/*
 * Base state for components: serializable, with one changed flag that starts false and that only
 * its setter alters.
 */
package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 用于定义组件内的State，需要具备可持久化的能力
 */
@Keep
public class State implements Serializable {
    /**
     * 当前state是否发生了变更
     */
    private boolean changedFlag = false;

    public boolean isChangedFlag() {
        return changedFlag;
    }

    public void setChangedFlag(boolean changedFlag) {
        this.changedFlag = changedFlag;
    }
}
