/*
 * Holds the patches of one zip version, indexed by library name, together with a mode string
 * supplied by the caller.
 */
package com.taobao.android.sopatch.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SoPatchGroup {
    private final Map<String, SoPatch> map = new HashMap<>();
    private final int patchVersion;
    private final String mode;

    public SoPatchGroup(int patchVersion, String mode) {
        this.patchVersion = patchVersion;
        this.mode = mode;
    }

    public int patchVersion() {
        return patchVersion;
    }

    public void addPatch(SoPatch patch) {
        if (patch != null) {
            // A later patch with the same library name replaces the earlier one, so size counts
            // distinct names.
            map.put(patch.libName(), patch);
        }
    }

    public SoPatch getPatch(String key) {
        // A null or empty name returns null without a map lookup.
        if (!TextUtils.isEmpty(key)) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it alter this group.
     */
    public Map<String, SoPatch> getSoPatches() {
        return map;
    }


    public String mode() {
        return mode;
    }

    public int size() {
        return map.size();
    }

    @Override
    public String toString() {
        return map.keySet().toString();
    }
}
