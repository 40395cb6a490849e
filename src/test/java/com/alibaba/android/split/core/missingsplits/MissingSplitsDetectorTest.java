/*
 * Checks when MissingSplitsDetectorImpl reports missing splits. The stock test application
 * declares no required splits and reports none missing. A package whose metadata sets
 * PackageSplitsReader.SPLITS_REQUIRED to true and whose splitNames is null reports them missing.
 * The second test edits the package info, reinstalls it in the shadow package manager, and only
 * then builds a PackageSplitsReader, so the reader sees the changed data.
 */
package com.alibaba.android.split.core.missingsplits;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Splits count as missing only when the app declares it needs them and none is installed. */
@RunWith(RobolectricTestRunner.class)
public class MissingSplitsDetectorTest {

    @Test
    public void appThatNeedsNoSplitsStartsNormally() {
        Context app = RuntimeEnvironment.getApplication();
        // The detector comes from the provider factory and runs against the unmodified Robolectric
        // application.
        assertFalse(MissingSplitsDetectorProvider.createDetector(app).hasMissingSplits());
    }

    @Test
    public void requiredSplitsAbsentAreMissing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.metaData = new Bundle();
        appInfo.metaData.putBoolean(PackageSplitsReader.SPLITS_REQUIRED, true);
        // splitNames is set to null rather than an empty array, which means no split is installed
        // at all.
        info.splitNames = null;
        // installPackage replaces the shadow manager's record, so the reader's later
        // getPackageInfo returns the metadata set above.
        shadowOf(app.getPackageManager()).installPackage(info);
        PackageSplitsReader reader = new PackageSplitsReader(app, app.getPackageManager());
        // The detector is built directly from a Runtime, the reader, and an AtomicReference that
        // starts out empty.
        assertTrue(new MissingSplitsDetectorImpl(app, Runtime.getRuntime(), reader,
                new java.util.concurrent.atomic.AtomicReference<>(null)).hasMissingSplits());
    }
}
