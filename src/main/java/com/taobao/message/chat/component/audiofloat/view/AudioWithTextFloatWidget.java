/*
 * Shows a full-screen voice recording overlay on top of the activity content and turns touch
 * gestures on a panel button into recording, cancel, send and speech-to-text states. createView
 * attaches the overlay and installs a touch listener on the button. Press, move, release and
 * cancel events dispatch a "voice_state_changed" BubbleEvent with an integer code and switch the
 * visible layout through startRecord, resumeToRecord, onCacnel, onRecordToText or recordToText.
 * The overridden callbacks updateAmplitude, onRecognized, onRecordFinish and showTip update the
 * same views. The flags autoSend, autoEditText and recordFinished carry the gesture outcome from
 * the touch listener to onRecordFinish, which either sends the voice at once or opens the editable
 * text result.
 */
package com.taobao.message.chat.component.audiofloat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.widget.AudioFloatView;

import io.reactivex.disposables.Disposable;

public class AudioWithTextFloatWidget extends AudioFloatView {


    private static final String TAG = "AudioWithTextFloatWidget";
    /**
     * Root overlay, inflated once by createView and added to the activity's content view; every
     * child view is looked up from it, so it must exist before either mask is initialized.
     */
    private View mView;
    private ViewGroup mVoiceMask;
    /**
     * Both stubs are inflated at most once, by initVoiceTipMask and initVoiceMask; the matching
     * mask fields stay null until then, which is why gone and showTip check them for null.
     */
    private ViewStub mVoiceTipMaskStub;
    private ViewStub mVoiceMaskStub;
    private ViewGroup mVoiceTipMask;

    private TextView mCancelBtn;
    private EditText mEditText;
    private LineWaveVoiceView mAnim;
    private View mToTextHint;
    private View mCancelHint;
    private ImageView mMicVoice;
    private TextView mMicTextView;
    private View mRecordArea;
    private View mVoiceOriBtn;
    private View mVoiceOriContainer;
    private TextView mToTextBtn;
    private View mProcessView;
    private View mRecognizeErrorView;
    private View mRecognizeContainerView;
    /**
     * Despite its name, this is the view with id voice2text_stub; the focus listener and
     * resumeToRecord switch its layout height between the widget height and the keyboard height
     * plus the edit height.
     */
    private View mViewStub;

    private TextView mVoiceTipText;
    private Button mVoiceButton;
    /**
     * Set on each press and whenever the finger is back inside the button area; when true,
     * onRecordFinish hides the overlay and dispatches code 5 instead of leaving the text result on
     * screen.
     */
    private boolean autoSend;
    /**
     * True while the finger is over the to-text half outside the button (and, at a release there,
     * once recording has finished); onRecordFinish then opens text mode, and a cancel event is
     * ignored.
     */
    private boolean autoEditText;
    /**
     * Cleared on each press and set by onRecordFinish, so a release on the to-text side shows the
     * progress only while recognition is still pending.
     */
    private boolean recordFinished;

    /**
     * Inflates the recording mask and wires its controls. startRecord or updateAmplitude calls it
     * lazily, and the record-state methods rely on the views found here, so it must run before
     * them.
     */
    private void initVoiceMask(){
        mVoiceMaskStub.inflate();
        mVoiceMask = (ViewGroup) mView.findViewById(R.id.voice_mask);
        // Tapping the mask takes focus from the edit field, and the focus listener below turns
        // that into restoring the small layout and hiding the keyboard.
        mVoiceMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.clearFocus();
            }
        });

        mMicVoice = (ImageView) mView.findViewById(R.id.voice);
        mRecordArea = mView.findViewById(R.id.voice_bottom);
        mMicTextView = (TextView) mView.findViewById(R.id.voice_mask_text);

        mVoiceOriBtn = mView.findViewById(R.id.voice_ori_btn);
        // The three text-mode buttons each dispatch one code and then hide the overlay: 5 here, 7
        // for cancel, and 6 for to-text, which also carries the field's text.
        mVoiceOriBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
                BubbleEvent.intArg0 = 5;
                dispatch(BubbleEvent);
                gone();
            }
        });
        mVoiceOriContainer = mView.findViewById(R.id.voice_ori_container);
        mCancelBtn = (TextView) mView.findViewById(R.id.voice_cancel_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
                BubbleEvent.intArg0 = 7;
                dispatch(BubbleEvent);
                gone();
            }
        });

        mCancelHint = mView.findViewById(R.id.voice_cancel_hint);
        mToTextBtn = (TextView) mView.findViewById(R.id.voice2text_btn);
        mToTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
                BubbleEvent.intArg0 = 6;
                // The text sent is whatever the field holds at tap time, so it includes any edits
                // the user made to the recognized result.
                BubbleEvent.strArg0 = mEditText.getText().toString();
                dispatch(BubbleEvent);
                gone();
            }
        });
        mToTextHint = mView.findViewById(R.id.voice2text_hint);
        mEditText = (EditText) mView.findViewById(R.id.voice_edit_result);
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This listener reads mViewStub and mRecognizeContainerView, which are assigned
                // further down; focus can only change after initVoiceMask returns, so both are set
                // by then. Both params are cast to RelativeLayout.LayoutParams, so their parents
                // must be RelativeLayouts, and the null check skips the resize while no params are
                // assigned.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewStub.getLayoutParams();
                RelativeLayout.LayoutParams rcLp = (RelativeLayout.LayoutParams) mRecognizeContainerView.getLayoutParams();
                if(lp != null && rcLp != null) {
                    if(hasFocus) {
                        // On focus the view grows to the keyboard height plus the edit height,
                        // which leaves room for the soft keyboard below the edit field; on focus
                        // loss it shrinks back and the keyboard is hidden.
                        lp.height = UiUtils.getKeyBoardHeight() + mViewStub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_edit_height);
                        rcLp.bottomMargin = mViewStub.getResources().getDimensionPixelOffset(R.dimen.mp_chat_voice2text_edit_margin);
                    } else {
                        lp.height = mViewStub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height);
                        rcLp.bottomMargin = mViewStub.getResources().getDimensionPixelOffset(R.dimen.mp_chat_voice2text_margin);
                        hideKeyboard(mEditText);
                    }
                }
            }
        });
        mAnim = (LineWaveVoiceView) mView.findViewById(R.id.voice_to_text_anim);
        mProcessView = mView.findViewById(R.id.voice2text_progress);
        mRecognizeContainerView = mView.findViewById(R.id.recognize_container);
        mRecognizeErrorView = mView.findViewById(R.id.voice_recognize_error);
        mViewStub = mView.findViewById(R.id.voice2text_stub);

    }

    /**
     * Returns false for a null view; otherwise it returns what the input method manager reports
     * after it is asked to hide the keyboard from that view's window.
     */
    private boolean hideKeyboard(View view){
        if(view == null){
            return false;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager.hideSoftInputFromWindow(view.getWindowToken(), 0, null);
    }

    /**
     * Inflates the tip overlay once; showTip calls it only while mVoiceTipMask is still null.
     */
    private void initVoiceTipMask(){
        mVoiceTipMaskStub.inflate();
        mVoiceTipMask = (ViewGroup) mView.findViewById(R.id.voice_tip_mask);
        mVoiceTipText = (TextView) mView.findViewById(R.id.voice_tip);
    }

    /**
     * Passes the level straight to the wave animation, with no scaling applied here.
     */
    private void processVoiceState(int volumeLevel){
        mAnim.updateVolumRate(volumeLevel);
    }

    /**
     * 隐藏之前之前的mask内容
     */
    public void gone(){
        // Either mask may not have been inflated yet, hence the null checks; calling this again
        // just hides the views again.
        if(mVoiceMask != null){
            mVoiceMask.setVisibility(View.GONE);
        }
        if(mVoiceTipMask != null){
            mVoiceTipMask.setVisibility(View.GONE);
        }
        if(mAnim != null){
            mAnim.reset();
        }
    }

    /**
     * Called with the recognized text in extra when recording ends. It re-enables the controls
     * that recordToText disables, then shows either the result with a check icon on the to-text
     * button or, for an empty or null extra, the error background and message. The flags decide
     * what happens next: autoSend hides the overlay and dispatches code 5, otherwise autoEditText
     * switches to text mode. When both are false, as after a release on the to-text side, the
     * filled-in text replaces the progress shown earlier.
     */
    @Override
    public void onRecordFinish(String extra) {
        recordFinished = true;
        mToTextBtn.setEnabled(true);
        mVoiceOriBtn.setEnabled(true);
        mEditText.setEnabled(true);
        if(!TextUtils.isEmpty(extra)) {
            mToTextBtn.setText(R.string.uik_icon_check);
            mToTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            mProcessView.setVisibility(View.GONE);
            mEditText.setVisibility(View.VISIBLE);
            mToTextBtn.setVisibility(View.VISIBLE);
            mEditText.setText(extra);
        }else{
            mRecognizeContainerView.setBackgroundResource(R.drawable.alimp_voice_to_text_edit_bg_error);
            mRecognizeErrorView.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.GONE);
        }
        if(autoSend){
            gone();
            BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
            BubbleEvent.intArg0 = 5;
            dispatch(BubbleEvent);
        }else if(autoEditText){
            recordToText();
        }
    }

    /**
     * While the finger is over the to-text side the recording mask stays visible under the tip;
     * otherwise it is hidden. Each call posts its own runnable that hides the tip 1200 ms later,
     * counted from that call.
     */
    @Override
    public void showTip(String tip) {
        if(mVoiceMask != null && !autoEditText) {
            mVoiceMask.setVisibility(View.GONE);
        }
        if(mVoiceTipMask == null){
            initVoiceTipMask();
        }
        mVoiceTipMask.setVisibility(View.VISIBLE);
        mVoiceTipText.setText(tip);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mVoiceTipMask.setVisibility(View.GONE);
            }
        }, 1200);
    }

    /**
     * Hides any leftover tip, inflates the recording mask on first use and resets it to the plain
     * recording layout through resumeToRecord.
     */
    @Override
    public void startRecord() {
        if(mVoiceTipMask != null){
            mVoiceTipMask.setVisibility(View.GONE);
        }
        if(mVoiceMask == null){
            initVoiceMask();
        }
        mVoiceMask.setVisibility(View.VISIBLE);
        resumeToRecord();
    }

    /**
     * Switches the mask to text mode, either after a release on the to-text side or from
     * onRecordFinish. With autoEditText set the result is already present, so the confirm button
     * shows. Otherwise the progress view shows and the buttons and field stay disabled until
     * onRecordFinish enables them. Both paths dispatch code 8.
     */
    private void recordToText(){
        mRecordArea.setVisibility(View.GONE);
        mMicVoice.setVisibility(View.GONE);
        mMicTextView.setVisibility(View.GONE);
        mVoiceOriContainer.setVisibility(View.VISIBLE);
        mAnim.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mCancelHint.setVisibility(View.VISIBLE);
        if(autoEditText) {
            mToTextBtn.setVisibility(View.VISIBLE);
            mProcessView.setVisibility(View.GONE);
        }else{
            mToTextBtn.setVisibility(View.GONE);
            mProcessView.setVisibility(View.VISIBLE);
            mToTextBtn.setEnabled(false);
            mVoiceOriBtn.setEnabled(false);
            mEditText.setEnabled(false);
        }
        BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
        BubbleEvent.intArg0 = 8;
        dispatch(BubbleEvent);
    }

    /**
     * Restores every view the other states change back to the recording layout: it clears the
     * text, re-enables the controls, and resets the colors, the 16dip button text size that
     * onRecordFinish raises to 24, and the stub height that the focus listener may have grown. It
     * runs on each press and whenever the finger moves back into the button area.
     */
    private void resumeToRecord(){
        mMicTextView.setVisibility(View.VISIBLE);

        mVoiceOriContainer.setVisibility(View.GONE);
        mCancelHint.setVisibility(View.GONE);
        mToTextHint.setVisibility(View.GONE);
        mEditText.setVisibility(View.GONE);
        mAnim.setVisibility(View.VISIBLE);
        mRecordArea.setVisibility(View.VISIBLE);
        mRecordArea.setBackgroundResource(R.drawable.msg_voice_record_bg_normal);
        mMicVoice.setImageResource(R.drawable.msg_voice_record_hint_normal);
        mMicVoice.setVisibility(View.VISIBLE);
        mToTextBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg);
        mCancelBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg);
        mToTextBtn.setVisibility(View.VISIBLE);
        mProcessView.setVisibility(View.GONE);

        mRecognizeContainerView.setBackgroundResource(R.drawable.alimp_voice_to_text_edit_bg);
        mRecognizeErrorView.setVisibility(View.GONE);

        mToTextBtn.setText(R.string.alimp_voice_to_text_hint);
        mEditText.setText("");
        mToTextBtn.setEnabled(true);
        mVoiceOriBtn.setEnabled(true);
        mEditText.setEnabled(true);
        mToTextBtn.setTextColor(Color.WHITE);
        mCancelBtn.setTextColor(Color.WHITE);
        mToTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A view with no params yet gets new MATCH_PARENT params; otherwise only the height is
        // reset.
        ViewGroup.LayoutParams lp = mViewStub.getLayoutParams();
        if(lp == null){
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mViewStub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height));
            mViewStub.setLayoutParams(lp);
        }else{
            lp.height = mViewStub.getResources().getDimensionPixelSize(R.dimen.mp_chat_voice2text_widget_height);
        }
        mAnim.restart();

    }
    /**
     * Preview shown while the finger is held over the right half outside the button: the to-text
     * button takes the selected background with darker text, and the empty edit field appears with
     * a "..." hint next to the to-text hint.
     */
    private void onRecordToText(){
        mMicTextView.setVisibility(View.GONE);
        mVoiceOriContainer.setVisibility(View.GONE);
        mAnim.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mToTextHint.setVisibility(View.VISIBLE);
        mCancelHint.setVisibility(View.GONE);
        mRecordArea.setBackgroundResource(R.drawable.msg_voice_record_bg_release);
        mMicVoice.setImageResource(R.drawable.msg_voice_record_hint_selected);
        mRecordArea.setVisibility(View.VISIBLE);
        mMicVoice.setVisibility(View.VISIBLE);
        mToTextBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg_selected);
        mToTextBtn.setTextColor(Color.parseColor("#111111"));
        mCancelBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg);
        mCancelBtn.setTextColor(Color.WHITE);
        mEditText.setHint("...");
    }

    /**
     * Mirror of onRecordToText for the left half: the cancel button takes the selected style and
     * the cancel hint shows, while the wave animation stays visible.
     */
    private void onCacnel() {
        mRecordArea.setVisibility(View.VISIBLE);
        mMicTextView.setVisibility(View.GONE);
        mVoiceOriContainer.setVisibility(View.GONE);
        mAnim.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        mToTextHint.setVisibility(View.GONE);
        mCancelHint.setVisibility(View.VISIBLE);
        mRecordArea.setBackgroundResource(R.drawable.msg_voice_record_bg_release);
        mMicVoice.setImageResource(R.drawable.msg_voice_record_hint_selected);
        mMicVoice.setVisibility(View.VISIBLE);
        mToTextBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg);
        mToTextBtn.setTextColor(Color.WHITE);
        mCancelBtn.setBackgroundResource(R.drawable.alimp_voice_to_text_btn_bg_selected);
        mCancelBtn.setTextColor(Color.parseColor("#111111"));
    }

    /**
     * Inflates the mask if an amplitude arrives before startRecord, so the wave view exists before
     * it is updated.
     */
    @Override
    public void updateAmplitude(int amplitude) {
        if(mVoiceMask == null){
            initVoiceMask();
        }
        processVoiceState(amplitude);
    }

    /**
     * Shows interim recognition text with a grey span near its end; a null or empty result leaves
     * the field unchanged.
     */
    @Override
    public void onRecognized(String result) {
        if(!TextUtils.isEmpty(result)) {
            SpannableString spannableString = new SpannableString(result);
            // For results longer than three characters the span runs from length-3 up to but not
            // including length-1, for example indexes 2 and 3 of "hello"; shorter results get a
            // span whose start equals its end.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#979797")), result.length() > 3 ? result.length() - 3 : result.length() - 1, result.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mEditText.setText(spannableString);
        }
    }

    /**
     * Does nothing; the overlay is driven only by the touch listener and the overridden recording
     * callbacks.
     */
    @Override
    public void render(View convertView, @Nullable BaseState sections) {

    }


    /**
     * Builds the overlay at most once, and later calls return at once. The inflated view is added
     * to the activity's android.R.id.content as a full-size child instead of being returned, so
     * every path returns null. If the voice button is not found in parent, no listener is set and
     * gestures never show the masks.
     */
    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup parent) {
        if(mView != null){
            return null;
        }
        // Inflating with a null root drops the root's own layout attributes, so the MATCH_PARENT
        // params below decide its size.
        mView = LayoutInflater.from(runtimeContext.getContext()).inflate(R.layout.msg_detail_audio_float_widget, null);

        Activity context = runtimeContext.getContext();
        if(context != null){
            ViewGroup activityView = (ViewGroup) context.findViewById(android.R.id.content);
            if(activityView != null) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activityView.addView(mView, lp);
            }
        }

        mVoiceMaskStub = (ViewStub) mView.findViewById(R.id.voice_mask_stub);
        mVoiceTipMaskStub = (ViewStub) mView.findViewById(R.id.voice_tip_mask_stub);
        mVoiceButton = (Button) (parent).findViewById(R.id.msgcenter_panel_voice_btn);
        if(mVoiceButton == null){
            return null;
        }
        // Builds a fresh event for each touch event and dispatches it in the handled cases;
        // returning false lets the button's own touch handling run as well.
        mVoiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent anchor) {
                BubbleEvent BubbleEvent = new BubbleEvent<>("voice_state_changed");
                switch (anchor.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press resets all three flags, so by default a recording that finishes
                        // while the finger is still down is sent.
                        autoSend = true;
                        autoEditText = false;
                        recordFinished = false;
                        //向下传递消息
                        BubbleEvent.intArg0 = 0;
                        BubbleEvent.boolArg0 = true;
                        dispatch(BubbleEvent);
                        startRecord();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The y coordinate is shifted by the record area height minus the button
                        // height, which maps the button's bottom edge to the area height. With a
                        // 300px area and a 100px button, a touch at the button top (y = 0) becomes
                        // 200, and one 250px above it becomes -50.
                        boolean isOut = UiUtils.isTouchOutOfRange((int) anchor.getX(), (int) (anchor.getY() + mRecordArea.getHeight() - mVoiceButton.getHeight()), mVoiceButton.getWidth(), mRecordArea.getHeight(), 0, 20);
                        float upX = anchor.getX();
                        if (isOut) {
                            // Outside the area, a release over the left half of the button width
                            // cancels (code 2, overlay hidden, nothing sent), and one over the
                            // right half goes to text mode (code 1).
                            if(upX < mVoiceButton.getWidth()/2){
                                BubbleEvent.intArg0 = 2;
                                gone();
                                autoSend = false;
                                autoEditText = false;
                            }else{
                                BubbleEvent.intArg0 = 1;
                                // recordToText reads autoEditText, so if recording has already
                                // finished it shows the result controls directly instead of the
                                // progress view. The flag is cleared right after, so the later
                                // onRecordFinish only fills in the text and does not switch modes
                                // again.
                                autoEditText = recordFinished;
                                recordToText();
                                autoSend = false;
                                autoEditText = false;
                            }
                        } else {
                            // On a release inside, the overlay hides at once, and autoSend makes
                            // onRecordFinish dispatch code 5 once recording ends.
                            BubbleEvent.intArg0 = 1;
                            gone();
                            autoSend = true;
                            autoEditText = false;
                        }
                        dispatch(BubbleEvent);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Same hit test as on release, but it only previews the target: the left
                        // half shows the cancel state with code 3, the right half shows the
                        // to-text state with code 4, and moving back inside restores the recording
                        // layout, also with code 4.
                        boolean isOut2 = UiUtils.isTouchOutOfRange((int) anchor.getX(), (int) (anchor.getY() + mRecordArea.getHeight() - mVoiceButton.getHeight()), mVoiceButton.getWidth(), mRecordArea.getHeight(), 0, 20);
                        float currentX = anchor.getX();
                        if (isOut2) {
                            if(currentX < mVoiceButton.getWidth()/2){
                                BubbleEvent.intArg0 = 3;
                                onCacnel();
                                // autoSend is cleared on the cancel side, so a recording that
                                // finishes here (at the length limit) is not sent.
                                autoSend = false;
                                autoEditText = false;
                            }else{
                                BubbleEvent.intArg0 = 4;
                                onRecordToText();
                                autoSend = false;
                                // autoEditText makes onRecordFinish open text mode by itself if
                                // recording stops while the finger stays here, and it makes
                                // showTip keep the mask visible.
                                autoEditText = true;
                            }
                        } else {
                            BubbleEvent.intArg0 = 4;
                            resumeToRecord();
                            autoSend = true;
                            autoEditText = false;
                        }
                        dispatch(BubbleEvent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Uses the same y shift as the hit test above.
                        float x = anchor.getX();
                        float y = anchor.getY() + mRecordArea.getHeight() - mVoiceButton.getHeight();
                        try {
                            // Only on devices whose Build.BRAND matches the string checked here, a
                            // cancel inside the button width, with y between 0 and the view's
                            // screen top plus the record area height, is handled like a release on
                            // the left or right half. The break then leaves the switch and skips
                            // the generic cancel below.
                            if (TextUtils.equals(Build.BRAND, "Xiaomi")) {
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                if (x >= 0 && x <= mVoiceButton.getWidth() && y >= 0 && y <= (location[1] + mRecordArea.getHeight())) {
                                    if (x < mVoiceButton.getWidth() / 2) {
                                        if(!autoEditText) {
                                            BubbleEvent.intArg0 = 2;
                                            autoSend = false;
                                            autoEditText = false;
                                            gone();
                                        }
                                    } else {
                                        BubbleEvent.intArg0 = 1;
                                        autoEditText = recordFinished;
                                        recordToText();
                                        autoSend = false;
                                        autoEditText = false;
                                    }
                                    dispatch(BubbleEvent);
                                    break;
                                }
                            }
                        } catch (Throwable t) {
                            MessageLog.e(TAG, t);
                        }
                        // Generic cancel abandons the recording with code 2, unless the finger was
                        // on the to-text side; in that case nothing is dispatched and the overlay
                        // stays as it is.
                        if (!autoEditText) {
                            BubbleEvent.intArg0 = 2;
                            gone();
                            autoSend = false;
                            autoEditText = false;
                            dispatch(BubbleEvent);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        return null;
    }

    /**
     * The disposable is not kept, since the body is empty.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
    }
}
