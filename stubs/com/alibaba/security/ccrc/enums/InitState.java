// Stand-in for the content-risk SDK's init states (com.alibaba.security.ccrc.enums.InitState, outside code):
// what CcrcService.activate reports to its callback.
package com.alibaba.security.ccrc.enums;

public enum InitState {
    INITED(1),
    INIT_SUCCESS(2),
    INIT_FAIL(3);

    private final int state;

    InitState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
