// Stand-in for the push-message SDK's com.taobao.tao.powermsg.common.IPowerMsgDispatcher: gets the
// messages of the topics it is registered for, and the channel's errors.
package com.taobao.tao.powermsg.common;

public interface IPowerMsgDispatcher {
    void onDispatch(PowerMessage message);

    void onError(int errorCode, Object extras);
}
