/*
 * Parcelable TypedObject with no fields of its own. It only carries dataType 1014, and its parcel
 * holds nothing beyond what TypedObject writes.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class AdLayerHostSaysNoneObj extends TypedObject {

    public static final Parcelable.Creator<AdLayerHostSaysNoneObj> CREATOR = new Parcelable.Creator<AdLayerHostSaysNoneObj>() {
        @Override
        public AdLayerHostSaysNoneObj createFromParcel(Parcel source) {
            return new AdLayerHostSaysNoneObj(source);
        }

        @Override
        public AdLayerHostSaysNoneObj[] newArray(int size) {
            return new AdLayerHostSaysNoneObj[size];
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

    public AdLayerHostSaysNoneObj() {
        // 1014 is the view type AdViewListAdapter returns for this object. The Parcel constructor
        // does not set it, so after unparceling it keeps whatever TypedObject's constructor gives
        // it.
        dataType = 1014;
    }

    protected AdLayerHostSaysNoneObj(Parcel in) {
        super(in);
    }
}
