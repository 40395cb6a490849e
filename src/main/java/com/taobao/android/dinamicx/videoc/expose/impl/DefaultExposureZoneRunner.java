/*
 * Keeps a set of registered exposure zones and starts or stops them, either all at once or only
 * those whose key equals a given scene name. Starting a zone calls its attach and stopping calls
 * its detach. Zones are found by a linear scan of the set, so the order follows the HashSet, not
 * registration order.
 */
package com.taobao.android.dinamicx.videoc.expose.impl;

import android.support.annotation.NonNull;

import com.taobao.android.dinamicx.videoc.expose.core.IExposureZone;
import com.taobao.android.dinamicx.videoc.expose.core.IExposureZoneRunner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultExposureZoneRunner<ExposeKey, ExposeData> implements
        IExposureZoneRunner<ExposeKey, ExposeData> {
    /**
     * The set relies on each zone's equals and hashCode, so registering the same instance twice
     * keeps one entry and it is attached once per run.
     */
    private final Set<IExposureZone<ExposeKey, ExposeData>> mZones = new HashSet<>();

    /**
     * Add Exposure Zone
     */
    @Override
    public void registerExposureZone(@NonNull IExposureZone<ExposeKey, ExposeData> zone) {
        mZones.add(zone);
    }

    @Override
    public void runZone() {
        for (IExposureZone<ExposeKey, ExposeData> zone : mZones) {
            this.runZone(zone);
        }
    }

    public void runZone(@NonNull IExposureZone<ExposeKey, ExposeData> zone){
        zone.attach();
    }

    @Override
    public void runZone(@NonNull String scene) {
        for (IExposureZone<ExposeKey, ExposeData> zone : mZones) {
            // Scene matching is exact string equality with the zone key; several zones may share a
            // key and each match is attached. An AbstractExposureZone built with a null key
            // matches "default_exposure".
            if (zone.key().equals(scene)) {
                zone.attach();
            }
        }
    }

    @Override
    public void stopZone() {
        for (IExposureZone<ExposeKey, ExposeData> zone : mZones) {
            this.stopZone(zone);

        }
    }

    public void stopZone(@NonNull IExposureZone<ExposeKey, ExposeData> zone){
        zone.detach();
    }

    @Override
    public void stopZone(@NonNull String scene) {
        for (IExposureZone<ExposeKey, ExposeData> zone : mZones) {
            if (zone.key().equals(scene)) {
                this.stopZone(zone);
            }
        }
    }

    /**
     * zones
     */
    @Override
    public Collection<IExposureZone<ExposeKey, ExposeData>> zones() {
        // Returns the live backing set, not a copy, so changes made through it alter which zones
        // later runs and stops reach.
        return mZones;
    }

    /**
     * find zones
     */
    @Override
    public List<IExposureZone<ExposeKey, ExposeData>> findZonesBySceneName(@NonNull String scene) {
        // A new list is built on each call; an unmatched scene yields an empty list, never null.
        List<IExposureZone<ExposeKey, ExposeData>> list = new ArrayList<>();
        for (IExposureZone<ExposeKey, ExposeData> zone : mZones) {
            if (zone.key().equals(scene)) {
                list.add(zone);
            }
        }

        return list;
    }
}
