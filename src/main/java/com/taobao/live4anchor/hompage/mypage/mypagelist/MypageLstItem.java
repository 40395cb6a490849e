/*
 * A list-row model of type 1019 with count, name, title and url strings, made Parcelable so rows
 * can be written to and rebuilt from a Parcel.
 */
package com.taobao.live4anchor.hompage.mypage.mypagelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class MypageLstItem extends TypedObject{
    public String count; //未读数量
    public String name; //标志
    public String title; //内容
    public String url; //跳转地址

    public MypageLstItem() {
        // Same value that the list adapter returns as its view type for every row.
        dataType = 1019;
    }

    /************************** Parcel start**************************/

    protected MypageLstItem(Parcel in) {
        // Reads must follow the write order in writeToParcel: base fields first, then count,
        // title, url, name, which differs from the field declaration order.
        super(in);
        count = in.readString();
        title = in.readString();
        url = in.readString();
        name = in.readString();
    }

    public static final Parcelable.Creator<MypageLstItem> CREATOR = new Parcelable.Creator<MypageLstItem>() {
        @Override
        public MypageLstItem createFromParcel(Parcel source) {
            return new MypageLstItem(source);
        }

        @Override
        public MypageLstItem[] newArray(int size) {
            return new MypageLstItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(count);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(name);
    }

    /************************** Parcel end**************************/
}
