/*
 * Runs a polling loop through ResourceCleaner while recording, repeating every 25 ms. Each pass
 * moves the model to the recorded position and refreshes the label. The loop ends, and calls the
 * optional finish callback, once the model reports canRedoClip. startUpdates and stopUpdates start
 * and cancel the loop, and the constructor fills the label once.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.util2.ResourceCleaner;

/**
 * Keeps the "recorded time" label in sync while recording.
 */
public class RecordControl {

    private final RecorderModel presenter;

    private Runnable endCallback;

    private final TextView timeText;

    /**
     * The task reposts itself instead of looping, so stopUpdates can cancel it by removing the
     * same Runnable.
     */
    private Runnable tickTask = new Runnable(){
        @Override
        public void run() {
            long timelineOffset = presenter.getRecordedMillis();
            presenter.seekTo(timelineOffset);
            updateText();
            if (presenter.canRedoClip()) {
                // stop ticking and notify the finish callback
                if (endCallback != null) {
                    endCallback.run();
                }
            }else{
                // Reschedules only while the model's check is false; once the check is true, the
                // task is not posted again.
                ResourceCleaner.postDelayed(this,25);
            }
        }
    };

    public RecordControl(View root, final RecorderModel presenter) {
        this.presenter = presenter;
        this.timeText = (TextView) root.findViewById(R.id.taopai_record_video_recordtime_txt);
        this.updateText();
    }

    public void setOnFinished(Runnable cb) {
        this.endCallback = cb;
    }

    /**
     * Shows the total duration capped by the value from getZoom, or the cap itself when the
     * duration is zero or less. Example: with a cap of 15, a duration of 12.3 shows 12.3, while 0
     * and 20 both show 15. The float is formatted with the taopai_second_pattern string.
     */
    public void updateText() {
        final float duration = presenter.getTotalDuration();
        final float maxDuration = presenter.getZoom();
        final float finalDuration = duration <= 0 ? maxDuration : Math.min(duration,maxDuration);
        String timeStr = timeText.getContext().getString(R.string.taopai_second_pattern, finalDuration);
        timeText.setText(timeStr);
    }

    public void startUpdates() {
        ResourceCleaner.post(this.tickTask);
    }

    /**
     * Removes any pending pass; the finish callback does not run when the loop is stopped this
     * way.
     */
    public void stopUpdates() {
        ResourceCleaner.removeCallbacks(this.tickTask);
    }
}
