package com.hihonor.mcs.system.diagnosis.core.performance;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;

/**
 * The class of performance payload kind collection.
 */
public class Performance implements Parcelable {
    /**
     * Lets a Performance be rebuilt from a Parcel by reading back the serialized kind set.
     */
    public static final Creator<Performance> CREATOR = new Creator<Performance>() {
        @Override
        public Performance createFromParcel(Parcel source) {
            return new Performance(source);
        }

        @Override
        public Performance[] newArray(int size) {
            return new Performance[size];
        }
    };

    /**
     * The builder or parcel constructor replaces this default, and either may leave it null.
     */
    private EnumSet<Kind> kindSet = EnumSet.noneOf(Kind.class);

    /**
     * Shares the builder's set rather than copying it, so later changes to the builder show up
     * here; a builder with null kinds leaves kindSet null.
     */
    private Performance(PerformanceBuilder builder) {
        this.kindSet = builder.kinds;
    }

    public Performance(Parcel in) {
        // Reads the set back in the same form writeToParcel wrote it.
        this.kindSet = (EnumSet<Kind>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Determine whether two performance objects are the same.
     *
     * @param other another performance object
     * @return true if the two performance objects are the same
     */
    @Override
    public boolean equals(Object other) {
        // Two objects are equal when their kind sets hold the same members; equal sizes plus
        // containment means the sets match.
        if (this == other) {
            return true;
        } else if (!(other instanceof Performance)) {
            return false;
        }
        Performance performance = (Performance) other;
        if (kindSet.size() != performance.getKinds().size()) {
            return false;
        }
        for (Kind kind : performance.getKinds()) {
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
     * Return the hash value of current performance payload object.
     *
     * @return the hash value of current performance payload object
     */
    @Override
    public int hashCode() {
        // The order follows the EnumSet's ordinal order, so equal sets give equal hashes. With one
        // kind k the result is 31 + k.hashCode().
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
     * Should write the performance payload to parcel.
     *
     * @param out   the parcel to write to
     * @param flags extra flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The whole EnumSet is written as one serializable value, which the Parcel constructor and
        // readFromParcel expect.
        out.writeSerializable(kindSet);
    }

    /**
     * The kinds of performance payload.
     */
    public enum Kind {
        /**
         * Payload for app startup is too slow.
         */
        APP_STARTUP_SLOW,

        /**
         * Payload for skipped frames.
         */
        APP_SKIP_FRAME,

        /**
         * Payload for fling jank frames.
         */
        FLING_JANK_FRAME,

        /**
         * Payload for animation jank frame.
         */
        ANIMATION_JANK_FRAME,

        /**
         * Payload for activity start timeout.
         */
        ACTIVITY_START_TIMEOUT,
    }

    /**
     * The kinds field is public and starts as null, and no method here builds a Performance from
     * it.
     */
    public static final class PerformanceBuilder {
        public EnumSet<Kind> kinds;
    }
}
