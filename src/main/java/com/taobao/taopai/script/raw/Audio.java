/*
 * A placeholder with no fields on the parcel and clone paths: the parcel constructor reads
 * nothing, writeToParcel writes nothing, and clone returns a fresh instance.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A clip's audio track in the montage script; the script code reads none of its fields.
 */
public class Audio implements Parcelable, Serializable, Cloneable {

    public Audio() {
    }

    protected Audio(Parcel in) {
    }

    @Override
    public Object clone() {
        return new Audio();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Rebuilds an Audio from a parcel; Curtain's readParcelable uses it through the Audio class
     * loader.
     */
    public static final Creator<Audio> CREATOR = new Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
