/*
 * Describes one image edit step: a type code selects filter, sticker or crop, and separate fields
 * hold the parameters for each. All four fields are parcelled on every write, whatever the type,
 * in the order type, filter id, sticker, crop.
 */
package com.taobao.taopai.business.image.helper.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TPImageEditAction implements Parcelable{

    /**
     * Values 1 to 3 go into mActionType; no check rejects other numbers.
     */
    public static final int ACTION_TYPE_FILTER = 1;
    public static final int ACTION_TYPE_STICKER = 2;
    public static final int ACTION_TYPE_CROP = 3;

    public static final Parcelable.Creator<TPImageEditAction> CREATOR = new Parcelable.Creator<TPImageEditAction>() {

        public TPImageEditAction createFromParcel(Parcel parcel) {
            return new TPImageEditAction(parcel);
        }

        public TPImageEditAction[] newArray(int vauue) {
            return new TPImageEditAction[vauue];
        }

    };

    /**Action type*/
    public int mActionType;

    /**Filter identifier*/
    public int mFilterId;

    /**Params for Sticker action type */
    public StickerInfo mStickerInfo;

    /**Params for Crop action type */
    public RotateRect mCropRect;

    /**
     * Pre-creates an empty crop rect, so mCropRect is non-null here while mStickerInfo stays null
     * and mFilterId stays 0 until set.
     */
    public TPImageEditAction(int actionType){
        mActionType = actionType;
        mCropRect = new RotateRect();
    }

    /**
     * Nested objects are read back with their own class loaders and may be null if they were null
     * when written.
     */
    protected TPImageEditAction(Parcel parcel) {
        this.mActionType = parcel.readInt();
        this.mFilterId = parcel.readInt();
        this.mStickerInfo = (StickerInfo)parcel.readParcelable(StickerInfo.class.getClassLoader());
        this.mCropRect = (RotateRect)parcel.readParcelable(RotateRect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mActionType);
        parcel.writeInt(mFilterId);
        parcel.writeParcelable(mStickerInfo,flags);
        parcel.writeParcelable(mCropRect, flags);
    }
}
