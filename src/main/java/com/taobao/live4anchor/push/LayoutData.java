/*
 * Data object with two public string fields, cardType and downgrade, which is also a Parcelable
 * through its CREATOR and an IMTOPDataObject like the other push data classes.
 */
package com.taobao.live4anchor.push;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A sort of layout data define.
 */
public class LayoutData implements Parcelable,IMTOPDataObject {
    public String cardType;
    public String downgrade;

    public LayoutData() {
    }

    public LayoutData(Parcel source) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * CREATOR builds each instance through the Parcel constructor; newArray only allocates an
     * array of the requested size filled with null.
     */
    public static final Creator<LayoutData> CREATOR = new Creator<LayoutData>() {
        @Override
        public LayoutData createFromParcel(Parcel in) {
            return new LayoutData(in);
        }

        @Override
        public LayoutData[] newArray(int size) {
            return new LayoutData[size];
        }
    };


}
