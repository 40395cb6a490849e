/*
 * Feeds the recorder's clip timeline: a TPSegmentedDrawable set as the background of the clip list
 * asks this adapter for the segment count, each segment's duration, the chart's total length and a
 * drawable for each segment. All answers are read from the TPClipManager at call time. Every clip
 * change, creation or deletion event only invalidates the drawable, so it asks again on the next
 * draw.
 */
package com.taobao.taopai.business.record.recordline;

import com.taobao.taopai.business.R;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.taobao.taopai.clip.ClipState;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;

public class TPRecorderTimeline extends TPChartAdapter.Stub
        implements TPClipManager.OnClipChangeListener, TPClipManager.Listener {

    private TPSegmentedDrawable mDrawable = new TPSegmentedDrawable();
    private Drawable mSegmentItemDrawable;

    private TPClipManager mClipManager;
    private View mRootView;
    /**
     * Reused for every getDrawable call; its two slots hold at most two state attributes, with 0
     * filling unused slots.
     */
    private int[] mDrawableStateList = new int[2];

    public TPRecorderTimeline(View rootView, TPClipManager clipManager) {
        mRootView = rootView;
        // The adapter is attached before the drawable becomes the list background, so its first
        // draw already has a data source.
        mDrawable.setAdapter(this);
        View timelineList = mRootView.findViewById(R.id.taopai_recorder_video_timeline_clip_list);
        timelineList.setBackground(mDrawable);
        mSegmentItemDrawable = ContextCompat.getDrawable(rootView.getContext(), R.drawable.tp_recorder_timeline_clip_item_selector);
        // Registered last, after the item drawable is loaded, because registration invalidates the
        // chart, which may then draw segments.
        setClipManager(clipManager);
    }

    private void setClipManager(TPClipManager clipManager) {
        mClipManager = clipManager;
        mClipManager.addClipChangeListener(this);
        mClipManager.addListener(this);
        invalidateChart();
    }

    private void invalidateChart() {
        mDrawable.invalidateSelf();
    }

    @Override
    public void onClipChange(TPClipManager clipManager, int clip) {
        invalidateChart();
    }

    @Override
    public void onClipCreate(TPClipManager clipManager, TPVideoBean tpVideoBean) {
        invalidateChart();
    }

    @Override
    public void onClipDelete(TPClipManager clipManager, TPVideoBean tpVideoBean) {
        invalidateChart();
    }

    @Override
    public float getFloat(int segmentIndex, int id) {
        TPVideoBean clip = mClipManager.getClip(segmentIndex);
        switch (id) {
            // segment length
            case 2:
                return clip.getTimelineDuration();

            default:
                return super.getFloat(segmentIndex, id);
        }
    }

    @Override
    public Drawable getDrawable(int segmentIndex) {
        // One shared drawable serves every segment, so its state holds only until the next call;
        // the chart must draw each segment before asking for the next.
        ClipState state = mClipManager.getClipState(segmentIndex);
        switch (state) {
            case CAPTURING:
                // CAPTURING sets no state attributes, so the selector resolves to its default
                // item.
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

        // mDrawableStateList is changed in place, so the drawable already holds that same array;
        // Drawable.setState would then see no difference and skip onStateChange. Clearing it first
        // forces the new states to apply.
        mSegmentItemDrawable.setState(null); //clean stateList,update state
        mSegmentItemDrawable.setState(mDrawableStateList);
        mSegmentItemDrawable.invalidateSelf();
        return mSegmentItemDrawable;
    }

    @Override
    public float getFloat(int id) {
        switch (id) {
            // chart length
            case 0:
                return mClipManager.getMaxTimelineDurationSeconds();

            default:
                return super.getFloat(id);
        }
    }

    @Override
    public int getCount() {
        return mClipManager.getClipCount();
    }
}
