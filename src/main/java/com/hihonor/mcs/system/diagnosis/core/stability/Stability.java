/*
 * Parcelable set of stability Kind values, built through StabilityBuilder and sent across
 * processes as one serialized EnumSet. writeToParcel, the Parcel constructor and readFromParcel
 * each handle exactly that one value, so reading and writing must stay in step.
 */
package com.hihonor.mcs.system.diagnosis.core.stability;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

public class Stability implements Parcelable {
    public enum Kind {
        ANR, CRASH, TOMBSTONE, FDLEAK, MEMORYLEAK, THREADLEAK, KILLED
    }

    private EnumSet<Kind> kindSet = EnumSet.noneOf(Kind.class);

    /**
     * The built object shares the builder's set instead of copying it, so kinds added to the
     * builder after build also show up in this Stability.
     */
    private Stability(StabilityBuilder builder) {
        this.kindSet = builder.kinds;
    }

    public Stability(Parcel in) {
        this.kindSet = (EnumSet<Kind>) in.readSerializable();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Two objects are equal when they hold the same kinds: the sizes must match, then every kind
     * of the other object must be in this set. For example, {ANR, CRASH} against {ANR} fails on
     * size. Null is never equal because instanceof is false.
     */
    @Override public boolean equals(Object stability) {
        if (this == stability) {
            return true;
        }
        if (!(stability instanceof com.hihonor.mcs.system.diagnosis.core.stability.Stability)) {
            return false;
        }
        com.hihonor.mcs.system.diagnosis.core.stability.Stability that = (com.hihonor.mcs.system.diagnosis.core.stability.Stability) stability;

        if (this.kindSet.size() != that.getKinds().size()) {
            return false;
        }
        for (Kind kind : that.getKinds()) {
            if (!this.kindSet.contains(kind)) {
                return false;
            }
        }
        return true;
    }

    public EnumSet<Kind> getKinds() {
        return kindSet;
    }

    /**
     * Folds the kinds in EnumSet ordinal order, so equal sets give equal hashes within a run; an
     * empty set yields 1.
     */
    @Override public int hashCode() {
        int hash = 1;
        for (Kind kind : this.getKinds()) {
            hash = hash * 31 + kind.hashCode();
        }
        return hash;
    }

    public void readFromParcel(Parcel in) {
        kindSet = (EnumSet<Kind>) in.readSerializable();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(kindSet);
    }

    public static final Creator<com.hihonor.mcs.system.diagnosis.core.stability.Stability> CREATOR = new Creator<com.hihonor.mcs.system.diagnosis.core.stability.Stability>() {
        @Override public com.hihonor.mcs.system.diagnosis.core.stability.Stability createFromParcel(Parcel in) {
            return new com.hihonor.mcs.system.diagnosis.core.stability.Stability(in);
        }

        @Override public com.hihonor.mcs.system.diagnosis.core.stability.Stability[] newArray(int size) {
            return new com.hihonor.mcs.system.diagnosis.core.stability.Stability[size];
        }
    };

    public static class StabilityBuilder {
        public EnumSet<Kind> kinds = EnumSet.noneOf(Kind.class);

        public StabilityBuilder addKind(Kind kind) {
            this.kinds.add(kind);
            return this;
        }

        public com.hihonor.mcs.system.diagnosis.core.stability.Stability build() {
            return new com.hihonor.mcs.system.diagnosis.core.stability.Stability(this);
        }
    }
}
