/*
 * Reads the device's OpenGL ES version once from the ActivityManager configuration info and turns
 * it into a coarse numeric level. Both results are kept in public fields for callers to read after
 * detectGlVersion.
 */
package com.ali.alihadeviceevaluator.opengl;

import android.app.ActivityManager;
import android.content.Context;

public class GlVersionDetector {
    /**
     * Zero means not yet detected, so a call with a null context leaves it for a later retry; any
     * nonzero value makes detectGlVersion return at once.
     */
    public float glVersion = 0;
    public int level;

    public GlVersionDetector() {
    }

    public void detectGlVersion(Context context) {
        if (glVersion != 0) {
            return;
        }
        if (context == null) {
            return;
        }
        // Fallback used when the reported string is null or when reading or parsing it throws.
        float glEsVersion = 2.0f;
        try {
            String strGlEsVersion = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().getGlEsVersion();
            if (strGlEsVersion != null) {
                glEsVersion = Float.parseFloat(strGlEsVersion);
            }
        } catch (Throwable t) {
            // suppress
            t.printStackTrace();
        }
        glVersion = glEsVersion;
        level = mapGlVersionToLevel(glVersion);
    }

    @Deprecated
    public int mapGlVersionToLevel(float glVersion) {
        // Values below 2.0 match no branch and keep 8. For example, 3.1 gives 7, 4.0 gives 9 and
        // 4.5 gives 10.
        int result = 8;
        if (glVersion > 4.0) {
            result = 10;
        } else if (glVersion >= 4.0) {
            result = 9;
        } else if (glVersion >= 3.2) {
            result = 8;
        } else if (glVersion >= 3.1f) {
            result = 7;
        } else if (glVersion >= 3.0) {
            result = 6;
        } else if (glVersion >= 2.0) {
            result = 3;
        }
        return result;
    }
}
