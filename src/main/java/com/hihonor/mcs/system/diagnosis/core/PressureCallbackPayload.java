/*
 * Carries one PressurePayload across Binder as a Parcelable, written with writeParcelable and read
 * back with PressurePayload's class loader by either the Parcel constructor or readFromParcel.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.mcs.system.diagnosis.core.pressure.PressurePayload;

public class PressureCallbackPayload implements Parcelable {
    /**
     * Used by the stub to rebuild the payload from an incoming parcel.
     */
    public static final Creator<PressureCallbackPayload> CREATOR = new Creator<PressureCallbackPayload>() {
        @Override
        public PressureCallbackPayload createFromParcel(Parcel in) {
            return new PressureCallbackPayload(in);
        }

        @Override
        public PressureCallbackPayload[] newArray(int size) {
            return new PressureCallbackPayload[size];
        }
    };

    /**
     * Constructor from Parcel, reads back fields from Parcel
     */
    public PressureCallbackPayload(Parcel in) {
        // The class loader must know PressurePayload, otherwise unmarshalling its class fails.
        pressurePayload = in.readParcelable(PressurePayload.class.getClassLoader());
    }

    /**
     * Public constructor for PressureCallbackPayload
     */
    public PressureCallbackPayload() {

    }

    public PressurePayload getPressurePayload() {
        return pressurePayload;
    }

    public void setPressurePayload(PressurePayload pressurePayload) {
        this.pressurePayload = pressurePayload;
    }
    private PressurePayload pressurePayload;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the fields and accepts a null payload,
        // which reads back as null.
        dest.writeParcelable(pressurePayload, flags);
    }

    /**
     * Overwrites the current payload in place, reading the layout writeToParcel produces.
     */
    public void readFromParcel(Parcel in) {
        pressurePayload = in.readParcelable(PressurePayload.class.getClassLoader());
    }
}
