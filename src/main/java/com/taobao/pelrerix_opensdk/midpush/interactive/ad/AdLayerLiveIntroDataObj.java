/*
 * Parcelable TypedObject that carries one string of detail data. Its parcel holds TypedObject's
 * fields and then data, and the Parcel constructor reads them back in that order.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

public class AdLayerLiveIntroDataObj extends TypedObject {

    public String data;//详情里的数据

    public static final Parcelable.Creator<AdLayerLiveIntroDataObj> CREATOR = new Parcelable.Creator<AdLayerLiveIntroDataObj>() {
        @Override
        public AdLayerLiveIntroDataObj createFromParcel(Parcel source) {
            return new AdLayerLiveIntroDataObj(source);
        }

        @Override
        public AdLayerLiveIntroDataObj[] newArray(int size) {
            return new AdLayerLiveIntroDataObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
    }

    public AdLayerLiveIntroDataObj() {
        // 1011 is this object's view type in AdViewListAdapter, which also returns it for any
        // unknown dataType. Only this constructor sets it; the Parcel constructor does not.
        dataType = 1011;
    }

    protected AdLayerLiveIntroDataObj(Parcel in) {
        super(in);
        data = in.readString();
    }

}
