/*
 * Carries a list response from an MTOP request and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the single dataList field in
 * matching form, and CREATOR sends unparceling through that constructor.
 */
package com.taobao.pelrerix_opensdk.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BlackboardListResponseData implements IMTOPDataObject, Parcelable {
    public ArrayList<TypedObject> dataList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.dataList);
    }

    public BlackboardListResponseData() {
    }

    protected BlackboardListResponseData(Parcel in) {
        // Uses this class's class loader to resolve the element classes that writeList recorded,
        // so this read must mirror the single writeList call in writeToParcel.
        this.dataList = in.readArrayList(BlackboardListResponseData.class.getClassLoader());
    }

    public static final Parcelable.Creator<BlackboardListResponseData> CREATOR = new Parcelable.Creator<BlackboardListResponseData>() {
        @Override
        public BlackboardListResponseData createFromParcel(Parcel source) {
            return new BlackboardListResponseData(source);
        }

        @Override
        public BlackboardListResponseData[] newArray(int size) {
            return new BlackboardListResponseData[size];
        }
    };
}
