/*
 * Bundles the temperature, memory, CPU and IO watch points into one Parcelable, and each point
 * travels as a Java-serialized object. writeToParcel writes them in a fixed order, and both the
 * Parcel constructor and readFromParcel read them back in that same order, so adding a field means
 * changing all three together. A newly constructed payload holds four watch points whose levels
 * are null.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import android.os.Parcel;
import android.os.Parcelable;

public class PressurePayload implements Parcelable {
    /**
     * Raw Creator: createFromParcel and newArray delegate to the typed helpers, and the declared
     * field type supplies the generic parameter through an unchecked conversion.
     */
    public static final Creator<PressurePayload> CREATOR = new Creator() {
        public PressurePayload readPayload(Parcel in) {
            return new PressurePayload(in);
        }

        public PressurePayload[] createPayloadArray(int size) {
            return new PressurePayload[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.readPayload(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createPayloadArray(size);
        }
    };

    private TemperatureWatchPoint temperatureWatchPoint = new TemperatureWatchPoint();

    private MemoryWatchPoint mMemoryWatchPoint = new MemoryWatchPoint();

    private CpuWatchPoint mCpuWatchPoint = new CpuWatchPoint();

    private IoWatchPoint mIoWatchPoint = new IoWatchPoint();

    public PressurePayload() {
    }

    public PressurePayload(Parcel in) {
        // If the writer held null for a point, readSerializable returns null here, replacing the
        // default instance.
        temperatureWatchPoint = (TemperatureWatchPoint) in.readSerializable();
        mMemoryWatchPoint = (MemoryWatchPoint) in.readSerializable();
        mCpuWatchPoint = (CpuWatchPoint) in.readSerializable();
        mIoWatchPoint = (IoWatchPoint) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CpuWatchPoint getCpuWatchPoint() {
        return mCpuWatchPoint;
    }

    public IoWatchPoint getIoWatchPoint() {
        return mIoWatchPoint;
    }

    public MemoryWatchPoint getMemoryWatchPoint() {
        return mMemoryWatchPoint;
    }

    public TemperatureWatchPoint getTemperatureWatchPoint() {
        return temperatureWatchPoint;
    }

    public void readFromParcel(Parcel in) {
        temperatureWatchPoint = (TemperatureWatchPoint) in.readSerializable();
        mMemoryWatchPoint = (MemoryWatchPoint) in.readSerializable();
        mCpuWatchPoint = (CpuWatchPoint) in.readSerializable();
        mIoWatchPoint = (IoWatchPoint) in.readSerializable();
    }

    public void setCpuWatchPoint(CpuWatchPoint cpuWatchPoint) {
        mCpuWatchPoint = cpuWatchPoint;
    }

    public void setIoWatchPoint(IoWatchPoint ioWatchPoint) {
        mIoWatchPoint = ioWatchPoint;
    }

    /**
     * Sets the memory watch point that getMemoryWatchPoint returns and that writeToParcel writes
     * second.
     */
    public void setMemoryMonitor(MemoryWatchPoint memoryWatchPoint) {
        mMemoryWatchPoint = memoryWatchPoint;
    }

    public void setTemperatureMonitor(TemperatureWatchPoint temperatureWatchPoint) {
        this.temperatureWatchPoint = temperatureWatchPoint;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads: temperature, memory, CPU, then IO.
        dest.writeSerializable(temperatureWatchPoint);
        dest.writeSerializable(mMemoryWatchPoint);
        dest.writeSerializable(mCpuWatchPoint);
        dest.writeSerializable(mIoWatchPoint);
    }
}
