/*
 * Wraps one message and a progress value in a new single-element list of SendMessageProgress
 * objects.
 */
package com.taobao.message.datasdk.facade.convert;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责Message对象转换
 */

public class FacadeMessageConvert {


    public static List<SendMessageProgress> convertSendMessageProgress(Message message, int progress) {
        List<SendMessageProgress> list = new ArrayList<>();
        SendMessageProgress sendMessageProgress = new SendMessageProgress();
        sendMessageProgress.setMessage(message);
        sendMessageProgress.setProgress(progress);
        // The status is the literal 11 on every call, whatever progress is. For example, progress
        // 40 still gives status 11.
        sendMessageProgress.setSendStatus(11);
        list.add(sendMessageProgress);
        return list;
    }
}
