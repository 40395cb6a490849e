/*
 * Adds the H5 assistant tab to a bare activity with live id 123 and reads, through the Robolectric
 * WebView shadow, which URL it last loaded. The first test shows that a visible hint alone loads
 * nothing, while enable followed by show loads a URL carrying liveId=123. The second detaches and
 * reattaches the tab and expects the rebuilt view's WebView to load the page again. findWebView
 * digs the WebView out of the page's root.
 */
package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The assistant tab renders its H5 page for the live id only once it is enabled and shown. */
@RunWith(RobolectricTestRunner.class)
public class AssistantLiveFrontV2FragmentTest {

    @Test
    public void enabledTabRendersThePageForItsLive() {
        // What the host's adapter bootstrap sets up before the container manager starts.
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssistantLiveFrontV2Fragment front = new AssistantLiveFrontV2Fragment();
        Bundle args = new Bundle();
        args.putString("liveId", "123");
        front.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, front).commitNow();
        // The WebView is found once, right after the view is built, so both checks below read the
        // same instance.
        WebView web = findWebView(front.getView().findViewById(R.id.assistant_root));

        front.setUserVisibleHint(true);
        // Showing a tab that is not enabled loads nothing: the shadow's last URL is still null.
        assertNull(Shadows.shadowOf(web).getLastLoadedUrl());

        front.setAssistantEnable(true);
        // After enabling, the visible hint is set again, as the live page does; after the pair,
        // the URL carries liveId=123 from the arguments.
        front.setUserVisibleHint(true);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("liveId=123"));
        // Leaving frees the container, so the shared container manager holds no page of this test.
        activity.getSupportFragmentManager().beginTransaction().remove(front).commitNow();
    }

    @Test
    public void rebuiltViewRendersThePageAgain() {
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AssistantLiveFrontV2Fragment front = new AssistantLiveFrontV2Fragment();
        Bundle args = new Bundle();
        args.putString("liveId", "123");
        front.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, front).commitNow();
        // Enabled and shown before the detach, so the page has loaded once already; the check
        // below is about the rebuilt view.
        front.setAssistantEnable(true);
        front.setUserVisibleHint(true);

        // The pager drops the tab's view and builds it again when the tab comes back.
        activity.getSupportFragmentManager().beginTransaction().detach(front).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(front).commitNow();
        // The lookup runs on the new view, so the check proves the rebuilt page loaded, not the
        // one from before the detach.
        WebView web = findWebView(front.getView().findViewById(R.id.assistant_root));
        // The loaded URL doubles as the failure message, and String.valueOf turns a null URL into
        // the text null, so the contains check fails instead of throwing.
        assertTrue(String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()),
                String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).contains("liveId=123"));
        activity.getSupportFragmentManager().beginTransaction().remove(front).commitNow();
    }

    /**
     * Depth-first search: returns the view itself if it is a WebView, otherwise the first WebView
     * found among its children in order. A leaf that is neither, or a group without one, yields
     * null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
