/*
 * Parcelable data object that carries the banner item list and is tagged with data type 1012 when
 * constructed.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.ArrayList;

public class AdLayerBannerDataObj extends TypedObject {
    public ArrayList<AdLayerBannerItem> bannerList;
    public AdLayerBannerDataObj() {
        dataType = 1012;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields are written first, then the list. The Parcel constructor reads in this
        // same order, so the two must change together.
        super.writeToParcel(dest, flags);
        dest.writeList(this.bannerList);
    }

    protected AdLayerBannerDataObj(Parcel in) {
        super(in);
        // The class loader lets the reader find the items' Parcelable creator when it rebuilds the
        // list.
        this.bannerList = in.readArrayList(AdLayerBannerDataObj.class.getClassLoader());
    }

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
}
