/*
 * Default Logger that writes each span log line to Android's log at info level under the
 * OpenTracing tag.
 */
package com.taobao.opentracing.impl;

import android.util.Log;

import com.taobao.opentracing.api.Logger;
import com.taobao.opentracing.api.Span;

/**
 * OT Logger
 */
public class OTLogger implements Logger {
    @Override
    public void releaseLog(Span span, String msg) {
        Log.i("OpenTracing", "span=" + span.toString() + ", log=" + msg);
    }
}
