/*
 * Adds a ZyFragment of type "weex" to a plain FragmentActivity and checks both its view and the
 * load events it reports. The ZyFragmentContext carries the type, a weex_bundle_url entry and a
 * callback that records load events and errors as strings. After commitNow attaches the fragment,
 * the test waits for two recorded entries, since the local load runs on a pool thread. It then
 * idles the main looper so the binding posted from that load runs. Expected: LOADING then SUCCESS
 * for the key zy_fragment_load_local_data, and a PlaceholderLayout whose first child is a
 * WeexLayout.
 */
package com.taobao.message.zhouyi.container.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderLayout;
import com.taobao.message.zhouyi.databinding.view.layout.WeexLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The zhouyi container screen in a plain host (no file opens it). */
@RunWith(RobolectricTestRunner.class)
public class ZyFragmentTest {

    @Test
    public void opensWithItsWeexPlaceholderAndTellsTheHostItLoaded() throws InterruptedException {
        final List<String> told = new ArrayList<>();
        ZyFragmentContext context = new ZyFragmentContext();
        context.zyType = "weex";
        context.zyData = new HashMap<>();
        context.zyData.put("weex_bundle_url", "https://example.com/card.js");
        context.zyCallBack = new ZyFragmentContext.ZyCallBack() {
            // Each entry is the event and the response key joined by one space, which the final
            // toString comparison relies on.
            @Override public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey) { told.add(loadEvent + " " + apiResponseKey); }
            @Override public void onError(String apiResponseKey, String errCode, String errDescription, Object data) { told.add("error " + errCode); }
            @Override public void delayedCallBack(ZyDomainModel zyDomainModel, boolean isVisibleToUser) { }
            @Override public void createCallBack(ZyDomainModel zyDomainModel) { }
            @Override public void lifecycleCallBack(LifecycleEvent lifecycleEvent, ZyDomainModel zyDomainModel) { }
        };
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZyFragment fragment = new ZyFragment(context);
        // commitNow runs the add at once, so the fragment's view exists before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 100 && told.size() < 2; i++) Thread.sleep(20); // the local load runs on the pool
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup placeholder = fragment.getView().findViewById(R.id.zy_placeholder);
        assertTrue(placeholder instanceof PlaceholderLayout);
        assertTrue(placeholder.getChildAt(0) instanceof WeexLayout); // the bundle's weex placeholder is bound in
        // Exactly these two entries: an onError call would add "error <code>" and break the match.
        assertEquals("[LOADING zy_fragment_load_local_data, SUCCESS zy_fragment_load_local_data]", told.toString());
    }
}
