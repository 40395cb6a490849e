package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.taobao.taopai.media.MediaComponent;

public abstract class SurfaceOutput extends MediaComponent {
    /**
     * Opens the output.
     *
     * @param path {@link String} <code>path</code>
     * @param context {@link Context} <code>context</code>
     * @param uri {@link Uri} uri
     */
    public abstract void open(@Nullable String path, @Nullable Context context, @Nullable Uri uri);

    /**
     * Sets the output <code>surface</code>.
     *
     * @param surface <code>surface</code>
     */
    public abstract void setOutputSurface(Surface surface);

    /**
     * Forwards only the first argument to selectTrack. formatIndex is not used here.
     */
    public boolean supportsCodec(int i, int formatIndex) {
      return selectTrack(i);
    }

    public abstract void release2();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    public abstract void setActive(boolean active);

    public abstract boolean isMuted();

    public abstract boolean seekTo(int position);

    public abstract boolean seekTo(int position, int mode);

    public abstract int getDuration();
}
