package com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint;

import android.support.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.container.annotation.annotaion.ExportComponent;

/**
 * The message flow's voice call record: the video call record's row with the voice icon.
 */
@ExportComponent(name = VoiceHintMessageView.NAME, preload = true, register = true)
public class VoiceHintMessageView extends VideoHintMessageView {

    public static final String NAME = "component.message.flowItem.voicehint";

    @Override
    protected int getIconRes() {
        return R.drawable.mp_chat_voice_hint;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
