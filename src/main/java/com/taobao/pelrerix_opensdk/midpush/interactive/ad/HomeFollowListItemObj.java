/*
 * Parcelable data for one entry in the home follow list: the account, its live id, image URLs and
 * a numeric status kept as text. Its dataType 1017 makes ViewHolderFactory create a
 * HomeFollowListItemViewHolder for it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

//
// 首页关注列表的数据项
//
public class HomeFollowListItemObj extends TypedObject {

    /**
     * Values of status after parsing; the holder shows an icon for live and prelive and hides
     * items with any other status.
     */
    public static final int FOLLOW_STATUS_LIVE = 0;
    public static final int FOLLOW_STATUS_REPLAY = 1;
    public static final int FOLLOW_STATUS_PRELIVE = 4;

    public String clickUrl;
    public String coverUrl;
    /**
     * Kept as a string; the holder parses it with Integer.parseInt, so it must hold a decimal
     * integer.
     */
    public String status;
    public String headImg;
    public String accountName;
    public long accountId;
    public long liveId;

    public HomeFollowListItemObj() {
        dataType = 1017;
    }

    public HomeFollowListItemObj(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them: five strings, then
        // accountId and liveId.
        super(in);
        clickUrl = in.readString();
        coverUrl = in.readString();
        status = in.readString();
        headImg = in.readString();
        accountName = in.readString();
        accountId = in.readLong();
        liveId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(clickUrl);
        dest.writeString(coverUrl);
        dest.writeString(status);
        dest.writeString(headImg);
        dest.writeString(accountName);
        dest.writeLong(accountId);
        dest.writeLong(liveId);
    }

    public static final Parcelable.Creator<HomeFollowListItemObj> CREATOR = new Parcelable.Creator<HomeFollowListItemObj>() {
        @Override
        public HomeFollowListItemObj createFromParcel(Parcel source) {
            return new HomeFollowListItemObj(source);
        }

        @Override
        public HomeFollowListItemObj[] newArray(int size) {
            return new HomeFollowListItemObj[size];
        }
    };

}
