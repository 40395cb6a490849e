/*
 * List item carrying the banner entries, tagged with dataType 1012 so AdViewListAdapter gives it
 * the banner view type. Its parcel form is the superclass fields followed by the list.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

import java.util.ArrayList;

public class AdLayerBannerDataObj extends TypedObject {
    public ArrayList<AdLayerBannerItem> bannerList;

    public static final Parcelable.Creator<AdLayerBannerDataObj> CREATOR = new Parcelable.Creator<AdLayerBannerDataObj>() {
        @Override
        public AdLayerBannerDataObj createFromParcel(Parcel source) {
            return new AdLayerBannerDataObj(source);
        }

        @Override
        public AdLayerBannerDataObj[] newArray(int size) {
            return new AdLayerBannerDataObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields; the parcel constructor must read in the same order.
        dest.writeList(this.bannerList);
    }

    public AdLayerBannerDataObj() {
        this.dataType = 1012;
    }

    protected AdLayerBannerDataObj(Parcel in) {
        super(in);
        // Read after super(in) has consumed the superclass fields. A null list written by
        // writeList reads back as null, which ADBannerHolder treats as "hide the row".
        this.bannerList = in.readArrayList(AdLayerBannerDataObj.class.getClassLoader());
    }
}
