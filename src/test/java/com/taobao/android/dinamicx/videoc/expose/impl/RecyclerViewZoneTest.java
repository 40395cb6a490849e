/*
 * Builds a laid-out list and checks that a zone replays its laid-out children to the listener's
 * attach hook only while it is started. It also checks that a zone made without a scene is started
 * by the registry under the scene the zone reports. The list is measured and laid out by hand at
 * 100 by 100 pixels, so its children exist without a window.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import static org.junit.Assert.*;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.dinamicx.videoc.expose.zone.ExposeCache;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewZoneTest {

    /**
     * Only attach calls are kept; the scroll and detach hooks are empty because no case checks
     * them.
     */
    static class Recorder implements RecyclerViewZone.RecyclerViewZoneListener<Integer, String> {
        final List<View> attached = new ArrayList<>();
        @Override public void onScrolled2(ExposeCache<Integer, String> c, String s, RecyclerView v, int dx, int dy) { }
        @Override public void onScrollStateChanged2(ExposeCache<Integer, String> c, String s, RecyclerView v, int st) { }
        @Override public void onChildAttached(ExposeCache<Integer, String> c, String s, RecyclerView v, View child) { attached.add(child); }
        @Override public void onChildDetached(ExposeCache<Integer, String> c, String s, RecyclerView v, View child) { }
    }

    private static RecyclerView laidOutList(int items) {
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                TextView tv = new TextView(p.getContext());
                // Rows are 10 pixels high in a 100-pixel list, so all three items are laid out.
                tv.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(tv) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder h, int i) { }
            @Override public int getItemCount() { return items; }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        return view;
    }

    @Test
    public void refreshReplaysLaidOutChildrenOnlyWhileStarted() {
        RecyclerView view = laidOutList(3);
        Recorder recorder = new Recorder();
        RecyclerViewZone<Integer, String> zone = new RecyclerViewZone<>(view, recorder, null, "feed");
        // Before start, refresh reports nothing.
        zone.refresh();
        assertTrue(recorder.attached.isEmpty());
        zone.start();
        // Once started, refresh sends each of the three laid-out children to onChildAttached.
        zone.refresh();
        assertEquals(3, recorder.attached.size());
        zone.stop();
        // After stop, refresh adds nothing, so the count stays at 3.
        zone.refresh();
        assertEquals(3, recorder.attached.size());
        // Keeps the list from being collected before this line while the zone is still in use.
        java.lang.ref.Reference.reachabilityFence(view);
    }

    @Test
    public void zoneWithoutSceneIsStillFoundByTheRegistry() {
        // The zone holds its list weakly: the test keeps it reachable, or a collection makes start a no-op.
        RecyclerView view = laidOutList(1);
        RecyclerViewZone<Integer, String> zone = new RecyclerViewZone<>(view, new Recorder(), null);
        ZoneRegistryImpl<Integer, String> registry = new ZoneRegistryImpl<>();
        registry.addZone(zone);
        // Starting an unrelated scene leaves the zone stopped.
        registry.startScene("other");
        assertFalse(zone.isStarted());
        // The zone was made without a scene, so its own getScene value is what the registry must
        // match.
        registry.startScene(zone.getScene());
        assertTrue(zone.isStarted());
        java.lang.ref.Reference.reachabilityFence(view);
    }
}
