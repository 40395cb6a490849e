/*
 * Models one timed piece of transcript text with a start and end time, a bit-flag state word, a
 * list position, a kind and a random id. Subclasses decide what empty means. The flag methods set,
 * clear and test single bits of mState, so several states can hold at once, and resetState clears
 * every bit except the deleted one. Instances are Serializable and Cloneable, and the text and
 * time fields carry fastjson names.
 */
package com.taobao.tixel.himalaya.business.fastcut.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.himalaya.business.common.utils.IdUtils;

import java.io.Serializable;

@Keep
public abstract class BaseWord implements Serializable, Cloneable {

    public static final long SHORT_EMPTY_DURATION_US = 100 * 1000L;
    public static final long LONG_EMPTY_DURATION_US = 3000 * 1000L;


    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BLANK = 2;
    public static final int TYPE_PLACEHOLDER = 3;
    public static final int TYPE_FOOTER = 4;


    /**
     * Each state is its own bit (1, 2, 4, 8, 16), so mState is an OR of them: a word that starts
     * at the default 1 and is then made current and chosen holds 1|2|8 = 11.
     */
    protected static final short STATE_DEFAULT = 1;
    protected static final short STATE_CURRENT = 2;
    protected static final short STATE_PLAYING = 4;
    protected static final short STATE_CHOOSE = 8;
    protected static final short STATE_DELETED = 16;


    @JSONField(name = "text")
    public String mText;

    @JSONField(name = "beginTime")
    public long mStartTime;

    @JSONField(name = "endTime")
    public long mEndTime;


    public int mState = STATE_DEFAULT;

    public int index;

    public int type = TYPE_NORMAL;

    public String uniqueId = IdUtils.generateId(10);


    public long getDuration() {
        return mEndTime - mStartTime;
    }

    public boolean isChoose() {
        return (mState & STATE_CHOOSE) > 0;
    }

    public void choose() {
        mState |= STATE_CHOOSE;
    }

    public void unChoose() {
        mState &= ~STATE_CHOOSE;
    }

    public boolean isPlaying() {
        return (mState & STATE_PLAYING) > 0;
    }

    public void playing() {
        mState |= STATE_PLAYING;
    }

    public void unPlaying() {
        mState &= ~STATE_PLAYING;
    }

    public boolean isDelete() {
        return (mState & STATE_DELETED) > 0;
    }

    public void delete() {
        mState |= STATE_DELETED;
    }

    public void unDelete() {
        mState &= ~STATE_DELETED;
    }

    public boolean isCurrent() {
        return (mState & STATE_CURRENT) > 0;
    }

    public void setCurrent() {
        mState |= STATE_CURRENT;
    }

    public void unCurrent() {
        mState &= ~STATE_CURRENT;
    }

    /**
     * Scales the stored start by 1000, so a mStartTime of 1500 gives 1500000; getEndTimeUs does
     * the same for the end.
     */
    public long getStartTimeUs() {
        return mStartTime * 1000L;
    }

    public long getEndTimeUs() {
        return mEndTime * 1000L;
    }

    public abstract boolean isEmpty();

    /**
     * Keeps only the deleted mark across a reset: a state of 1|8|16 = 25 becomes 1|16 = 17, and a
     * state without the deleted bit becomes 1.
     */
    public void resetState() {
        final boolean isDelete = isDelete();
        mState = STATE_DEFAULT;

        if (isDelete) {
            delete();
        }
    }

    public void toggleChoose() {
        if (isChoose()) {
            unChoose();
        } else {
            choose();
        }
    }

    public String videoPath;

    @Override
    public String toString() {
        return "BaseWord{" +
                "mText='" + mText + '\'' +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", during=" + getDuration() +
                ", mState=" + mState +
                ", index=" + index +
                ", type=" + type +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
