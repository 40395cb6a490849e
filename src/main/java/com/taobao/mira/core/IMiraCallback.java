/*
 * Callback contract that a host implements to report its live type (TYPE_NORMAL_LIVE or
 * TYPE_LIGHT_LIVE), supply frames as bitmaps and receive TaskResult outcomes.
 */
package com.taobao.mira.core;

import android.graphics.Bitmap;

import com.taobao.mira.core.frame.TaskResult;

public interface IMiraCallback {
    enum Type{
        ASR,
        SECURITY,
        SECURITY_AUDIO
    }

    int TYPE_NORMAL_LIVE = 1;
    int TYPE_LIGHT_LIVE = 2;

    int getLiveType();

    void onResult(TaskResult taskResult);

    Bitmap getFrame();
}
