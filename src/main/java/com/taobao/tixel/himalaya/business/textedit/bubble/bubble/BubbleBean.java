/*
 * Serializable data for one bubble: ids, top-left position, content size, scale, rotation,
 * selection flag and position limits. These are public mutable fields that BubbleContainerView
 * writes directly.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

/**
 * Bubble实体类
 */
@Keep
public class BubbleBean implements Serializable {
    public int mId;
    public String mClipId;
    public boolean mIsSelected;
    /**
     * -1 marks a position not yet set; both addBubble paths in BubbleContainerView overwrite it
     * with computed pixel values.
     */
    public float mLeft = -1;
    public float mTop = -1;
    public int mContentWidth;
    public int mContentHeight;
    public float mScaleFactor = 1.0f;
    public float mRotateDegree = 0.f;
    public float mPosX;
    public float mPosY;
    /**
     * -1 until a type is assigned at creation.
     */
    public int mBubbleType = -1;
    public String mSavePath;

    public float mMinLeft;
    public float mMaxLeft;
    public float mMinTop;
    public float mMaxTop;

    /**
     * Clip id, content size, mPosX/mPosY and type are left out, so beans differing only in those
     * compare equal. Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BubbleBean bubble = (BubbleBean) o;
        return mId == bubble.mId &&
                Float.compare(bubble.mLeft, mLeft) == 0 &&
                Float.compare(bubble.mTop, mTop) == 0 &&
                Float.compare(bubble.mScaleFactor, mScaleFactor) == 0 &&
                Float.compare(bubble.mRotateDegree, mRotateDegree) == 0 &&
                mIsSelected == bubble.mIsSelected &&
                Float.compare(bubble.mMinLeft, mMinLeft) == 0 &&
                Float.compare(bubble.mMaxLeft, mMaxLeft) == 0 &&
                Float.compare(bubble.mMinTop, mMinTop) == 0 &&
                Float.compare(bubble.mMaxTop, mMaxTop) == 0 &&
                Objects.equals(mSavePath, bubble.mSavePath);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mId, mLeft, mTop, mScaleFactor, mRotateDegree, mIsSelected, mMinLeft, mMaxLeft, mMinTop, mMaxTop, mSavePath);
    }
}
