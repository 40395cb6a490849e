/*
 * Holds per-component power figures as a double array indexed by fixed slots: audio, Bluetooth,
 * camera, CPU, display, GNSS, modem, sensor, Wi-Fi, GPU and others. It carries them across
 * processes as a Parcelable. Each getter reads its slot only when the array is long enough and
 * otherwise returns -1, so a shorter array leaves the later components unknown. writeToParcel
 * writes the length followed by every value, and the Parcel constructor reads them back in that
 * form.
 */
package com.hihonor.mcs.system.diagnosis.core.resource;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class PowerUsageStats implements Parcelable {
    public static final Creator<PowerUsageStats> CREATOR = new Creator() {
        public PowerUsageStats readStats(Parcel in) {
            return new PowerUsageStats(in);
        }

        public PowerUsageStats[] createStatsArray(int size) {
            return new PowerUsageStats[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.readStats(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createStatsArray(size);
        }
    };

    /**
     * These are slot indexes into powerStats; the sender's array must place each component at the
     * matching position.
     */
    private static final int AUDIO = 0;

    private static final int BLUETOOTH = 1;

    private static final int CAMERA = 2;

    private static final int CPU = 3;

    private static final int DISPLAY = 4;

    private static final int GNSS = 5;

    private static final int MODEM = 6;

    private static final int SENSOR = 7;

    private static final int WIFI = 8;

    private static final int GPU = 9;

    private static final int OTHERS = 10;

    /**
     * Kept equal to the array length, or 0 for a null array, by both setters and the parcel
     * reader; the getters compare against it instead of against the array.
     */
    private int count;

    private double[] powerStats;

    public PowerUsageStats(double[] powerStats) {
        this.powerStats = powerStats;
        this.count = powerStats == null ? 0 : powerStats.length;
    }

    public PowerUsageStats(Parcel in) {
        count = in.readInt();
        // Each double takes 64/8 = 8 bytes, so the count cannot exceed the remaining bytes divided
        // by 8. With 40 bytes left, at most 5 values fit, and a count of 6 or a negative count
        // throws before any array is allocated.
        if (count < 0 || count > in.dataAvail() / (Double.SIZE / Byte.SIZE)) {
            throw new BadParcelableException("Invalid power stats count: " + count);
        }
        powerStats = new double[count];
        for (int i = 0; i < count; i++) {
            powerStats[i] = in.readDouble();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * For example, with an array of length 3, this returns slot 0, while getCpu, which reads slot
     * 3, returns -1.
     */
    public double getAudio() {
        if (AUDIO < count) {
            return powerStats[AUDIO];
        } else {
            return -1;
        }
    }

    public double getBluetooth() {
        if (BLUETOOTH < count) {
            return powerStats[BLUETOOTH];
        } else {
            return -1;
        }
    }

    public double getCamera() {
        if (CAMERA < count) {
            return powerStats[CAMERA];
        } else {
            return -1;
        }
    }

    public double getCpu() {
        if (CPU < count) {
            return powerStats[CPU];
        } else {
            return -1;
        }
    }

    public double getDisplay() {
        if (DISPLAY < count) {
            return powerStats[DISPLAY];
        } else {
            return -1;
        }
    }

    /**
     * GPU sits at slot 9, after Wi-Fi, so it needs an array of at least 10 values.
     */
    public double getGPU() {
        if (GPU < count) {
            return powerStats[GPU];
        } else {
            return -1;
        }
    }

    public double getGnss() {
        if (GNSS < count) {
            return powerStats[GNSS];
        } else {
            return -1;
        }
    }

    public double getModem() {
        if (MODEM < count) {
            return powerStats[MODEM];
        } else {
            return -1;
        }
    }

    /**
     * Slot 10 is the last one; an array of 11 values fills every getter.
     */
    public double getOthers() {
        if (OTHERS < count) {
            return powerStats[OTHERS];
        } else {
            return -1;
        }
    }

    public double getSensor() {
        if (SENSOR < count) {
            return powerStats[SENSOR];
        } else {
            return -1;
        }
    }

    public double getWifi() {
        if (WIFI < count) {
            return powerStats[WIFI];
        } else {
            return -1;
        }
    }

    public void setPowerStats(double[] stats) {
        this.powerStats = stats;
        this.count = stats == null ? 0 : stats.length;
    }

    @Override
    public String toString() {
        // Built from the getters, so absent components appear as -1.0.
        return "PowerUsageStats"
                + "{Audio:"
                + this.getAudio()
                + ",Bluetooth:"
                + this.getBluetooth()
                + ",Camera:"
                + this.getCamera()
                + ",Cpu:"
                + this.getCpu()
                + ",Display:"
                + this.getDisplay()
                + ",Gnss:"
                + this.getGnss()
                + ",Modem:"
                + this.getModem()
                + ",Sensor:"
                + this.getSensor()
                + ",Wifi:"
                + this.getWifi()
                + ",Gpu:"
                + this.getGPU()
                + ",Other:"
                + this.getOthers()
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the array's length rather than count, followed by each value in slot order, which
        // matches the constructor's read of an int and then that many doubles.
        int length = powerStats.length;
        dest.writeInt(length);
        for (int i = 0; i < length; i++) {
            dest.writeDouble(powerStats[i]);
        }
    }
}
