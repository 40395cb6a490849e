/*
 * Implements MediaEventListener with empty start, pause and stop callbacks, for callers that need
 * a listener but ignore its events.
 */
package com.taobao.gardelix.framework.listener;

import com.valtebex.taolive.sdk.core.listener.MediaEventListener;

public class NoOpLifecycleListener implements MediaEventListener {


    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
