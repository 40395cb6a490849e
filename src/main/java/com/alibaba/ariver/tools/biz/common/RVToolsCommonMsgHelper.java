/*
 * Tells the remote tools server that the current page was hidden or exited, sending a message
 * whose data holds the current page URL. Exit can skip the message queue and write straight to the
 * web socket on the calling thread. Hide always goes through the manager's
 * dispatchOperationMessage.
 */
package com.alibaba.ariver.tools.biz.common;

import android.support.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.PooledMessage;
import com.alibaba.fastjson.JSONObject;

/**
 * 通用消息messageType处理器，便于管理。
 */
@Keep
public class RVToolsCommonMsgHelper {

    private static final String LOG_TAG = "RVTools_RVToolsCommonMsgHelper";

    /**
     * 当检测到某个ariver页面退出，则触发一条PAGE_EXIT的动作消息，告知服务端。
     * @param dispatchMsgOnCurrentThread true：直接在当前线程处理该消息，否则放入消息队列
     */
    public static void notifyServerWhenPageExit(boolean dispatchMsgOnCurrentThread) {
        notifyServer(MessageType.PAGE_EXIT, dispatchMsgOnCurrentThread);
    }

    public static void notifyServerWhenPageHide() {
        notifyServer(MessageType.PAGE_HIDE, false);
    }

    /**
     * Builds a pooled message with the current page URL under "page". It then either sends the
     * message's JSON directly or hands the message to the manager's queue.
     */
    private static void notifyServer(MessageType messageType, boolean dispatchMsgOnCurrentThread) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        JSONObject msgData = new JSONObject();
        msgData.put("page", rvToolsManager.getCurrentPageUrl());
        PooledMessage message = PooledMessage.obtain(messageType, msgData);
        if (dispatchMsgOnCurrentThread) {
            // Errors from the direct send are logged and swallowed, so the caller keeps running.
            try {
                String msgStr = message.toJsonString();
                RVLogger.d(LOG_TAG, "dispatchMsgOnCurrentThread = true, notify server, msg= " + msgStr);
                rvToolsManager.getWebSocketWrapper().sendMessage(msgStr);
            } catch (Throwable t) {
                RVLogger.e(LOG_TAG, "dispatchMsgOnCurrentThread found error", t);
            }
        } else {
            RVLogger.d(LOG_TAG, "dispatchMsgOnCurrentThread = false, notify server, msg= " + message.toJsonString());
            rvToolsManager.dispatchOperationMessage(message);
        }
    }
}
