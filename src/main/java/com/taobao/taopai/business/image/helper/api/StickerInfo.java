/*
 * Names a sticker and places it with a RotateRect, and parcels both in that order. Its only
 * constructor takes a Parcel, so instances are built from parcelled data through CREATOR.
 */
package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerInfo implements Parcelable{

    public static final Parcelable.Creator<StickerInfo> CREATOR = new Parcelable.Creator<StickerInfo>() {

        public StickerInfo createFromParcel(Parcel parcel) {
            return new StickerInfo(parcel);
        }

        public StickerInfo[] newArray(int vauue) {
            return new StickerInfo[vauue];
        }

    };

    public RotateRect mRotateRect;

    public String stickerId;

    /**
     * Uses RotateRect's class loader so that the nested object can be recreated through its
     * CREATOR; a null rect written earlier reads back as null.
     */
    protected StickerInfo(Parcel parcel) {
        this.mRotateRect = (RotateRect)parcel.readParcelable(RotateRect.class.getClassLoader());
        this.stickerId = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The rect must be written before the id, matching the read order in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mRotateRect,flags);
        parcel.writeString(stickerId);
    }
}
