/*
 * Feeds clip data from the RecorderModel into a TimelineDrawable, which is set as the background
 * of the clip list view, so the clips are drawn as a bar of segments. Each segment's width is the
 * clip's timeline duration measured against the total clip duration. Each segment's look comes
 * from one shared state-list drawable, whose state is set from the clip's ClipState. The view
 * registers itself for clip change and edit events on the model, and each event only invalidates
 * the drawable so the bar is redrawn from current data.
 */
package com.taobao.taopai.business.record.timeline;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;

public class ClipTimelineView extends TimelineAdapter.BaseTimelineAdapter implements TPClipManager.Listener, TPClipManager.OnClipChangeListener {

    private View timelineView;

    private RecorderModel presenter;

    private TimelineDrawable unusedDrawable = new TimelineDrawable();

    private TimelineDrawable timelineDrawable = new TimelineDrawable();

    /**
     * Reused for every clip's state, so getClipDrawable allocates nothing during draw.
     */
    private int[] stateArray = new int[2];

    /**
     * One instance serves every clip. TimelineDrawable sets its bounds and draws it before asking
     * for the next clip, so the state set here only has to last for a single draw.
     */
    private Drawable clipBackground;


    public ClipTimelineView(View view, RecorderModel recordPresenter) {
        timelineView = view;
        timelineDrawable.setAdapter(this);
        this.presenter = recordPresenter;
        timelineView.findViewById(R.id.taopai_recorder_video_timeline_clip_list).setBackground(timelineDrawable);
        clipBackground = ContextCompat.getDrawable(view.getContext(), R.drawable.taopai_social_recorder_timeline_clip_item_selector);
        bindListeners();
    }

    private void bindListeners() {
        presenter.addClipChangeListener(this);
        presenter.addEditListener(this);
        // Draws once with the current clips right after registering.
        invalidateTimeline();
    }

    private void invalidateTimeline() {
        timelineDrawable.invalidateSelf();
    }

    @Override
    public void onClipChange(TPClipManager model, int trackIndex) {
        invalidateTimeline();

    }

    @Override
    public void onClipCreate(TPClipManager model, TPVideoBean track) {
        invalidateTimeline();
    }

    @Override
    public void onClipDelete(TPClipManager model, TPVideoBean track) {
        invalidateTimeline();
    }

    @Override
    public float getClipWeight(int index, int key) {
        TPVideoBean clip = presenter.getClipItem(index);
        // Only KEY_WEIGHT is handled; any other key goes to the base class, which throws.
        if (key == TimelineDrawable.KEY_WEIGHT) {
            return clip.getTimelineDuration();
        }else {
           return super.getClipWeight(index, key);
        }

    }

    @Override
    public Drawable getClipDrawable(int index) {
        ClipState clipState = presenter.getClipState(index);
        // CAPTURING uses an empty state, SELECTED uses checked plus selected, and READY uses
        // enabled alone; a zero entry matches no state.
        switch(clipState) {
            case CAPTURING:
                stateArray[0] = 0;
                stateArray[1] = 0;
                break;
            case SELECTED:
                stateArray[0] = android.R.attr.state_checked;
                stateArray[1] = android.R.attr.state_selected;
                break;
            case READY:
                stateArray[0] = android.R.attr.state_enabled;
                stateArray[1] = 0;
        }

        // Drawable.setState keeps the array it is given and skips the update when the new array
        // equals the current one. Because stateArray is the same array changed in place, clearing
        // first forces the new state to be applied.
        clipBackground.setState(null);
        clipBackground.setState(stateArray);
        clipBackground.invalidateSelf();
        return clipBackground;
    }

    @Override
    public float getStartInset(int key) {
        // The weight sum is the total clip duration, so each clip's share of the width is its
        // timeline duration divided by that total.
        if (key == TimelineDrawable.KEY_WEIGHT_SUM) {
            return presenter.getClipDuration();
        }else {
            return super.getStartInset(key);
        }

    }

    @Override
    public int getClipCount() {
        return presenter.getClipCount();
    }
}
