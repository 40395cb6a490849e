/*
 * Turns touches on the record button into start and stop requests for a RecordListener, and keeps
 * the checked state of the button and its background in step with the recorder model. A press that
 * produces no move event more than 100 ms after it began acts as a tap: on release it starts
 * recording when idle, or stops it when recording or paused. Once such a move arrives, the press
 * switches to long-touch mode: recording starts at once, at most once per gesture, and release or
 * cancel stops it. Record start, record stop and animation end all re-read the model to refresh
 * the checked state.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.R;

import android.animation.Animator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;


/**
 * 录制按钮的 UI 状态
 */
public class RecordButtonBinding implements Animator.AnimatorListener {
    /**
     * Receives the start and stop decisions made by the touch listener; this binding never changes
     * the model itself.
     */
    public interface RecordListener {
        /**
         * 触发开始录像
         * @param lpress 若是 true ，则为长按模式
         */
        void toRecord(boolean lpress);

        /**
         * 触发停止录像
         */
        void toStop();

    }

    private RecorderModel model;

    private final View mRecordImg, backgroundView;

    private RecordListener recordListener;
    /**
     * Keeps later move events of the same long press from calling toRecord(true) again; it is
     * cleared on up or cancel.
     */
    private boolean mToRecordIsCalled = false;

    private Handler handler;
    /**
     * Set once a move event comes more than 100 ms after the press began; it decides whether
     * release only stops or toggles recording.
     */
    private boolean longTouchMode;

    private final View.OnTouchListener recordOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int actionMasked = event.getActionMasked();
            // Returning false leaves the event unconsumed, so the view handles it normally when no
            // listener is set.
            if (recordListener == null) {
                return false;
            }
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Nothing happens on press; the decision waits for a move or the release.
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // In long-touch mode release only stops, and only if recording actually began,
                    // so a long press that never started recording does nothing.
                    if (longTouchMode) {
                        if(model.isRecordingOrPaused()) {
                            recordListener.toStop();
                        }
                    } else {
                        if (!model.isRecordingOrPaused()) {
                            recordListener.toRecord(false);
                        } else {
                            recordListener.toStop();
                        }
                    }
                    // Both flags are reset per gesture so the next press starts out as a tap.
                    mToRecordIsCalled = false;
                    longTouchMode = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    long et = event.getEventTime();
                    long dt = event.getDownTime();
                    // Example: down at 1000 ms and move at 1150 ms gives 150 > 100, so long-touch
                    // mode starts; a press that sends no move event stays a tap however long it
                    // lasts.
                    if (et - dt > 100) {
                        longTouchMode = true;
                    }
                    if(longTouchMode && !model.isRecordingOrPaused() && !mToRecordIsCalled) {
                        recordListener.toRecord(true);
                        mToRecordIsCalled = true;
                    }
                    break;
            }

            // Consumes every event it reaches, including down, so this view keeps receiving the
            // rest of the gesture.
            return true;
        }
    };

    public RecordButtonBinding(View root,  RecorderModel model, RecordListener recordListener) {

        root.getContext();

        this.model = model;
        this.recordListener = recordListener;
        handler = new Handler();


        mRecordImg = root.findViewById(R.id.btn_record);
        backgroundView = root.findViewById(R.id.btn_record_bg);


        mRecordImg.setOnTouchListener(recordOnTouchListener);
    }


    public void onDestroy() {

    }


    /**
     * Clicking is turned off while the camera switches; onCameraConfigure turns it back on.
     */
    public void onSwitchCamera() {
        mRecordImg.setClickable(false);
    }

    public void onCameraConfigure() {
        mRecordImg.setClickable(true);
    }

    public void onRecordStart() {
        doUpdate();
    }

    public void onRecordStop() {
        doUpdate();
    }

    public void onRecordLimitReached() {

    }

    public void onClipListChanged() {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Refreshes after an animation finishes, when this binding is registered as that
        // animation's listener.
        doUpdate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Both views mirror model.isRecordingOrPaused() through their checked state; views that are not
     * Checkable are left unchanged.
     */
    private void doUpdate() {

        boolean recording = model.isRecordingOrPaused();

        if (mRecordImg instanceof Checkable) {
            ((Checkable) mRecordImg).setChecked(recording);
        }

        if (backgroundView instanceof Checkable) {
            ((Checkable) backgroundView).setChecked(recording);
        }
    }

}
