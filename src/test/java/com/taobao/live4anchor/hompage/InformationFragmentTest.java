/*
 * Tests that InformationFragment shows its error view only for a network-class weex exception. The
 * fragment is hosted with a page URL argument, and onException is called directly: first with a
 * render error, then with a network error. The taolive_err view is checked after each call.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The information tab renders its weex page; only a network error brings its error view back. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    @Test
    public void onlyNetworkErrorShowsErrorView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        // The page URL argument is on a reserved domain. The test drives the errors directly and
        // never waits for the page to load.
        args.putString("PELRERIX_HOST_ADVICE_URL", "https://example.invalid/advice.js");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View error = fragment.getView().findViewById(R.id.taolive_err);

        // A null instance is passed, so the outcome depends only on the error code.
        // wx_render_error must leave the view GONE.
        fragment.onException(null, "wx_render_error", "bad bundle");
        assertEquals(View.GONE, error.getVisibility());
        // wx_network_error is the code that makes the error view VISIBLE.
        fragment.onException(null, "wx_network_error", "offline");
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
