package com.taobao.tixel.api.capture;

import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.api.function.PairConsumer;
import com.taobao.tixel.api.function.TriConsumer;

import java.io.Closeable;

/**
 * A media track represents an input sequence of recorded
 * frames for which selective encoding can occur.
 */
public interface MediaTrack extends Closeable {

    /**
     * Null until a format is known for this track.
     */
    @Nullable
    MediaFormat getFormat();

    void addTrack(int trackIndex, @NonNull MediaFormat formatHint);

    void setFormatListener(@Nullable PairConsumer<MediaTrack, MediaFormat> listener);

    /**
     * The callback gets either the resulting format or the failure that stopped it.
     */
    void setFormatCallback(@Nullable TriConsumer<MediaTrack, MediaFormat, Throwable> callback);

    /**
     * activate or deactivate the encoding for this track
     *
     * @param enabled true, activate this track, otherwise deactivated.
     */
    void setEnabled(boolean enabled);

    /**
     * flush the remaining frames
     */
    void flush();

    void prepare();

    FrameSink getEndpoint();

    @Override
    void close();

}
