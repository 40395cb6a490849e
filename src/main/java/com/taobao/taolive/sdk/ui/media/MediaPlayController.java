package com.taobao.taolive.sdk.ui.media;

import android.view.ViewGroup;

/**
 * A player the live SDK controls and shows in its small window: an IMediaPlayer whose view is a
 * container the window can put its own marks into.
 */
public abstract class MediaPlayController implements IMediaPlayer {
    @Override
    public abstract ViewGroup getView();
}
