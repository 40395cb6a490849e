/*
 * Contract for an audio capture source. A caller configures it with a preferred sample rate and a
 * MediaFormat and learns the outcome through the configured or configure-failed listeners, both of
 * which accept null. It reads captured data through getAudioSource. getActiveFormat may return
 * null.
 */
package com.taobao.tixel.api.android.media;

import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.io.Closeable;

public interface AudioCaptureDevice extends Closeable {

    public void configure(final int preferredSampleRateInHz, final @NonNull MediaFormat audioFormat);

    public void realize();

    public void unrealize();

    public ExternalByteBufferSource getAudioSource();

    public @Nullable MediaFormat getActiveFormat();

    /**
     * Redeclaring close with no throws clause lets callers close the device without handling the
     * IOException that Closeable.close declares.
     */
    @Override
    public void close();

    public void setPermissionGranted(boolean isGranted);

    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> listener);

    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> listener);
}
