/*
 * RxJava error handler that rethrows the throwable wrapped in an unchecked RuntimeException in
 * debug builds, and otherwise only logs its toString under a fixed tag.
 */
package com.taobao.message.container.common.custom.appfrm;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

public class LogConsumer implements Consumer<Throwable> {

    private static final String TAG = "LogConsumer";

    @Override
    public void accept(Throwable throwable) {
        if (Env.isDebug()) {
            throw new RuntimeException(throwable);
        } else {
            MessageLog.e(TAG, throwable.toString());
        }
    }
}
