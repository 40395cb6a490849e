/*
 * Holds one measured double with an optional offset and a finish flag, and can count merged values
 * into histogram buckets. Instances come from AliMonitorBalancedPool through the create methods,
 * which pass their arguments to fill, and clean resets an instance for reuse. merge adds another
 * value into this one, setBuckets builds the buckets once from a measure's bounds, and getBuckets
 * reports the non-empty ones by range string. Only finish, offset and value cross a Parcel;
 * buckets do not.
 */
package com.taobao.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliMonitorMeasureValue implements Parcelable, AliMonitorReusable {

    private boolean finish;
    private Double offset;
    private double value;
    private List<Bucket> buckets;

    public static final Parcelable.Creator<AliMonitorMeasureValue> CREATOR = new Creator<AliMonitorMeasureValue>() {
        @Override
        public AliMonitorMeasureValue createFromParcel(Parcel source) {
            return AliMonitorMeasureValue.readFromParcel(source);
        }

        @Override
        public AliMonitorMeasureValue[] newArray(int size) {
            return new AliMonitorMeasureValue[size];
        }
    };

    public void merge(Object o) {
        // The cast throws ClassCastException for any other type, because it sits outside the
        // guarded body of merge.
        merge((AliMonitorMeasureValue) o);
    }

    @Deprecated
    public AliMonitorMeasureValue() {
    }

    @Deprecated
    public AliMonitorMeasureValue(double value) {
        this.value = value;
    }

    @Deprecated
    public AliMonitorMeasureValue(double value, double offset) {
        this.offset = offset;
        this.value = value;
        this.finish = false;
    }

    public static AliMonitorMeasureValue create() {
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class);
    }

    public static AliMonitorMeasureValue create(double value) {
        // The varargs call boxes the double to Double, which fill relies on when it casts
        // values[0].
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class, value);
    }

    public static AliMonitorMeasureValue create(double value, double offset) {
        return AliMonitorBalancedPool.getInstance().poll(AliMonitorMeasureValue.class, value, offset);
    }

    public Double getOffset() {
        return offset;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public synchronized void merge(AliMonitorMeasureValue measureValue) {
        if (measureValue == null) {
            return;
        }
        try {
            // Values add up, so 2.0 merged into 3.0 gives 5.0; the bucket counted below is the one
            // holding the incoming value, not the new sum.
            this.value = this.value + measureValue.getValue();
            if (measureValue.getOffset() != null) {// 如果当前没有 merge 过 offset 则赋0
                if (this.offset == null)
                    this.offset = 0.0;
                this.offset = this.offset + measureValue.getOffset();
            }
            Bucket bucket = getBucket(measureValue.getValue());
            if (bucket != null) {
                bucket.increase();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public synchronized void clean() {
        // Restores the fresh-object state, including null buckets, so a later setBuckets can
        // rebuild them.
        this.value = 0.0;
        this.offset = null;
        this.finish = false;
        this.buckets = null;
    }

    @Override
    public synchronized void fill(Object... values) {
        if (values == null) {
            return;
        }
        // One value sets only value; a second also sets offset and clears finish. Both must be
        // Double, or the cast throws.
        if (values.length > 0) {
            value = (Double) values[0];
        }
        if (values.length > 1) {
            offset = (Double) values[1];
            finish = false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The order must match readFromParcel: finish as an int, then offset, then value. A
            // null offset is written as 0, so it reads back as 0.0, not null.
            dest.writeInt(finish ? 1 : 0);
            dest.writeDouble(offset == null ? 0 : offset);
            dest.writeDouble(value);
        } catch (Throwable e) {

        }
    }

    static AliMonitorMeasureValue readFromParcel(Parcel source) {
        AliMonitorMeasureValue ret = null;
        try {
            boolean finish = source.readInt() != 0;
            Double offset = source.readDouble();
            double value = source.readDouble();
            // The copy is taken from the pool; on any read failure the stack trace is printed and
            // null is returned.
            ret = AliMonitorMeasureValue.create();
            ret.finish = finish;
            ret.offset = offset;
            ret.value = value;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized Map<String, Double> getBuckets() {
        if (buckets == null) {
            return null;
        }
        Map<String, Double> map = new HashMap<>();

        for (Bucket bucket : this.buckets) {
            if (bucket.count > 0) {
                // Keys have the form "min,max", with -∞ or ∞ for open ends; with bounds 0, 10, 100
                // and a held value of 5, the map is {"0.0,10.0": 1.0}.
                map.put(new StringBuilder().append(bucket.min == null ? "-∞" : bucket.min).append(",").append(bucket.max == null ? "∞" : bucket.max).toString(), (double) bucket.count);
            }
        }

        return map;
    }

    protected synchronized void setBuckets(AliMonitorMeasure measure) {
        List<Double> bounds = measure.getBounds();
        // Fewer than two bounds give no range, and existing buckets are kept, so bounds apply only
        // on the first call after creation or clean.
        if (bounds == null || bounds.size() < 2) {
            return;
        }
        if (buckets != null) {
            return;
        }
        buckets = new ArrayList<Bucket>();
        // n bounds give n-1 adjacent buckets, and the value already held is counted once.
        for (int index = 0; index + 1 < bounds.size(); index++) {
            buckets.add(new Bucket(bounds.get(index), bounds.get(index + 1)));
        }

        Bucket bucket = this.getBucket(this.value);
        if (bucket != null) {
            bucket.increase();
        }
    }

    private Bucket getBucket(double value) {
        if (buckets == null) {
            return null;
        }
        // Returns the first bucket whose range contains value, or null if none does or the buckets
        // were never set.
        for (int i = 0; i < buckets.size(); i++) {
            if (buckets.get(i).in(value)) {
                return buckets.get(i);
            }
        }
        return null;
    }

    private class Bucket {
        private Double min;
        private Double max;
        private long count = 0;

        public Bucket(Double min, Double max) {
            this.min = min;
            this.max = max;
        }

        public boolean in(Double value) {
            if (value == null) {
                return false;
            }
            Double mmin = min;
            Double mmax = max;
            if (min == null) {
                mmin = -Double.MAX_VALUE;
            }
            if (max == null) {
                mmax = Double.MAX_VALUE;
            }

            // Ranges are half-open: with bounds 0 and 10, a value of 10 falls outside [0, 10) and
            // goes to the next bucket.
            return value >= mmin && value < mmax;
        }

        public void increase() {
            count++;
        }
    }
}
