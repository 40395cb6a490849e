package com.alibaba.android.split.core.missingsplits;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Responsible for providing a {@link MissingSplitsCheck} instance.
 *
 * All created {@link MissingSplitsCheck} instances share the same state reference.
 */
public class MissingSplitsDetectorProvider {

    /**
     * Static and shared, so every detector created in the process sees the same reference and any
     * result stored there is reused across calls.
     */
    private static AtomicReference detectorRef = new AtomicReference<>(null);

    public static MissingSplitsCheck createDetector(Context context) {
        // A new detector and reader are built on each call; only detectorRef is shared between
        // them.
        Runtime runtime = Runtime.getRuntime();
        PackageSplitsReader infoReader =
                new PackageSplitsReader(context, context.getPackageManager());
        return new MissingSplitsDetectorImpl(context, runtime, infoReader, detectorRef);
    }
}
