/*
 * Two checks on the push screen's tabs. The first sends the unihost link through Nav, resolves the
 * started intent to its activity class and builds it, expecting CreateLiveFragment5 added and
 * visible in the publish slot. The second builds PelreRixPushCenter4 on a bare root and registers
 * one plugin page between setupPre and setupPost. It expects a two-tab bar whose second tab reads
 * 直播, and a select-tab event for an absent tab must leave the bar unchanged.
 */
package com.taobao.tblive_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taobao.android.nav.Nav;
import com.taobao.tblive_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 开播 button's link opens the push screen's host, and the push screen shows its create-live tab. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixPushCenter4Test {

    @Test
    public void publishLinkOpensPushScreenOnCreateLiveTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // toUri returns whether the link was handled; the intent it started is then read back from
        // the shadow application.
        assertTrue(Nav.from(app).toUri("http://h5.m.taobao.com/taolive/unihost.html?spm=a21171.b36618358"));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The component is resolved through the package manager and set on the intent, so the
        // handling class's name can be read.
        started.setComponent(started.resolveActivity(app.getPackageManager()));
        // asSubclass throws ClassCastException if the handler is not a FragmentActivity, which the
        // page lookup through the support fragment manager needs.
        Class<? extends FragmentActivity> host = Class.forName(started.getComponent().getClassName())
                .asSubclass(FragmentActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(host, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.live_4_publish_fragment);
        assertTrue(String.valueOf(shown), shown instanceof CreateLiveFragment5);
        // Added and not hidden, meaning this tab is the one on show, not just present.
        assertTrue(shown.isAdded() && !shown.isHidden());
    }

    @Test
    public void onePageRegisteredAheadStillGetsTheCreateLiveTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        PelreRixPushCenter4 center = new PelreRixPushCenter4(activity, root);
        // The plugin is registered between setupPre and setupPost, which is the order this test
        // covers.
        center.setupPre();
        // Registered with 0 as the second argument, ahead of the create-live tab, which still ends
        // up second in the bar.
        center.registerFragmentPlugin(new PluginPage() {
            public int getTabId() { return R.id.rb_video; }
            public Fragment getPluginFragment() { return new Fragment(); }
            public boolean onPluginStop() { return false; }
            public String getTitle() { return "视频"; }
            public String getTrack() { return "video"; }
            public String getHitTag() { return "tag_record"; }
        }, 0);
        center.setupPost();

        RadioGroup tabs = root.findViewById(R.id.live_4_publish_rg);
        // One tab for the plugin and one for create-live, so the bar has two children.
        assertEquals(2, tabs.getChildCount());
        assertEquals("直播", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        // "video" names a third tab, which this bar does not have: nothing changes
        center.onEvent("gardelix_anchor_select_tab", "video");
        assertEquals(2, tabs.getChildCount());
    }
}
