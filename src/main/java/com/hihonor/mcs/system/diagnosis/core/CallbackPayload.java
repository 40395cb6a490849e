/*
 * Parcelable carrier for one ParcelFileDescriptor, written as a nested parcelable so a binder call
 * can pass it. The Parcel constructor, readFromParcel and writeToParcel must all keep the same
 * single-field layout.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * callback payload class
 *
 */
public class CallbackPayload implements Parcelable {
    public ParcelFileDescriptor parcelFileDescriptor;

    public CallbackPayload(ParcelFileDescriptor parcelFileDescriptor_temp) {
        this.parcelFileDescriptor = parcelFileDescriptor_temp;
    }

    public CallbackPayload(Parcel in) {
        // Uses ParcelFileDescriptor's class loader so readParcelable can find that type's creator.
        // A null descriptor written by writeToParcel reads back as null.
        ClassLoader classLoader = ParcelFileDescriptor.class.getClassLoader();
        parcelFileDescriptor = (ParcelFileDescriptor) in.readParcelable(classLoader);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(parcelFileDescriptor, flags);
    }

    /**
     * ICallbackPayload.Stub uses this creator to rebuild the payload from incoming transaction
     * data.
     */
    public final static Creator<CallbackPayload> CREATOR = new Creator<CallbackPayload>() {

        public CallbackPayload createFromParcel(Parcel in) {
            return new CallbackPayload(in);
        }

        public CallbackPayload[] newArray(int size) {
            return new CallbackPayload[size];
        }
    };

    public ParcelFileDescriptor getParcelFileDescriptor() {
        return this.parcelFileDescriptor;
    }

    public void readFromParcel(Parcel in) {
        ClassLoader classLoader = ParcelFileDescriptor.class.getClassLoader();
        this.parcelFileDescriptor = (ParcelFileDescriptor) in.readParcelable(classLoader);
    }

    public void setParcelFileDescriptor(ParcelFileDescriptor parcelFileDescriptor_temp) {
        this.parcelFileDescriptor = parcelFileDescriptor_temp;
    }
}
