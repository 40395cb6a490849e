package com.taobao.android.tblive.gift.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * One gift to show: who sent it, which gift, its combo, and the small (image) and big (mp4)
 * animations. Level 1 to 3 orders gifts in the pools; type 2 marks a combo gift.
 */
public class TBLiveGiftEntity implements Serializable {
    public String mGiftId;
    public String mGiftName;
    public int mGiftType;
    public int mGiftLevel;
    public int mGiftCount;
    public float mPrice;
    public String mGiftSourceType;

    public String mComboId;
    public int mComboNum;

    public String mSenderNick;
    public boolean mIsSelfGift;

    /** "1": the notice reads prefix, centre, name instead of the plain send text. */
    public String mContentType;
    public String mContentPrefix;
    public String mContentCenter;

    /** The small gift's image. */
    public String mAnimationImg;
    /** The big gift's video; set to the master video for one's own admire gift. */
    public String mAnimationMp4;
    public String mMasterAnimationMP4;
    public boolean mEnableShowSmallGiftView = true;
    /** How long the small gift stays before its exit animation, in milliseconds. */
    public long mShowMills;

    /** The gift data as received, handed to the DX template of the small gift. */
    public JSONObject originGiftData;

    /** When the gift is out of date, in milliseconds since the epoch; 0 when it never is. */
    public long mExpireTime;

    /** A big gift is one with a video animation. */
    public boolean isBigGift() {
        return !TextUtils.isEmpty(mAnimationMp4);
    }

    /**
     * True when the gift's data has run out of date (the pools drop such gifts first, the
     * consumer skips them).
     */
    public boolean isDataValid() {
        return mExpireTime > 0 && System.currentTimeMillis() > mExpireTime;
    }
}
