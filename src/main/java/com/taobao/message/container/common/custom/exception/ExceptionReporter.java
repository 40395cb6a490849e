/*
 * Reports an error by logging it, bubbling an error event up from an optional event node, and
 * passing it to RTErrorUtil. The instance form is an RxJava error consumer that applies its stored
 * tag, crash flag and node to each Throwable it receives. When the crash flag is set and Env
 * reports a debug build, the error is rethrown as a RuntimeException, but only after all reporting
 * is done.
 */
package com.taobao.message.container.common.custom.exception;

import android.util.Log;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.util.RTErrorUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.functions.Consumer;

public class ExceptionReporter implements Consumer<Throwable> {
    private String tag;
    /**
     * When true, debug builds rethrow the reported error instead of only logging it.
     */
    private boolean crash;
    /**
     * Optional; a null node skips the error event dispatch.
     */
    private IEventNode node;

    public ExceptionReporter(String tag, boolean crash) {
        this.tag = tag;
        this.crash = crash;
    }

    public ExceptionReporter(String tag, boolean crash, IEventNode node) {
        this.tag = tag;
        this.node = node;
        this.crash = crash;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        report(tag, e, crash, node);
    }

    public static void report(String tag, String errorMessage, boolean crash, IEventNode node) {
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
            .type(1)
            .module(21)
            .point(-1001)
            .errMsg(TextUtils.isEmpty(errorMessage) ? "unknown" : errorMessage)
            .build());
        if (node != null) {
            node.dispatch(new BubbleEvent<>("event.base.frame.onError"));
        }
        // No Throwable exists in this overload, so only the tag is passed on.
        RTErrorUtil.reportRTError(tag, null);
        if (crash && Env.isDebug()) {
            throw new RuntimeException(errorMessage);
        }
    }

    public static void report(String tag, Throwable e, boolean crash, IEventNode node) {
        MessageLog.ftl(new MessageLog.FormatLog.Builder()
            .type(1)
            .module(21)
            .point(-1001)
            .errMsg(e == null ? "unknown" : Log.getStackTraceString(e))
            .build());
        if (node != null) {
            node.dispatch(new BubbleEvent<>("event.base.frame.onError"));
        }
        RTErrorUtil.reportRTError(tag, e);
        if (crash && Env.isDebug()) {
            throw new RuntimeException(e);
        }
    }
}
