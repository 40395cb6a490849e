/*
 * Parcelable wrapper for a list of AdLayerHostSaysItem. The list is written after the superclass
 * fields and read back in the same order.
 */
package com.taobao.live4anchor.live.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;

import java.util.ArrayList;

public class AdLayerHostSaysDataObj extends TypedObject {
    public ArrayList<AdLayerHostSaysItem> hostSaysList;

    public static final Parcelable.Creator<AdLayerHostSaysDataObj> CREATOR = new Parcelable.Creator<AdLayerHostSaysDataObj>() {
        @Override
        public AdLayerHostSaysDataObj createFromParcel(Parcel source) {
            return new AdLayerHostSaysDataObj(source);
        }

        @Override
        public AdLayerHostSaysDataObj[] newArray(int size) {
            return new AdLayerHostSaysDataObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.hostSaysList);
    }

    /**
     * This constructor sets no dataType, so AdViewListAdapter maps this object by whatever value
     * the superclass leaves in the field. It falls back to view type 1011 unless that value is
     * 1011 through 1015.
     */
    public AdLayerHostSaysDataObj() {
    }

    protected AdLayerHostSaysDataObj(Parcel in) {
        super(in);
        // A null list written by writeList reads back as null.
        this.hostSaysList = in.readArrayList(AdLayerHostSaysDataObj.class.getClassLoader());
    }
}
