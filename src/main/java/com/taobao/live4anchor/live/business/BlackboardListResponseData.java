/*
 * Response payload holding a list of TypedObject entries, made Parcelable so it can be carried in
 * a Parcel; writeToParcel and the Parcel constructor must stay symmetric, and both handle only
 * dataList.
 */
package com.taobao.live4anchor.live.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BlackboardListResponseData implements android.os.Parcelable, IMTOPDataObject {
    /**
     * May be null; Parcel.writeList then records a null marker, and readArrayList gives null back.
     */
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
        // The class loader given here is used to resolve each list element's class while reading.
        this.dataList = in.readArrayList(BlackboardListResponseData.class.getClassLoader());
    }

    public static final Creator<BlackboardListResponseData> CREATOR = new Creator<BlackboardListResponseData>() {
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
