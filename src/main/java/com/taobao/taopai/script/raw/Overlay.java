/*
 * Holds one overlay's time span; clone copies both longs, and CREATOR rebuilds an equal Overlay
 * from a Parcel.
 */
package com.taobao.taopai.script.raw;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An overlay shown over the whole curtain from startTime for duration (milliseconds).
 */
public class Overlay implements Parcelable, Serializable, Cloneable {
    public long startTime;
    public long duration;

    public Overlay() {
    }

    protected Overlay(Parcel in) {
        // Reads in the order writeToParcel writes; swapping the two reads would swap the fields,
        // so startTime 500 and duration 2000 would come back as 2000 and 500.
        startTime = in.readLong();
        duration = in.readLong();
    }

    @Override
    public Object clone() {
        Overlay o = new Overlay();
        o.startTime = startTime;
        o.duration = duration;
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(duration);
    }

    public static final Creator<Overlay> CREATOR = new Creator<Overlay>() {
        @Override
        public Overlay createFromParcel(Parcel in) {
            return new Overlay(in);
        }

        @Override
        public Overlay[] newArray(int size) {
            return new Overlay[size];
        }
    };
}
