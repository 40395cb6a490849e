/*
 * Describes a set of resource kinds (CPU, memory, temperature and IO) backed by an EnumSet, built
 * through Builder and passed across processes as a Parcelable. Builder.addKind collects kinds, and
 * build hands that set to a private constructor. writeToParcel and the Parcel constructor move the
 * whole set as one serialized object. equals and hashCode depend only on which kinds are present.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumSet;
import java.util.Iterator;

public class Resource implements Parcelable {
    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator() {
        public Resource readResource(Parcel in) {
            return new Resource(in);
        }

        public Resource[] createResourceArray(int size) {
            return new Resource[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.readResource(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createResourceArray(size);
        }
    };

    private EnumSet<Resource.Kind> kindSet = EnumSet.noneOf(Resource.Kind.class);

    public Resource(Parcel in) {
        kindSet = (EnumSet<Resource.Kind>) in.readSerializable();
    }

    private Resource(Resource.Builder builder) {
        // The built Resource keeps the builder's own set rather than a copy, so kinds added to
        // that builder afterwards also appear here.
        this.kindSet = builder.kinds;
    }

    /**
     * Returns the live set, so changes made through it alter this Resource and its hash.
     */
    public EnumSet<Resource.Kind> getKinds() {
        return this.kindSet;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;

        // Folds each kind into 31*h+k starting from 1, in the EnumSet's declaration order; an
        // empty set hashes to 1, and a set with one kind gives 31 plus that constant's hash.
        for (Iterator iterator = this.getKinds().iterator(); iterator.hasNext(); hashCode = hashCode * 31
                + ((Kind) iterator.next()).hashCode()) {
        }

        return hashCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Resource)) {
            return false;
        } else {
            Resource other = (Resource) obj;
            // Equal sizes, plus every kind of other being in this set, mean the sets are
            // identical; for example, {CPU, IO} and {CPU, MEMORY} have the same size, but MEMORY
            // is missing here, so the result is false.
            if (this.kindSet.size() != other.getKinds().size()) {
                return false;
            } else {
                Iterator iterator = other.getKinds().iterator();

                Resource.Kind kind;
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }

                    kind = (Resource.Kind) iterator.next();
                } while (this.kindSet.contains(kind));

                return false;
            }
        }
    }

    public void readFromParcel(Parcel in) {
        kindSet = (EnumSet<Resource.Kind>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.kindSet);
    }

    public enum Kind {
        RESOURCE_CPU,
        RESOURCE_MEMORY,
        RESOURCE_TEMPERATURE,
        RESOURCE_IO,
    }

    public static final class Builder {
        public EnumSet<Resource.Kind> kinds;

        {
            kinds = EnumSet.noneOf(Resource.Kind.class);
        }

        public Resource.Builder addKind(Resource.Kind kind) {
            kinds.add(kind);
            return this;
        }

        public Resource build() {
            return new Resource(this);
        }
    }
}
