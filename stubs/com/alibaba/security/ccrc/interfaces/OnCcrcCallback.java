// Stand-in for the content-risk SDK's activation callback (com.alibaba.security.ccrc.interfaces.OnCcrcCallback, outside code).
package com.alibaba.security.ccrc.interfaces;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;

public interface OnCcrcCallback {
    void onInit(InitState state, InitResult initResult);
}
