/*
 * Parcelable list item for one followed account, holding its cover, avatar, name, ids, click URL
 * and a status code stored as a string. The no-argument constructor tags it with its own dataType.
 * writeToParcel writes the base fields, then five strings in field order, then the two longs, and
 * the Parcel constructor reads them back in exactly that sequence, so any new field must be added
 * at the same point in both.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class HomeFollowListItemObj extends TypedObject {
    public final static Parcelable.Creator<HomeFollowListItemObj> CREATOR = new Parcelable.Creator<HomeFollowListItemObj>() {
        @Override
        public HomeFollowListItemObj createFromParcel(Parcel source) {
            return new HomeFollowListItemObj(source);
        }

        @Override
        public HomeFollowListItemObj[] newArray(int size) {
            return new HomeFollowListItemObj[size];
        }
    };
    public HomeFollowListItemObj(){
        dataType = 1017;
    }
    public String clickUrl;
    public String coverUrl;

    /**
     * Numeric values the status string is expected to parse to; the holder shows icons only for
     * live and pre-live and hides the item otherwise.
     */
    public static final int FOLLOW_STATUS_LIVE = 0;   //正在直播
    public static final int FOLLOW_STATUS_REPLAY = 1;   //正在回放
    public static final int FOLLOW_STATUS_PRELIVE = 4;   //即将直播

    /**
     * Kept as text and parsed with Integer.parseInt when bound.
     */
    public String status;
    public String headImg;
    public String accountName;
    public long   accountId;
    public long liveId;


    public HomeFollowListItemObj(Parcel in) {
        super(in);
        this.clickUrl = in.readString();
        this.coverUrl = in.readString();
        this.status = in.readString();
        this.headImg = in.readString();
        this.accountName = in.readString();
        this.accountId = in.readLong();
        this.liveId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
        dest.writeString(this.clickUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.status);
        dest.writeString(this.headImg);
        dest.writeString(this.accountName);
        dest.writeLong(this.accountId);
        dest.writeLong(this.liveId);
    }
}
