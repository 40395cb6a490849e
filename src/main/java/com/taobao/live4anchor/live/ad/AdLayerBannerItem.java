/*
 * Banner entry holding a title, subtitle, image URL and ad link, parcelled as four strings. It
 * also implements IMTOPDataObject.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AdLayerBannerItem implements Parcelable,IMTOPDataObject {
    public String title;
    public String subTitle;
    public String picUrl;
    public String adUrl;
    public static final Creator<AdLayerBannerItem> CREATOR = new Creator<AdLayerBannerItem>() {
        @Override
        public AdLayerBannerItem createFromParcel(Parcel in) {
            return new AdLayerBannerItem(in);
        }

        @Override
        public AdLayerBannerItem[] newArray(int size) {
            return new AdLayerBannerItem[size];
        }
    };
    /**
     * Leaves all four fields null for the caller to fill in.
     */
    public AdLayerBannerItem(){

    }
    public AdLayerBannerItem(Parcel in) {
        // Fields are read in the same order writeToParcel writes them. Reordering either side
        // would shift values between fields.
        this.title = in.readString();
        this.subTitle = in.readString();
        this.picUrl = in.readString();
        this.adUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.picUrl);
        dest.writeString(this.adUrl);
    }
}
