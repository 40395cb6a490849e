/*
 * Holds no state: clone and CREATOR each return a fresh empty Filter, and parceling writes no
 * bytes.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A clip's filter in the montage script; the script code reads none of its fields.
 */
public class Filter implements Parcelable, Serializable, Cloneable {

    public Filter() {
    }

    protected Filter(Parcel in) {
    }

    @Override
    public Object clone() {
        return new Filter();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: a field written here has to be read there, in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
