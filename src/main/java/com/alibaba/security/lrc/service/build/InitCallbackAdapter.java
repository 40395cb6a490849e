/*
 * Bridges CCRC init callbacks to the caller's OnCallback, reducing the init state to a success
 * flag plus the error message.
 */
package com.alibaba.security.lrc.service.build;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.lrc.manager.interfaces.LrcInitResult;
import com.alibaba.security.lrc.manager.interfaces.OnCallback;

public class InitCallbackAdapter implements OnCcrcCallback {

    public final OnCallback callback;
    public final ContentDetectManager manager;

    public InitCallbackAdapter(ContentDetectManager manager, OnCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onInit(InitState state, InitResult initResult) {
        if (callback != null) {
            // Success is true only when the state code equals INITED or INIT_SUCCESS; any other
            // state is reported as failure with initResult.errorMsg. A null callback drops the
            // result.
            callback.onInit(new LrcInitResult(state.getState() == InitState.INITED.getState() || state.getState() == InitState.INIT_SUCCESS.getState(), initResult.errorMsg));
        }
    }
}
