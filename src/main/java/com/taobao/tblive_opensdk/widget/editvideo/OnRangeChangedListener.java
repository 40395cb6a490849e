package com.taobao.tblive_opensdk.widget.editvideo;

/**
 * What a {@link RangeSeekBar} tells its page: values are in the bar's units (the clip editors use
 * seconds); isCenter is the playhead, isLeft the start thumb.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, float centerValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft, boolean isCenter);

    /** A drag was held back: the range would be longer than the longest (isOverMax) or shorter than the shortest (isUnderMin). */
    void onTrackingTouchLimit(RangeSeekBar view, boolean isOverMax, boolean isUnderMin);
}
