/*
 * Holds a width-to-height ratio as two integers and lets it cross process or activity boundaries
 * as a Parcel. The values are fixed at construction and can only be read back.
 */
package com.taobao.taopai.business.image.external;

import android.os.Parcel;
import android.os.Parcelable;

public class AspectRatio implements Parcelable {

    private int aspectRatioX;
    private int aspectRatioY;

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    /**
     * No check is made on the values, so zero or negative parts are stored as given.
     */
    public AspectRatio(int ratioX, int ratioY) {
        this.aspectRatioX = ratioX;
        this.aspectRatioY = ratioY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.aspectRatioX);
        dest.writeInt(this.aspectRatioY);
    }

    public static final Parcelable.Creator<AspectRatio> CREATOR = new Parcelable.Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt fills ratioX, matching
            // writeToParcel's X-then-Y order; a parcel written from 4:3 reads back as 4:3, not
            // 3:4.
            return new AspectRatio(in.readInt(), in.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };

}
