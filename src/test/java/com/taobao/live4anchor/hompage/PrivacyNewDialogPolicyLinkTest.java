/*
 * Runs the privacy dialog on a plain Robolectric activity and checks what its policy text launches
 * when it is tapped. The test first registers an activity inside the app's own package with an
 * HTTPS VIEW filter, so an implicit link has a page to resolve to. showNotice then builds a second
 * activity, inflates the dialog, clicks the text, and returns that activity so its shadow can
 * report the next started intent. The assertions check the action, the exact URI, and that the
 * intent is limited to the app's package.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tapping the privacy notice text opens the policy page through Nav's URL routing. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyNewDialogPolicyLinkTest {

    /**
     * Builds a fresh, set-up activity on each call. The dialog gets a null callback because only
     * the text link is exercised, and the latest ShadowDialog is the one just inflated.
     */
    private Activity showNotice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyNewDialog(activity, null).inflatePrivacyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.taolive_privacy_text).performClick();
        return activity;
    }

    @Test
    public void policyTextOpensThePageThatTheAppRoutesHttpsTo() {
        // The probe is only built, not set up. It is used just to get the app's package name and
        // package manager.
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        ComponentName web = new ComponentName(probe.getPackageName(), "test.WebPage");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        // The activity has to be added before an intent filter can be attached to it. The filter
        // lets an implicit https VIEW resolve to a page inside the package.
        shadowOf(probe.getPackageManager()).addActivityIfNotPresent(web);
        shadowOf(probe.getPackageManager()).addIntentFilterForActivity(web, https);

        Intent started = shadowOf(showNotice()).getNextStartedActivity();

        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://terms.example/agreement/privacy.html"), started.getData());
        // Matching the package shows that the link stays within the app instead of being left for
        // any browser to claim.
        assertEquals(probe.getPackageName(), started.getPackage());
    }
}
