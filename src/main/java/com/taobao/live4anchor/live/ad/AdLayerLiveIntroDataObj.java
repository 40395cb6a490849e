/*
 * Item carrying the live introduction text, tagged dataType 1011. The adapter also uses 1011 as
 * its fallback view type. It is parcelled as the superclass fields followed by the string.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

public class AdLayerLiveIntroDataObj extends TypedObject {
    public String data;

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
        dest.writeString(this.data);
    }

    public AdLayerLiveIntroDataObj() {
        this.dataType = 1011;
    }

    protected AdLayerLiveIntroDataObj(Parcel in) {
        super(in);
        // Read after super(in), matching the order in writeToParcel; a null string round-trips as
        // null.
        this.data = in.readString();
    }
}
