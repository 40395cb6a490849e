package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The push page's back tab: shown, it loads the online data page for its live id; hidden, it frees it. */
@RunWith(RobolectricTestRunner.class)
public class ArtcLiveBackFragmentTest {

    @Test
    public void visibleTabLoadsTheLiveDataPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArtcLiveBackFragment back = new ArtcLiveBackFragment();
        Bundle args = new Bundle();
        args.putLong("live_id", 123L);
        back.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, back).commitNow();

        back.setUserVisibleHint(true);
        WebView web = (WebView) ((ViewGroup) back.getView()).getChildAt(0);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("liveId=123"));

        back.setUserVisibleHint(false);
        assertEquals(View.GONE, web.getVisibility());
    }

    /** The tab is made visible while the page is created but its view not built yet: the built view shows the page. */
    @Test
    public void tabMadeVisibleBeforeItsViewShowsThePage() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        ArtcLiveBackFragment back = new ArtcLiveBackFragment();
        Bundle args = new Bundle();
        args.putLong("live_id", 123L);
        back.setArguments(args);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, back).commitNow();
        back.setUserVisibleHint(true);
        screen.start().resume();

        WebView web = (WebView) ((ViewGroup) back.getView()).getChildAt(0);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("liveId=123"));
    }
}
