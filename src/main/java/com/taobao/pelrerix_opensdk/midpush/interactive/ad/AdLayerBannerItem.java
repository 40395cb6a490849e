/*
 * Parcelable holder for one banner's title, subtitle, image URL and ad link, written and read as
 * four strings.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdLayerBannerItem implements IMTOPDataObject,Parcelable {
    public String title;
    public String subTitle;
    public String picUrl;
    public String adUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, subTitle, picUrl, adUrl. The Parcel constructor reads in the
        // same order, and any mismatch would put each value into the wrong field.
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(picUrl);
        dest.writeString(adUrl);
    }

    public static final Parcelable.Creator<AdLayerBannerItem> CREATOR = new Parcelable.Creator<AdLayerBannerItem>() {
        @Override
        public AdLayerBannerItem createFromParcel(Parcel in) {
            return new AdLayerBannerItem(in);
        }

        @Override
        public AdLayerBannerItem[] newArray(int size) {
            return new AdLayerBannerItem[size];
        }
    };

    public AdLayerBannerItem(Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        picUrl = in.readString();
        adUrl = in.readString();
    }
    /**
     * Leaves all four fields null until they are set.
     */
    public AdLayerBannerItem() {}
}
