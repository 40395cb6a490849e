/*
 * Registers one zone keyed "feed" and one with a null key, runs and stops zones by key, then looks
 * zones up by scene name. Each zone's exposure logs prepare and destroy along with the zone key,
 * so the log shows which zones each call reached.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import static org.junit.Assert.*;

import com.taobao.android.dinamicx.videoc.expose.core.AbstractExposureZone;
import com.taobao.android.dinamicx.videoc.expose.core.IExposure;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DefaultExposureZoneRunnerTest {

    static class Zone extends AbstractExposureZone<String, String> {
        final List<String> calls;
        Zone(String key, List<String> calls) { super(key); this.calls = calls; }
        @Override public IExposure<String, String> exposure() {
            return new IExposure<String, String>() {
                @Override public void prepare() { calls.add("prepare " + key()); }
                @Override public void destroy() { calls.add("destroy " + key()); }
            };
        }
        @Override public void triggerReExpose() { }
    }

    @Test
    public void sceneRunsAndStopsOnlyZonesWithThatKey() {
        List<String> calls = new ArrayList<>();
        DefaultExposureZoneRunner<String, String> runner = new DefaultExposureZoneRunner<>();
        runner.registerExposureZone(new Zone("feed", calls));
        // A null key falls back to the default key, as the "destroy default_exposure" entry shows.
        runner.registerExposureZone(new Zone(null, calls));
        runner.runZone("feed");
        runner.stopZone(AbstractExposureZone.DEFAULT_ZONE_KEY);
        assertEquals(java.util.Arrays.asList("prepare feed", "destroy default_exposure"), calls);
        assertEquals(1, runner.findZonesBySceneName("feed").size());
        // Scene lookup is case-sensitive, so "Feed" finds nothing.
        assertTrue(runner.findZonesBySceneName("Feed").isEmpty());
    }
}
