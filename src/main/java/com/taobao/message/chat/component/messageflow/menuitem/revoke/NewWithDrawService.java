/*
 * Decides whether a message may be revoked, and sends the revoke request. The static check needs
 * no instance. sendWithDrawService uses the IMessageService that the constructor fetches from
 * GlobalContainer by identity and data source, so an instance must be built before sending. The
 * revoke runs through a callback: the method returns at once and the outcome is only logged.
 */
package com.taobao.message.chat.component.messageflow.menuitem.revoke;

import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Collections;
import java.util.Map;

/**
 * Desc: 消息撤回
 **/
public class NewWithDrawService {
    private static final String TAG = "WithDrawService";

    /**
     * RevokeMenuPlugin declares its own private copy of this value instead of reading this one.
     */
    public static final int WITHDRAW_DURATION = 120000; //消息撤回的时间限制为2分钟 单位是毫秒

    private String mIdentity;
    private String dataSource;
    private String mBizType;
    private IMessageService messageService;

    public NewWithDrawService(String identity, String dataSource, String bizType) {
        mIdentity = identity;
        this.dataSource = dataSource;
        mBizType = bizType;
        messageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, dataSource);
    }


    /**
     * 判断消息是否可撤回
     */
    public static boolean isSupportWithdrawMessage(String longNick, Message message, long duration) {
        if (message == null) {
            return false;
        }

        // Only status 0 passes; any other status rules the message out before its type or age is
        // looked at.
        if (message.getStatus() != 0) {
            return false;
        }

        //以下消息类型不支持撤回
        if (message.getMsgType() == 117) {
            return false;
        }
        if (message.getMsgType() == 503) {
            return false;
        }
        if (message.getMsgType() == 56001) {
            return false;
        }

        if (message.getMsgType() == 98001) {
            return false;
        }

        if (message.getMsgType() == 99001) {
            return false;
        }
        //判断是否超过最大时长
        long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        // The comparison is strict. With duration 120000 and sendTime 1000, a current time of
        // 100000 gives 99000 and passes, while 121000 gives exactly 120000 and fails.
        if (currentTime - message.getSendTime() < duration) {
            return true;
        }
        return false;
    }

    /**
     * 发送撤回消息
     */
    public void sendWithDrawService(String convCode, Message message) {
        // The message is wrapped in a one-element list. The returned map is not inspected, and
        // errors are only logged with their code and info.
        messageService.revokeMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
            @Override
            public void onData(Map<MsgCode, Boolean> data) {
                MessageLog.e(TAG, "sendWithDrawService success ");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorInfo, Object data) {
                MessageLog.e(TAG, "WithDrawMessageCallBack " + errorCode + " " + errorInfo);
            }
        });
    }


}
