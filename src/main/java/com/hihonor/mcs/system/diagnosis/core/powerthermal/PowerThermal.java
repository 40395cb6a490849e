package com.hihonor.mcs.system.diagnosis.core.powerthermal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * Parcelable set of power and thermal payload kinds; two instances are equal when their kind sets
 * match.
 */
public class PowerThermal implements Parcelable {

    public static final Creator<PowerThermal> CREATOR = new Creator<PowerThermal>() {
        @Override
        public PowerThermal createFromParcel(Parcel source) {
            return new PowerThermal(source);
        }

        @Override
        public PowerThermal[] newArray(int size) {
            return new PowerThermal[size];
        }
    };

    /**
     * Replaced by the builder's set or by the set read from a parcel.
     */
    private EnumSet<Kind> kindSet = EnumSet.noneOf(Kind.class);

    /**
     * Uses the builder's set itself, so adding kinds after build also changes this object.
     */
    private PowerThermal(PowerThermalBuilder builder) {
        this.kindSet = builder.kinds;
    }

    public PowerThermal(Parcel in) {
        // Must match writeToParcel, which writes the set as one serializable value.
        this.kindSet = (EnumSet<Kind>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Determine whether two PowerThermal objects are the same.
     *
     * @param other another PowerThermal object
     * @return true if the two PowerThermal objects are the same
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PowerThermal)) {
            return false;
        }
        PowerThermal powerthermal = (PowerThermal) other;
        // Same sizes, with every member of the other set present here, means both sets are the
        // same.
        if (kindSet.size() != powerthermal.getKinds().size()) {
            return false;
        }
        for (Kind kind : powerthermal.getKinds()) {
            if (!kindSet.contains(kind)) {
                return false;
            }
        }
        return true;
    }

    public EnumSet<Kind> getKinds() {
        return kindSet;
    }

    /**
     * Return the hash value of current PowerThermal object.
     *
     * @return the hash value of current PowerThermal object
     */
    @Override
    public int hashCode() {
        // EnumSet iterates in ordinal order, so equal sets give the same hash.
        int result = 1;
        for (Kind kind : getKinds()) {
            result = result * 31 + kind.hashCode();
        }
        return result;
    }

    public void readFromParcel(Parcel in) {
        this.kindSet = (EnumSet<Kind>) in.readSerializable();
    }

    /**
     * Should write the PowerThermal to parcel.
     *
     * @param out   the parcel to write to
     * @param flags extra flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(kindSet);
    }

    /**
     * The kinds of PowerThermal.
     */
    public enum Kind {
        /**
         * Power Excessive drain.
         */
        POWER_EXCESSIVE_DRAIN;
    }

    public static final class PowerThermalBuilder {
        /**
         * Starts empty, so building without adding kinds gives an empty set.
         */
        public EnumSet<Kind> kinds = EnumSet.noneOf(Kind.class);

        /**
         * Add kind.
         *
         * @param kind The kind of the PowerThermal payload.
         * @return PowerThermalBuilder The builder of PowerThermal.
         */
        public PowerThermalBuilder addKind(Kind kind) {
            // Adding a kind that is already present changes nothing; adding null throws.
            kinds.add(kind);
            return this;
        }

        public PowerThermal build() {
            return new PowerThermal(this);
        }
    }
}
