/*
 * Parcelable TypedObject that carries a list of AdLayerHostSaysItem entries. Its parcel holds
 * TypedObject's fields first and then the list, and the Parcel constructor reads them back in that
 * same order, so writeToParcel and that constructor must change together. Neither constructor sets
 * dataType.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.pelrerix_opensdk.business.TypedObject;

import java.util.ArrayList;

public class AdLayerHostSaysDataObj extends TypedObject {

    public ArrayList<AdLayerHostSaysItem> hostSaysList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(hostSaysList);
    }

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

    public AdLayerHostSaysDataObj() {
    }

    protected AdLayerHostSaysDataObj(Parcel in) {
        super(in);
        // The list is read with this class's class loader. A list that was null when written comes
        // back as null, not as an empty list.
        hostSaysList = in.readArrayList(AdLayerHostSaysDataObj.class.getClassLoader());
    }
}
