/*
 * Parcelable record for one live or video search result, built from JSON by the search business
 * and tagged with dataType 1021, which gets its own view type in the adapter and marks where the
 * live section header goes. Its parcel layout puts accountName last even though it is declared
 * first, so position in the parcel, not declaration order, is what both directions must agree on.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class SearchResultLiveInfoObj extends TypedObject {

    public String accountName;

    public long preLiveStartTime;	//预告起播时间

    public String title;	//视频标题

    public String coverImg;	//视频封面

    public long liveId;		//liveId

    public String nativeFeedDetailUrl;	//端feed流下，播放视频跳转到的落地页 url
    public String viewCount;	//累计观看人数 (字符串)
    public String totalJoinCount;	//总加入数
    public String praiseCount;	//点赞数量
    public int videoType;	//类型: 0--普通直播 1--短视频 2--普通回放 3--深播回放
    public String headImg;

    public SearchResultLiveInfoObj() {
        // addHostLiveDecorInfo looks for the first object with this value to insert the live
        // section header before it.
        dataType = 1021;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and the read order must stay identical: long, string, string, long, four
        // strings, int, string, string.
        super.writeToParcel(dest, flags);

        dest.writeLong(preLiveStartTime);
        dest.writeString(title);
        dest.writeString(coverImg);
        dest.writeLong(liveId);
        dest.writeString(nativeFeedDetailUrl);
        dest.writeString(viewCount);
        dest.writeString(totalJoinCount);
        dest.writeString(praiseCount);
        dest.writeInt(videoType);
        dest.writeString(headImg);
        // Written last, matching the final read in the Parcel constructor.
        dest.writeString(accountName);

    }

    public static final Parcelable.Creator<SearchResultLiveInfoObj> CREATOR = new Parcelable.Creator<SearchResultLiveInfoObj>() {

        @Override
        public SearchResultLiveInfoObj createFromParcel(Parcel in) {
            return new SearchResultLiveInfoObj(in);
        }

        @Override
        public SearchResultLiveInfoObj[] newArray(int size) {
            return new SearchResultLiveInfoObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected SearchResultLiveInfoObj(Parcel in) {
        // Superclass fields come first in both directions, then the sequence given in the comment
        // on writeToParcel.
        super(in);

        preLiveStartTime = in.readLong();
        title = in.readString();
        coverImg = in.readString();
        liveId = in.readLong();
        nativeFeedDetailUrl = in.readString();
        viewCount = in.readString();

        totalJoinCount = in.readString();
        praiseCount = in.readString();
        videoType = in.readInt();
        headImg = in.readString();
        accountName = in.readString();


    }
}
