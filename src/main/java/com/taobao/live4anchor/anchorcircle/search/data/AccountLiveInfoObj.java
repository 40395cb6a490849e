/*
 * Parcelable record for one account search result, filled by JSON parsing in the search business
 * and tagged with dataType 1018 so the adapter gives it the host info layout. writeToParcel and
 * the Parcel constructor must move the same eighteen fields in the same order after the
 * TypedObject part, since a Parcel is read by position.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class AccountLiveInfoObj extends TypedObject{


    public String accountId;//主播nick
    public String accountIdEnc;//主播id
    public String accountName;
    public String accountInfoUrl;//主播的url信息
    public String coverImg;
    public String fansNum;//主播粉丝数 (字符串)
    public String liveUrl;//直播url信息
    public String viewCount;//在看人数 (字符串)
    public String totalJoinCount;//累计观看人数 (字符串)
    public String title;//直播标题
    public String headImg;//主播头像
    public boolean isLive;//是否在播
    public String liveId;
    public String subType;
    public String merchantName;
    public String shopName;
    public String shopTypeIcon;
    public boolean isSubscribe;

    public AccountLiveInfoObj() {
        // Marks the object so addHostHeadDecorInfo places the account header before the first such
        // item and getItemViewType returns 1018 for it.
        dataType = 1018;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first and read first by the Parcel constructor; swapping
        // this order would shift every field below.
        super.writeToParcel(dest, flags);

        dest.writeString(accountId);
        dest.writeString(accountIdEnc);
        dest.writeString(accountName);
        dest.writeString(accountInfoUrl);
        dest.writeString(coverImg);
        dest.writeString(fansNum);
        dest.writeString(liveUrl);
        dest.writeString(viewCount);
        dest.writeString(totalJoinCount);
        dest.writeString(title);
        dest.writeString(headImg);
        // Booleans travel as the strings true or false and are read back with
        // Boolean.parseBoolean, which returns false for anything else, including null.
        dest.writeString(String.valueOf(isLive));
        dest.writeString(liveId);
        dest.writeString(subType);
        dest.writeString(merchantName);
        dest.writeString(shopName);
        dest.writeString(shopTypeIcon);
        dest.writeString(String.valueOf(isSubscribe));

    }

    public static final Parcelable.Creator<AccountLiveInfoObj> CREATOR = new Parcelable.Creator<AccountLiveInfoObj>() {

        @Override
        public AccountLiveInfoObj createFromParcel(Parcel in) {
            return new AccountLiveInfoObj(in);
        }

        @Override
        public AccountLiveInfoObj[] newArray(int size) {
            return new AccountLiveInfoObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected AccountLiveInfoObj(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; each new field needs a
        // matching write and read at the same position.
        super(in);

        accountId = in.readString();//主播nick
        accountIdEnc = in.readString();//主播id
        accountName = in.readString();
        accountInfoUrl = in.readString();//主播的url信息
        coverImg = in.readString();
        fansNum = in.readString();//主播粉丝数 (字符串)
        liveUrl = in.readString();//直播url信息
        viewCount = in.readString();//在看人数 (字符串)
        totalJoinCount = in.readString();//累计观看人数 (字符串)
        title = in.readString();//直播标题
        headImg = in.readString();//主播头像
        isLive = Boolean.parseBoolean(in.readString());//是否在播
        liveId = in.readString();
        subType = in.readString();
        merchantName = in.readString();
        shopName = in.readString();
        shopTypeIcon = in.readString();
        isSubscribe = Boolean.parseBoolean(in.readString());

    }
}
