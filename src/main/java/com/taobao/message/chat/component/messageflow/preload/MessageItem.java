/*
 * Holds one message list queued for resource preloading, with its callback, its id, the maximum
 * number of messages to process, a running count of processed messages and an enabled flag. The
 * count and the flag are atomics, so increments and flag changes made from different threads are
 * not lost.
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 存储消息列表及回调，用于资源预加载任务
 */
public class MessageItem {
    private IMessageResPreLoadCallBack callBack; // 回调
    private List<Message> mMessageList; // 此消息列表
    private long id; // 消息列表标识
    private int maxDealCount; // 预加载消息列表资源最大个数
    private AtomicInteger mCurrentCount; // 当前处理的消息数量
    private AtomicBoolean status; // 消息列表启用状态

    public MessageItem(IMessageResPreLoadCallBack callBack, List<Message> messageList, long id,
                       int maxDealCount) {
        this.callBack = callBack;
        this.mMessageList = messageList;
        this.id = id;
        this.maxDealCount = maxDealCount;
        // A new item starts with nothing processed and disabled, until setStatus(true) is called.
        mCurrentCount = new AtomicInteger(0);
        status = new AtomicBoolean(false);
    }

    public IMessageResPreLoadCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(IMessageResPreLoadCallBack callBack) {
        this.callBack = callBack;
    }

    public List<Message> getMessageList() {
        return mMessageList;
    }

    public void setMessageList(List<Message> messageList) {
        mMessageList = messageList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMaxDealCount() {
        return maxDealCount;
    }

    public void setMaxDealCount(int maxDealCount) {
        this.maxDealCount = maxDealCount;
    }

    public AtomicInteger getCurrentCount() {
        return mCurrentCount;
    }

    /**
     * This replaces the counter object itself, so a reference obtained earlier from
     * getCurrentCount keeps counting the old one.
     */
    public void setCurrentCount(AtomicInteger currentCount) {
        mCurrentCount = currentCount;
    }

    public void addCurrentCount() {
        // Only increments by one. Nothing in this class compares the count with maxDealCount, so
        // callers enforce that limit.
        mCurrentCount.addAndGet(1);
    }

    public boolean getStatus() {
        return status.get();
    }

    public void setStatus(boolean status) {
        this.status.set(status);
    }
}
