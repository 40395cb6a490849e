/*
 * Checks RightBackwardTipsController end to end on a real Robolectric activity. A ViewStub inside
 * a RelativeLayout is handed to initView, and a click on the returned tip rewrites the shared
 * PelreRixGlobals.sBackwardUrl. The click also passes the new address to the navigation adapter
 * registered on the TLiveAdapter singleton. Both globals outlive a single test, so tearDown resets
 * them, and navUrl records the last address the fake adapter received.
 */
package com.taobao.taolive.room.ui.rightmid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.nav.INavAdapter;
import com.taobao.taolive.sdk.adapter.nav.INavInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RightBackwardTipsControllerTest {
    /**
     * Set by each nav overload of the fake adapter; it stays null when no navigation happens.
     */
    private String navUrl;

    @After
    public void tearDown() {
        // These are static values shared by every test in the process, so clearing both keeps one
        // test's URL and adapter out of the next.
        PelreRixGlobals.sBackwardUrl = null;
        TLiveAdapter.getInstance().setNavAdapter(null);
    }

    /** A tap turns the backward switch off in the global URL and opens it with forceRefresh=true. */
    @Test
    public void tapOpensBackwardUrlWithSwitchOffAndForceRefresh() {
        // All four nav variants record the URL, so the assertion holds whichever overload the
        // controller calls; interceptor registration is ignored.
        TLiveAdapter.getInstance().setNavAdapter(new INavAdapter() {
            public void nav(Context c, String url, Bundle b) { navUrl = url; }
            public void nav(Context c, String url, Bundle b, int requestCode) { navUrl = url; }
            public void nav(Context c, String url, Bundle b, int requestCode, int flag) { navUrl = url; }
            public void navForResult(Context c, String url, Bundle b, int requestCode) { navUrl = url; }
            public void addNavInterceptor(INavInterceptor i) { }
            public void removeNavInterceptor(INavInterceptor i) { }
        });
        PelreRixGlobals.sBackwardUrl = "https://h5.example.com/live?id=1&backwardSwitch=true";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        // The stub needs a parent ViewGroup, because ViewStub inflation replaces the stub inside
        // its parent and fails without one.
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);

        View tip = new RightBackwardTipsController(activity).initView(stub);
        tip.performClick();

        // Only the switch value changes, from true to false, and id=1 stays where it was; the
        // address then navigated is that rewritten URL with &forceRefresh=true appended.
        assertEquals("https://h5.example.com/live?id=1&backwardSwitch=false", PelreRixGlobals.sBackwardUrl);
        assertEquals("https://h5.example.com/live?id=1&backwardSwitch=false&forceRefresh=true", navUrl);
    }

    /** Without a stub nothing is inflated. */
    @Test
    public void nullStubInflatesNothing() {
        // The activity is only built, not set up, since a null stub must short-circuit before any
        // view work.
        assertNull(new RightBackwardTipsController(Robolectric.buildActivity(Activity.class).get()).initView(null));
    }
}
