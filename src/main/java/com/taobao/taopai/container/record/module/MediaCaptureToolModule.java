/*
 * Base for a capture tool module that lazily builds two optional fragments, an overlay and an
 * inside-content one, through hooks that return null by default. Each getter binds a newly created
 * fragment to this module and then hands it the module's current bundle as arguments. setBundle
 * therefore has to run before a getter for that bundle to reach the fragment.
 */
package com.taobao.taopai.container.record.module;

import android.os.Bundle;

public abstract class MediaCaptureToolModule extends IMediaCaptureModule {
    public static final String ACTION_SHOW_ENTRANCE = "action_show_entrance";
    public static final String ACTION_HIDE_ENTRANCE = "action_hide_entrance";
    private MediaCaptureToolFragment mOverlayFragment;
    private MediaCaptureToolFragment mInsideFragment;
    public Bundle mBundle;

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public final MediaCaptureToolFragment getOverlayFragment() {
        if (mOverlayFragment == null) {
            mOverlayFragment = createOverlayFragment();
            if (mOverlayFragment != null) {
                mOverlayFragment.setModule(this);
            }
        }
        // Returns null when createOverlayFragment is not overridden.
        if (mOverlayFragment != null) {
            // Arguments are reapplied on every call, not only on creation, so a bundle set after
            // the first call still reaches the cached fragment.
            mOverlayFragment.setArguments(mBundle);
        }
        return mOverlayFragment;
    }

    public final MediaCaptureToolFragment getInsideContentFragment() {
        if (mInsideFragment == null) {
            mInsideFragment = createInsideContentFragment();
            if (mInsideFragment != null) {
                mInsideFragment.setModule(this);
            }
        }
        // Returns null when createInsideContentFragment is not overridden.
        if (mInsideFragment != null) {
            mInsideFragment.setArguments(mBundle);
        }
        return mInsideFragment;
    }

    protected MediaCaptureToolFragment createInsideContentFragment() {
        return null;
    }

    protected MediaCaptureToolFragment createOverlayFragment() {
        return null;
    }

}
