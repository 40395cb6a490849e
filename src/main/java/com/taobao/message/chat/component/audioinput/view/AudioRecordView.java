/*
 * Shows the voice-input button and changes its look to match the recording state. createView
 * inflates the button layout once and caches both the root view and the button.
 * setChatAudioBtnStatus later restyles that same button, so createView must have run before it is
 * called.
 */
package com.taobao.message.chat.component.audioinput.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.audioinput.base.IAudioRecordView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.ResourceUtil;

import io.reactivex.disposables.Disposable;

public class AudioRecordView extends BaseReactView<BaseState> implements IAudioRecordView {
    private static final String TAG = "com.taobao.message.chat.input.widget.view.AudioRecordView";

    private View mView;

    private Button voiceButton;


    /**
     * Repeated calls return the cached view, so the layout is inflated only once per instance. It
     * is inflated without a parent, and the caller attaches the returned view.
     */
    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup wrapperView) {

        if (mView != null) {
            return mView;
        }
        mView = LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_opensdk_input_voice_btn, null);
        voiceButton = (Button) mView.findViewById(R.id.msgcenter_panel_voice_btn);
        return mView;
    }

    @Override
    public void render(View rootView, @Nullable BaseState state) {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * NORMAL is the only state that uses the normal background. RECORD, UNAVAILABLE and CANCEL all
     * use the pressed background and differ only in the hint text: stop, record and cancel. Any
     * other value leaves the button unchanged, and a null status throws when it is switched on.
     */
    @Override
    public void setChatAudioBtnStatus(ChatAudioStatusEnum chatAudioStatus) {
        switch (chatAudioStatus){
            case NORMAL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_bg);
                voiceButton.setText(ResourceUtil
                        .getStringResourceById(R.string.mp_chat_recorder_record_hint));
                break;
            case RECORD:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil.getStringResourceById(R.string.mp_chat_recorder_stop_hint));
                break;
            case UNAVAILABLE:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil
                        .getStringResourceById(R.string.mp_chat_recorder_record_hint));
                break;
            case CANCEL:
                voiceButton.setBackgroundResource(R.drawable.mp_chat_input_record_button_pressed_bg);
                voiceButton.setText(ResourceUtil
                        .getStringResourceById(R.string.mp_chat_recorder_cancel_hint));
                break;
            default:
                break;
        }
    }
}
