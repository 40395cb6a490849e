/*
 * Pairs an Android Rect with an integer angle and parcels them as the rect first, then the angle.
 * The public fields are read and written directly by other types, such as StickerInfo and
 * TPImageEditAction.
 */
package com.taobao.taopai.business.image.helper.api;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class RotateRect implements Parcelable{

    public static final Parcelable.Creator<RotateRect> CREATOR = new Parcelable.Creator<RotateRect>() {

        public RotateRect createFromParcel(Parcel parcel) {
            return new RotateRect(parcel);
        }

        public RotateRect[] newArray(int vauue) {
            return new RotateRect[vauue];
        }

    };

    public Rect mRect;

    public int mAngle;

    /**
     * Leaves mRect null and mAngle 0; callers fill the public fields afterwards.
     */
    public RotateRect(){

    }

    /**
     * Reads in the order writeToParcel writes; a null mRect written by writeParcelable comes back
     * as null.
     */
    protected RotateRect(Parcel parcel) {
        this.mRect = (Rect) parcel.readParcelable(Rect.class.getClassLoader());
        this.mAngle = parcel.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable also records the Rect class name, which is why the reader supplies Rect's
     * class loader.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(mRect,flags);
        parcel.writeInt(mAngle);
    }
}
