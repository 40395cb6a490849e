/*
 * Drives the self-timer countdown shown before recording, and the self-timer toggle button.
 * startRecording asks the RecorderModel to start a countdown, and the constructor registers this
 * controller as the model's listener. showCountdown, scheduleCountdownTick, hideCountdown and
 * notifyCountdownFinished are the entry points that show, advance, hide and end the countdown. The
 * pacing runs in a loop: each time the inflated animator on the countdown label ends, the model is
 * asked to tick, and a posted runnable shows the model's current count and replays the animator.
 * hideCountdown restores the HUD and drops any tick that is still pending.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.VideoRecordingTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.social.RecordingTracker;

/**
 * Serves two roles: it listens to the countdown animator, and it handles clicks on the self-timer
 * button.
 */
public class CaptureController implements Animator.AnimatorListener, View.OnClickListener {

    protected final RecorderModel presenter;
    private final View hud;
    private final View recordButton;

    private TextView countdownText;
    /**
     * Inflated once and reused for every count; it animates countdownText and reports its end back
     * to this object.
     */
    final Animator countdownAnimator;

    private boolean selfTimerOn = false;
    private final ImageView selfTimerButton;


    public interface SelfTimerListener{
        void onCountdownFinished();
    }

    private SelfTimerListener listener;

    /**
     * Reads the count when it runs rather than capturing it, so each tick shows the model's value
     * after tickCountdown has changed it.
     */
    private final Runnable countdownTick = new Runnable(){
        @Override
        public void run() {
            int count = presenter.getCountdown();
            countdownText.setText(Integer.toString(count));
            countdownAnimator.start();

        }
    };


    /**
     * Shows the first number at once, before any tick is posted. INVISIBLE hides the HUD but keeps
     * its space in the layout.
     */
    void showCountdown(int countdown) {
        countdownText.setText(Integer.toString(countdown));
        countdownAnimator.start();
        countdownText.setVisibility(View.VISIBLE);
        hud.setVisibility(View.INVISIBLE);
    }

    public void setListener(SelfTimerListener listener){
        this.listener = listener;
    }

    /**
     * Posting to the label's queue runs the tick on the UI thread, and lets hideCountdown cancel
     * it with removeCallbacks on the same view.
     */
    void scheduleCountdownTick(int duration){
        countdownText.post(countdownTick);
    }

    /**
     * The listener is optional; when none is set, the finish is dropped without effect.
     */
    void notifyCountdownFinished(){
        if (this.listener != null){
            listener.onCountdownFinished();
        }
    }

    /**
     * Removing the callback stops a posted tick that has not run yet, so a hidden countdown does
     * not show again.
     */
    protected void hideCountdown(){
        countdownText.setVisibility(View.GONE);
        hud.setVisibility(View.VISIBLE);
        countdownText.removeCallbacks(countdownTick);
    }

    /**
     * Keeps the button's activated flag and its icon in step; onClick reads the flag back to work
     * out the next value.
     */
    public void setSelfTimerOn(boolean selfTimerOn) {
        selfTimerButton.setActivated(selfTimerOn);
        if (selfTimerOn){
            selfTimerButton.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        }
        else{
            selfTimerButton.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }
        VideoRecordingTracker.TRACKER.trackCountdownSwitch(selfTimerOn);
    }

    @Override
    public void onClick(View v) {
        // The toggle is derived from the button's activated flag, which serves here as the record
        // of the current state.
        boolean newMuted = !selfTimerButton.isActivated();
        presenter.setMuted(newMuted);

        if (newMuted){
            selfTimerButton.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        }
        else{
            selfTimerButton.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }

        selfTimerButton.setActivated(newMuted);
        // Tracking receives 1 for on and 0 for off.
        RecordingTracker.trackTimeCountdown(presenter.getParams(),newMuted?1:0);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * The end of each animation is the pacing step: the next count comes only after this call into
     * the model.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        presenter.tickCountdown();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Hides the countdown label until a countdown is shown, then wires the animator to the label
     * and back to this controller.
     */
    public CaptureController(final RecorderModel presenter, View parent) {
        this.presenter = presenter;
        presenter.setListener(this);
        this.selfTimerButton = (ImageView) parent.findViewById(R.id.taopai_recorder_self_timer_text);
        selfTimerButton.setOnClickListener(this);
        recordButton = parent.findViewById(R.id.btn_record);
        hud = parent.findViewById(R.id.hud);
        countdownText = (TextView) parent.findViewById(R.id.taopai_record_self_timer_countdown_text);
        countdownText.setVisibility(View.GONE);
        countdownAnimator = AnimatorInflater.loadAnimator(parent.getContext(), R.animator.taopai_recorder_self_timer_countdown);
        countdownAnimator.setTarget(countdownText);
        countdownAnimator.addListener(this);
    }

    /**
     * Records a tracking click only while selfTimerOn is false; in both cases the countdown itself
     * is left to the model.
     */
    public void startRecording(){
        if (!this.selfTimerOn){
            TPUTUtil.trackCountdownClick();
        }
        this.presenter.startCountdown();
    }

    /**
     * Only cancels the countdown through the model; nothing else on screen is changed here.
     */
    public void stopRecording(){
        this.presenter.cancelCountdownIfActive();
    }
}
