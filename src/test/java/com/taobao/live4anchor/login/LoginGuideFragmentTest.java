/*
 * Shows the sign-in guide fragment in a bare activity and checks which login buttons are visible,
 * depending on what the package manager can resolve. With nothing registered, only account login
 * is visible. Once an app is registered for a particular view URI, that app's login button shows,
 * account login is hidden, and the register entry in the "more" area shows.
 */
package com.taobao.live4anchor.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in guide page shows the login ways the phone's apps allow. */
@RunWith(RobolectricTestRunner.class)
public class LoginGuideFragmentTest {

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up as soon as this
     * returns.
     */
    private static FragmentActivity show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoginGuideFragment()).commitNow();
        return activity;
    }

    /**
     * Looks the view up from the activity, so it finds the fragment's views because the fragment
     * sits in the content container.
     */
    private static int visibility(FragmentActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void withoutTaobaoOrAlipayOnlyAccountLoginShows() {
        FragmentActivity activity = show();
        assertEquals(View.VISIBLE, visibility(activity, R.id.ali_user_guide_account_login_btn));
        assertEquals(View.GONE, visibility(activity, R.id.ali_user_guide_tb_login_btn));
        assertEquals(View.GONE, visibility(activity, R.id.ali_user_guide_alipay_login_btn));
        assertEquals(View.GONE, visibility(activity, R.id.ali_user_guide_more_layout));
    }

    @Test
    public void withAlipayInstalledAlipayLoginLeads() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.eg.android.AlipayGphone.Entry";
        // Registers the app as the handler for this view intent. The fragment is expected to find
        // the app by resolving such an intent.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        // The fragment is shown only after the registration, because the buttons are read right
        // after creation and must already reflect the installed app.
        FragmentActivity activity = show();
        assertEquals(View.VISIBLE, visibility(activity, R.id.ali_user_guide_alipay_login_btn));
        assertEquals(View.GONE, visibility(activity, R.id.ali_user_guide_account_login_btn));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ali_user_guide_more_register));
    }
}
