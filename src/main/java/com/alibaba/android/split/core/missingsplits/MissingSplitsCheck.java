package com.alibaba.android.split.core.missingsplits;

/**
 * Checks whether the application is missing splits.
 */
public interface MissingSplitsCheck {

    /**
     * Returns true if splits are missing; the application then skips its normal startup.
     */
    boolean hasMissingSplits();
}
