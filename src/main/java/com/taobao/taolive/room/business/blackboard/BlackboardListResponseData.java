/*
 * Parcelable holder for the ordered list of typed blackboard entries that BlackboardListBusiness
 * builds. writeToParcel and the parcel constructor must stay symmetric: one list written with
 * writeList and read back with readArrayList, using this class's loader to restore the entries.
 */
package com.taobao.taolive.room.business.blackboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

public class BlackboardListResponseData implements Parcelable, INetDataObject {
    public ArrayList<TypedObject> dataList;

    @Override
    public int describeContents() {
        return 0;
    }

    public BlackboardListResponseData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(dataList);
    }

    protected BlackboardListResponseData(Parcel in) {
        dataList = in.readArrayList(BlackboardListResponseData.class.getClassLoader());
    }

    /**
     * CREATOR is the static field Android's Parcelable contract requires for reading instances and
     * arrays back from a parcel.
     */
    public static final Parcelable.Creator<BlackboardListResponseData> CREATOR = new
        Parcelable
            .Creator<BlackboardListResponseData>() {
            public BlackboardListResponseData createFromParcel(Parcel source) {
                return new BlackboardListResponseData(source);
            }

            public BlackboardListResponseData[] newArray(int size) {
                return new BlackboardListResponseData[size];
            }
        };

}
