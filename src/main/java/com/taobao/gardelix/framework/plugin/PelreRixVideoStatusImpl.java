/*
 * Video status listener whose end, anchor-back and anchor-leave callbacks all do nothing, so these
 * events are ignored.
 */
package com.taobao.gardelix.framework.plugin;

import com.valtebex.taolive.sdk.core.interfaces.IOnVideoStatusListener;

public class PelreRixVideoStatusImpl implements IOnVideoStatusListener {

    @Override
    public void onEnd() {

    }

    @Override
    public void onAnchorBack() {

    }

    @Override
    public void onAnchorLeave() {

    }

}
