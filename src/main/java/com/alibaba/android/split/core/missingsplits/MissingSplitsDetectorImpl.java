package com.alibaba.android.split.core.missingsplits;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Splits are missing when the app declares that it needs them but only the base APK is installed
 * (for example an APK copied off another device). The answer is worked out once and kept in the
 * reference that all detectors share.
 */
class MissingSplitsDetectorImpl implements MissingSplitsCheck {

    private final Context context;
    private final Runtime runtime;
    private final PackageSplitsReader reader;
    private final AtomicReference<Boolean> state;

    @SuppressWarnings("unchecked")
    MissingSplitsDetectorImpl(Context context, Runtime runtime, PackageSplitsReader reader, AtomicReference state) {
        this.context = context;
        this.runtime = runtime;
        this.reader = reader;
        this.state = state;
    }

    @Override
    public boolean hasMissingSplits() {
        Boolean known = state.get();
        if (known != null) {
            return known;
        }
        boolean missing = reader.splitsRequired() && reader.installedSplits().length == 0;
        state.compareAndSet(null, missing);
        return state.get();
    }
}
