/*
 * Draws the recorded clip timeline as the background of the clip list view. A TPSegmentedDrawable
 * asks this adapter for the clip count, each clip's timeline duration as its weight, and the
 * model's maximum timeline duration as the total. Clip create, change and delete events from the
 * model each trigger a redraw. Every segment is painted with one shared selector drawable, whose
 * state is switched to the clip's state just before that segment is drawn.
 */
package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

public class SocialRecorderTimeline extends TPChartAdapter.Stub implements TPClipManager.Listener, TPClipManager.OnClipChangeListener {

    private View mRootView;
    private TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();
    /**
     * Reused state array. Each handled clip state rewrites both slots, so no attribute from the
     * previous segment carries over.
     */
    private int[] mDrawableStateList = new int[2];
    private TPSegmentedDrawable mBackgroundDrawable = new TPSegmentedDrawable();
    private Drawable mSegmentItemDrawable;
    private RecorderModel mRecorderModel;

    /**
     * Registers listeners on the model during construction, so the model must be non-null and the
     * root view must contain the clip list view.
     */
    public SocialRecorderTimeline(View rootView, RecorderModel recorderModel) {
        mRootView = rootView;
        mDrawable.setAdapter(this);
        mRecorderModel = recorderModel;
        View clipView = mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list);
        clipView.setBackground(mDrawable);

        mSegmentItemDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.taopai_social_recorder_timeline_clip_item_selector);
        setClipManager();
    }

    private void setClipManager() {
        mRecorderModel.addClipChangeListener(this);
        mRecorderModel.addClipListener(this);
        invalidateChart();
    }

    private void invalidateChart() {
        mDrawable.invalidateSelf();
    }

    @Override
    public void onClipChange(TPClipManager manager, int index) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(TPClipManager manager, TPVideoBean clip) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(TPClipManager manager, TPVideoBean clip) {
        invalidateChart();
    }

    /**
     * The weight is the clip's timeline duration: with a 2-second clip and a 10-second maximum,
     * the segment takes a fifth of the width. Other keys fall back to the superclass.
     */
    @Override
    public float getFloat(int position, int key) {
        TPVideoBean clip = mRecorderModel.getClip(position);
        switch (key) {
            case TPSegmentedDrawable.KEY_WEIGHT:
                return (float) clip.getTimelineDuration();
        }
        return super.getFloat(position, key);
    }

    @Override
    public Drawable getDrawable(final int position) {
        ClipState state = mRecorderModel.getClipState(position);
        // Capturing clears both slots, selected sets checked and selected, and ready sets only
        // enabled. Any other state reuses the array as it was left.
        switch (state) {
            case CAPTURING:
                mDrawableStateList[0] = 0;
                mDrawableStateList[1] = 0;
                break;
            case SELECTED:
                mDrawableStateList[0] = android.R.attr.state_checked;
                mDrawableStateList[1] = android.R.attr.state_selected;
                break;
            case READY:
                mDrawableStateList[0] = android.R.attr.state_enabled;
                mDrawableStateList[1] = 0;
                break;
        }
        // Because the array is changed in place, passing it again would compare equal to the
        // stored state and be ignored. Resetting to null first makes the new contents take effect.
        mSegmentItemDrawable.setState(null);
        mSegmentItemDrawable.setState(mDrawableStateList);
        mSegmentItemDrawable.invalidateSelf();
        return mSegmentItemDrawable;
    }

    @Override
    public float getFloat(final int key) {
        switch (key) {
            case TPSegmentedDrawable.KEY_WEIGHT_SUM:
                // The total that all segment weights are scaled against to fill the full width.
                return mRecorderModel.geClipMaxTimelineDurationSeconds();
        }
        return super.getFloat(key);
    }

    @Override
    public int getCount() {
        return mRecorderModel.getClipCount();
    }
}
