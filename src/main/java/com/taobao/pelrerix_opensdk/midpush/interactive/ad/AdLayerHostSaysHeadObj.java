/*
 * Parcelable TypedObject with no fields of its own. It only carries dataType 1013, and its parcel
 * holds nothing beyond what TypedObject writes.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class AdLayerHostSaysHeadObj extends TypedObject {

    public static final Parcelable.Creator<AdLayerHostSaysHeadObj> CREATOR = new Parcelable.Creator<AdLayerHostSaysHeadObj>() {
        @Override
        public AdLayerHostSaysHeadObj createFromParcel(Parcel source) {
            return new AdLayerHostSaysHeadObj(source);
        }

        @Override
        public AdLayerHostSaysHeadObj[] newArray(int size) {
            return new AdLayerHostSaysHeadObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public AdLayerHostSaysHeadObj() {
        // 1013 is the view type AdViewListAdapter returns for this object. The Parcel constructor
        // does not set it, so after unparceling it keeps whatever TypedObject's constructor gives
        // it.
        dataType = 1013;
    }

    protected AdLayerHostSaysHeadObj(Parcel in) {
        super(in);
    }
}
