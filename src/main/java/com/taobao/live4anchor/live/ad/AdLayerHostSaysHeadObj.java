/*
 * Marker item with no fields of its own, tagged dataType 1013 so the adapter shows the host-says
 * header row. It parcels only the superclass state.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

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
        // getItemViewType in AdViewListAdapter passes 1013 through unchanged as the view type
        // handed to ViewHolderFactory.
        this.dataType = 1013;
    }

    protected AdLayerHostSaysHeadObj(Parcel in) {
        super(in);
    }
}
