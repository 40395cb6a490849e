/*
 * Presenter contract that binds touch handling to the record button and reacts to recording state
 * changes.
 */
package com.taobao.message.chat.input.widget.interf;

import android.view.View;

import kotlin.Metadata;

@Metadata
public interface IAudioRecordPresenter {
    void initTouchListener(View imageRecordBtn);

    void processRecordStateChange(int state, String[] data);

}
