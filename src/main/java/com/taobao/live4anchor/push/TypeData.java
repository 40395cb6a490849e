/*
 * Carries the metadata of one message as plain strings: the id and type used for a jump, the
 * source, the sender, the time, the summary and the read, delete and reminder flags. It is
 * Parcelable and an MTOP data object, so the same type can be passed in a parcel and used by the
 * MTOP layer.
 */
package com.taobao.live4anchor.push;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

class TypeData implements Parcelable, IMTOPDataObject {

    // 消息内待跳转的id
    public String id;

    public String sourceId;

    // 消息内待跳转的type
    public String callType;

    public String sourceName;

    public String code;

    public String messageId;

    public String messageTypeId;

    public String isDeleteInCloud;

    public String canRemindCancel;

    public String time;

    public String senderUserNick;

    /**
     * Kept as spelled, since any code that reads this field uses this exact name.
     */
    public String sednerUserIcon;

    public String summary;

    public String status;

    public String isRead;

    public String useHeadPic;

    public TypeData() {
    }

    public TypeData(Parcel in) {

    }

    /**
     * CREATOR hands each parcel to the Parcel constructor; newArray returns a sized array of
     * nulls.
     */
    public static final Creator<TypeData> CREATOR = new Creator<TypeData>() {
        @Override
        public TypeData createFromParcel(Parcel source) {
            return new TypeData(source);
        }

        @Override
        public TypeData[] newArray(int size) {
            return new TypeData[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
