/*
 * RxJava error handler that logs the throwable under the given tag, or under a fixed default tag
 * when that one is empty. In debug builds it rethrows the throwable wrapped in a checked Exception
 * so the failure surfaces.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

public class DefaultErrorConsumer implements Consumer<Throwable> {

    private static final String DEFAULT_TAG = "DefaultErrorConsumer";
    private String mTag;

    public DefaultErrorConsumer(String tag) {
        mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        MessageLog.e(TextUtils.isEmpty(mTag) ? DEFAULT_TAG : mTag, throwable.toString());
        //DEBUG直接throw出去，便于发现异常
        if (Env.isDebug()) {
            throw new Exception(throwable);
        }
    }
}
