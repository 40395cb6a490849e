package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.ArrayList;

/**
 * Parcel layout is timestamp, txtInfo, image list, last flag, first flag. It skips TypedObject's
 * fields, so an item read from a parcel gets dataType 1015 from its constructor.
 */
public class AdLayerHostSaysItem extends TypedObject {

    public String timestamp = "";//发布时间戳
    public String txtInfo = ""; //内容
    public ArrayList<String> imgUrlList = null;//图片列表

    public Byte mLstItemFlg = (byte) 0;//尾项标志

    public Byte mFirstItemFlg = (byte) 0;//首项标志

    public AdLayerHostSaysItem() {
        // 1015 is the view type AdViewListAdapter returns for this item. The Parcel constructor
        // sets it too.
        dataType = 1015;
    }

    public AdLayerHostSaysItem(Parcel in) {
        dataType = 1015;
        timestamp = in.readString();
        txtInfo = in.readString();
        // A null image list survives the round trip as null.
        imgUrlList = in.readArrayList(String.class.getClassLoader());
        mLstItemFlg = in.readByte();
        mFirstItemFlg = in.readByte();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timestamp);
        dest.writeString(txtInfo);
        dest.writeList(imgUrlList);
        // Unboxed on write, so a null flag throws here.
        dest.writeByte(mLstItemFlg);
        dest.writeByte(mFirstItemFlg);
    }

    public static final Parcelable.Creator<AdLayerHostSaysItem> CREATOR = new Parcelable.Creator<AdLayerHostSaysItem>() {
        @Override
        public AdLayerHostSaysItem createFromParcel(Parcel in) {
            return new AdLayerHostSaysItem(in);
        }

        @Override
        public AdLayerHostSaysItem[] newArray(int size) {
            return new AdLayerHostSaysItem[size];
        }
    };
}
