/*
 * Checks that AppInfoUtil.getAppName returns the characters of a label stored as a SpannedString,
 * so the result equals the text even when the label carries spans rather than being a String.
 */
package com.alibaba.security.lrc.service.build;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app name that the content-risk SDK's init puts into its product key. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoUtilTest {

    @Test
    public void aStyledAppLabelGivesItsText() {
        Application app = RuntimeEnvironment.getApplication();
        // The label is written straight into the shadow package manager's package info as
        // nonLocalizedLabel, which Android's label loading returns before looking for a label
        // resource.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nonLocalizedLabel = new SpannedString("主播");
        assertEquals("主播", AppInfoUtil.getAppName(app));
    }
}
