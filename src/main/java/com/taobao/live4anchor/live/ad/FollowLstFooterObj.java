/*
 * List item for the follow-list footer that carries only a jump URL, tagged with its own dataType
 * in the no-argument constructor. It is Parcelable: the base fields are written first and the URL
 * after, and the Parcel constructor reads them in that same order, so the two must change
 * together.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class FollowLstFooterObj extends TypedObject {
    public String mJumpUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mJumpUrl);
    }

    public FollowLstFooterObj() {
        dataType = 1016;
    }

    /**
     * Does not set dataType itself; it reads the base fields first and then the URL, mirroring
     * writeToParcel.
     */
    protected FollowLstFooterObj(Parcel in) {
        super(in);
        this.mJumpUrl = in.readString();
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
