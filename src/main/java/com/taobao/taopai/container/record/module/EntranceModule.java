/*
 * Lazily builds and caches the primary and secondary tool fragments of a record-page entrance, and
 * binds each fragment to this module when it is created. Subclasses supply the fragments by
 * overriding the two create hooks. Each getter reapplies the current arguments Bundle on every
 * call, so setArguments must run before a getter for new values to reach the fragment.
 */
package com.taobao.taopai.container.record.module;

import android.os.Bundle;

/**
 * 用来描述录制首页入口列表
 */
public abstract class EntranceModule extends RecordModule {

    public static final String ACTION_HIDE_ENTRANCE = "action_hide_entrance";
    public static final String ACTION_SHOW_ENTRANCE = "action_show_entrance";

    private MediaCaptureToolFragment fragment;
    private MediaCaptureToolFragment secondaryFragment;

    public Bundle arguments;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final MediaCaptureToolFragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                fragment.setModule(this);
            }
        }
        // Arguments are set on every call, not only at creation, so a cached fragment picks up the
        // latest Bundle.
        fragment.setArguments(arguments);
        return fragment;
    }

    public final MediaCaptureToolFragment getSecondaryFragment() {
        if (secondaryFragment == null) {
            secondaryFragment = createSecondaryFragment();
            if (secondaryFragment != null) {
                secondaryFragment.setModule(this);
            }
        }
        secondaryFragment.setArguments(arguments);
        return secondaryFragment;
    }


    /**
     * The default returns null; a subclass that needs this fragment overrides the hook.
     */
    protected MediaCaptureToolFragment createFragment() {
        return null;
    }

    protected MediaCaptureToolFragment createSecondaryFragment() {
        return null;
    }
}
