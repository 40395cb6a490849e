/*
 * Implements the floating recording overlay tied to the chat panel's voice button. createView
 * inflates a container that holds two ViewStubs and attaches a touch listener to the button found
 * in the given root. Each touch dispatches a voice_state_changed event with an intArg0 code and
 * also updates the overlay directly. The recording mask and the tip mask are each inflated from
 * their stub on first need, and their child views are then kept in fields. startRecord and showTip
 * hide the other mask before showing their own. The presenter drives the same methods from
 * recording events.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.widget.AudioFloatState;
import com.taobao.message.uikit.widget.AudioFloatView;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.disposables.Disposable;

public class AudioFloatWidget extends AudioFloatView {
    private static final String TAG = "AudioFloatWidget";
    private View mView;

    // View
    private Button voiceButton;
    private MicView mMicVoice;
    private TIconFontTextView mMicIcon;
    private TIconFontTextView mCancelIcon;
    private TextView mMicTextView;
    private ViewGroup mVoiceMask;
    private ViewStub mVoiceMaskStub;
    private ViewStub mVoiceTipMaskStub;
    private ViewGroup mVoiceTipMask;
    private TextView mVoiceTipText;

    /**
     * A ViewStub can be inflated only once, so callers first check mVoiceMask for null. The child
     * ids are looked up through mView after the stub has replaced itself.
     */
    private void initVoiceMask() {
        mVoiceMaskStub.inflate();
        mVoiceMask = (ViewGroup) mView.findViewById(R.id.voice_mask);
        mMicVoice = (MicView) mView.findViewById(R.id.voice);
        mMicTextView = (TextView) mView.findViewById(R.id.voice_mask_text);
        mMicIcon = (TIconFontTextView) mView.findViewById(R.id.voice_icon);
        mCancelIcon = (TIconFontTextView) mView.findViewById(R.id.voice_cancel);
    }

    /**
     * This is the same one-time stub inflation as initVoiceMask, guarded by the null check on
     * mVoiceTipMask.
     */
    private void initVoiceTipMask() {
        mVoiceTipMaskStub.inflate();
        mVoiceTipMask = (ViewGroup) mView.findViewById(R.id.voice_tip_mask);
        mVoiceTipText = (TextView) mView.findViewById(R.id.voice_tip);
    }

    /**
     * Only the mic wave view reacts to the amplitude; the mask's visibility stays as it is.
     */
    private void processVoiceState(int amplitude) {
        mMicVoice.updateVolumRate(amplitude);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void render(View view, @Nullable BaseState data) {
    }


    @Override
    public void onRecognized(String text) {

    }

    @Override
    public void onRecordFinish(String text) {
        gone();
        BubbleEvent<String> event = new BubbleEvent<String>("voice_state_changed");
        event.intArg0 = 9;
        dispatch(event);
    }

    public void gone(){
        // The null checks let this run before either mask was ever inflated, for example on
        // ACTION_UP with no mask shown.
        if (mVoiceMask != null) {
            mVoiceMask.setVisibility(View.GONE);
        }
        if (mVoiceTipMask != null) {
            mVoiceTipMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTip(String tip) {
        if (mVoiceMask != null) {
            mVoiceMask.setVisibility(View.GONE);
        }
        // The tip mask is inflated here the first time a tip is needed.
        if (mVoiceTipMask == null) {
            initVoiceTipMask();
        }
        mVoiceTipMask.setVisibility(View.VISIBLE);
        mVoiceTipText.setText(tip);
        // Hides the tip 1200 ms later on the UI handler. Each call posts its own runnable, and
        // nothing cancels a runnable posted earlier.
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVoiceTipMask.setVisibility(View.GONE);
            }
        }, 1200);
    }

    @Override
    public void startRecord() {
        if (mVoiceTipMask != null) {
            mVoiceTipMask.setVisibility(View.GONE);
        }
        if (mVoiceMask == null) {
            initVoiceMask();
        }
        mVoiceMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAmplitude(int amplitude) {
        // This inflates the mask if needed so that mMicVoice exists, but it does not make the mask
        // visible.
        if (mVoiceMask == null) {
            initVoiceMask();
        }
        processVoiceState(amplitude);
    }

    public void updateMicState(AudioFloatState state) {
        if (mVoiceMask == null) {
            initVoiceMask();
        }
        // NORMAL_STATE shows the wave and mic icon on the normal background. UP_STATE hides the
        // wave as INVISIBLE, which keeps its space, and shows the cancel icon on the error
        // background.
        switch (state) {
            case NORMAL_STATE:
                mMicVoice.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.VISIBLE);
                mCancelIcon.setVisibility(View.GONE);
                mMicTextView.setText(R.string.mp_normal_mic_state_tip);
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask);
                break;
            case UP_STATE:
                mMicVoice.setVisibility(View.INVISIBLE);
                mMicTextView.setText(R.string.mp_cancel_mic_state_tip);
                mVoiceMask.setBackgroundResource(R.drawable.shape_voice_mask_error);
                mCancelIcon.setVisibility(View.VISIBLE);
                mMicIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(@NonNull RuntimeContext pageContext, @NonNull ViewGroup root) {

        // Later calls return the cached view, so the layout is inflated at most once per widget.
        if (mView != null) {
            return mView;
        }
        // The layout is inflated with no parent; root is used only to find the voice button.
        mView = LayoutInflater.from(pageContext.getContext()).inflate(R.layout.msg_opensdk_audio_float_widget, null);
        mVoiceMaskStub = (ViewStub) mView.findViewById(R.id.voice_mask_stub);
        mVoiceTipMaskStub = (ViewStub) mView.findViewById(R.id.voice_tip_mask_stub);

        voiceButton = (Button) root.findViewById(R.id.msgcenter_panel_voice_btn);

        // If the button is missing, null is returned but mView stays set, so a later call returns
        // mView early without attaching the listener.
        if (voiceButton == null) {
            return null;
        }
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BubbleEvent<MotionEvent> bubbleEvent = new BubbleEvent<MotionEvent>("voice_state_changed");
                // The codes sent in intArg0 are: down 0, move outside 3 or inside 4, up outside 2
                // or inside 1, and cancel 1 or 2.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        bubbleEvent.intArg0 = 0;
                        dispatch(bubbleEvent);
                        startRecord();
                        updateMicState(AudioFloatState.NORMAL_STATE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The same range check decides both the mic state shown and the code
                        // dispatched, so the overlay and the listeners stay in step during a drag.
                        if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(), voiceButton.getWidth(), voiceButton.getHeight(), 0, 20)) {
                            bubbleEvent.intArg0 = 3;
                            updateMicState(AudioFloatState.UP_STATE);
                        } else {
                            bubbleEvent.intArg0 = 4;
                            updateMicState(AudioFloatState.NORMAL_STATE);
                        }
                        dispatch(bubbleEvent);
                        break;
                    case MotionEvent.ACTION_UP:
                        // The code depends only on where the finger is lifted, not on any earlier
                        // move.
                        if (UiUtils.isTouchOutOfRange((int) event.getX(), (int) event.getY(), voiceButton.getWidth(), voiceButton.getHeight(), 0, 20)) {
                            bubbleEvent.intArg0 = 2;
                        } else {
                            bubbleEvent.intArg0 = 1;
                        }
                        dispatch(bubbleEvent);
                        AudioFloatWidget.this.gone();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        /*
                         * 小米手机上 ACTION_CANCEL 时，若触点仍在按钮范围内，按完成录音处理
                         */
                        try {
                            // Only this device brand gets the in-range check. Any exception from
                            // the check is logged and falls through to the cancel path below.
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                int[] position = new int[2];
                                v.getLocationOnScreen(position);
                                // X is checked against the button width, while Y is checked
                                // against the button's on-screen top plus its height.
                                if (event.getX() >= 0 && event.getX() <= voiceButton.getWidth() && event.getY() >= 0 && event.getY() <= position[1] + voiceButton.getHeight()) {
                                    bubbleEvent.intArg0 = 1;
                                    dispatch(bubbleEvent);
                                    AudioFloatWidget.this.gone();
                                    // This break leaves the switch, which skips the cancel
                                    // dispatch below, so only one event is sent.
                                    break;
                                }
                            }
                        } catch (Throwable e) {
                            MessageLog.e(TAG, e);
                        }
                        /*
                        其余情况按取消录音处理
                         */
                        bubbleEvent.intArg0 = 2;
                        dispatch(bubbleEvent);
                        AudioFloatWidget.this.gone();
                        break;
                }

                // Returning false leaves the touch unconsumed, so the button's own touch handling
                // still runs after each dispatch.
                return false;
            }
        });

        // The inflated view is kept in mView and returned to the caller.
        return mView;
    }

}
