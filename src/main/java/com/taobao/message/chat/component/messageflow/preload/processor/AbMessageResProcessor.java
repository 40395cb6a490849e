/*
 * Ends one batch of image fetches with a single callback. All success and fail listeners of a
 * batch share one AtomicInteger that starts at the number of fetches. Each ended fetch, loaded or
 * failed, decrements it, and the decrement that reaches zero calls the callback once with the
 * batch's extra, conversation and messages.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the preload processors that fetch images: the image fetches of one batch share a
 * counter, and whichever fetch ends last (loaded or failed) hands the messages on to the callback.
 */
public abstract class AbMessageResProcessor {
    private static final String TAG = "AbMessageResProcessor";

    private static abstract class CountDownListener {
        /**
         * Shared by every listener of the batch, so all its fetches count against one total.
         */
        private final AtomicInteger count;
        private final IMessageResCallBack callBack;
        private final Map<String, Object> extra;
        private final Conversation conversation;
        private final List<Message> messages;

        CountDownListener(AtomicInteger count, IMessageResCallBack callBack, Map<String, Object> extra,
                          Conversation conversation, List<Message> messages) {
            this.count = count;
            this.callBack = callBack;
            this.extra = extra;
            this.conversation = conversation;
            this.messages = messages;
        }

        void countDown() {
            // With 3 fetches ending as success, fail, success, the count goes 2, 1, 0, and only
            // the third calls back. Further events take it below zero and never call back again.
            // With a null callback the count still drops but nothing is called.
            if (count.decrementAndGet() == 0 && callBack != null) {
                callBack.onMessageResResult(extra, conversation, messages);
            }
        }
    }

    public static class SuccessPhenixListener extends CountDownListener implements IPhenixListener<SuccPhenixEvent> {
        /**
         * One instance serves every fetch of a batch, as does its fail counterpart.
         */
        public SuccessPhenixListener(AtomicInteger count, IMessageResCallBack callBack, Map<String, Object> extra,
                                     Conversation conversation, List<Message> messages) {
            super(count, callBack, extra, conversation, messages);
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            countDown();
            return false;
        }
    }

    public static class FailPhenixListener extends CountDownListener implements IPhenixListener<FailPhenixEvent> {
        public FailPhenixListener(AtomicInteger count, IMessageResCallBack callBack, Map<String, Object> extra,
                                  Conversation conversation, List<Message> messages) {
            super(count, callBack, extra, conversation, messages);
        }

        @Override
        public boolean onHappen(FailPhenixEvent event) {
            // A failed image still counts as ended, so it does not hold back the batch.
            MessageLog.e(TAG, "preload failed: " + (event != null ? event.getUrl() : null));
            countDown();
            return false;
        }
    }
}
