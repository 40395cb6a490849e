/*
 * Marker item with no fields of its own, tagged dataType 1014 so the adapter gives it that view
 * type for the no-entries row. It parcels only the superclass state.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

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
        // getItemViewType in AdViewListAdapter passes 1014 through unchanged.
        this.dataType = 1014;
    }

    protected AdLayerHostSaysNoneObj(Parcel in) {
        super(in);
    }
}
