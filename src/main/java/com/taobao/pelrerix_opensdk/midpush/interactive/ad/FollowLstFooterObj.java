/*
 * Parcelable list item for the jump entry at the bottom of the follow list, holding only its
 * target URL. Its dataType 1016 is the code ViewHolderFactory maps to FollowLstFooterViewHolder.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

//
// 关注列表底部的跳转项
//
public class FollowLstFooterObj extends TypedObject {

    public String mJumpUrl;

    public FollowLstFooterObj() {
        dataType = 1016;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The URL is written after the base fields, the same order the Parcel constructor reads
        // them back.
        dest.writeString(mJumpUrl);
    }

    protected FollowLstFooterObj(Parcel in) {
        super(in);
        mJumpUrl = in.readString();
    }

    public static final Parcelable.Creator<FollowLstFooterObj> CREATOR = new Parcelable.Creator<FollowLstFooterObj>() {
        @Override
        public FollowLstFooterObj createFromParcel(Parcel source) {
            return new FollowLstFooterObj(source);
        }

        @Override
        public FollowLstFooterObj[] newArray(int size) {
            return new FollowLstFooterObj[size];
        }
    };
}
