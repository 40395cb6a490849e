/*
 * Holds one push message as layout data, type data and a text content; the no-argument constructor
 * creates both nested objects so callers can set their fields right away.
 */
package com.taobao.live4anchor.push;

import android.os.Parcel;
import android.os.Parcelable;

class PushMessageData {
    public LayoutData layoutData;
    public TypeData typeData;
    public String content;
    public PushMessageData() {
        layoutData = new LayoutData();
        typeData = new TypeData();
    }
    public PushMessageData(Parcel in) {

    }

    /**
     * CREATOR hands each parcel to the Parcel constructor, and newArray returns a sized array of
     * null entries.
     */
    public static final Parcelable.Creator<PushMessageData> CREATOR = new Parcelable.Creator<PushMessageData>() {
        @Override
        public PushMessageData createFromParcel(Parcel source) {
            return new PushMessageData(source);
        }

        @Override
        public PushMessageData[] newArray(int size) {
            return new PushMessageData[size];
        }
    };

}
