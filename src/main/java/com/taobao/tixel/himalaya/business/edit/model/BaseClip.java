/*
 * Abstract base for clips with a type set at construction, an id, start and end times and a
 * selection flag.
 */
package com.taobao.tixel.himalaya.business.edit.model;

public abstract class BaseClip implements Cloneable {
	private int mClipType;
	private String mClipId;
	private long mStartTimeUs;
	private long mEndTimeUs;
	private boolean mSelected;

	/**
	 * The argument becomes the clip type; nothing in this class changes it later.
	 */
	protected BaseClip(int trackType) {
		this.mClipType = trackType;
	}

	public String getClipId() {
		return mClipId;
	}

	public void setClipId(String clipId) {
		this.mClipId = clipId;
	}

	public long getStartTimeUs() {
		return mStartTimeUs;
	}

	public void setStartTimeUs(long mStartTimeUs) {
		this.mStartTimeUs = mStartTimeUs;
	}

	public long getEndTimeUs() {
		return mEndTimeUs;
	}

	public void setEndTimeUs(long mEndTimeUs) {
		this.mEndTimeUs = mEndTimeUs;
	}

	public boolean isSelected() {
		return mSelected;
	}

	/**
	 * Every field is a primitive or a String, so the shallow copy shares no mutable state; null
	 * comes back if cloning fails.
	 */
	@Override
    public BaseClip clone()  {
        try {
            return (BaseClip)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
