// Stand-in for the push-message SDK's com.taobao.tao.powermsg.common.IPowerMsgCallback: told how a
// call on the message channel ended (status, the answer's fields, the caller's extras).
package com.taobao.tao.powermsg.common;

import java.util.Map;

public interface IPowerMsgCallback {
    void onResult(int status, Map<String, Object> result, Object... extras);
}
