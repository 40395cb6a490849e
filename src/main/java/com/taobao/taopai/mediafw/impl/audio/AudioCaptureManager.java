/*
 * Presents one IAudioCapture that wraps a DefaultAudioCaptureDevice built on the given handler,
 * with an optional RacePCMInputDevice beside it. Permission, input-enabled, realize and unrealize
 * calls reach only the recorder device. Configuration and its callbacks go to both devices when
 * the second one exists. Streaming calls (source, active format, start and stop receiving) go to
 * whichever device mCurrentAudioCapture selects, and the constructor sets that to the recorder.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.android.DefaultAudioCaptureDevice;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.android.media.IAudioCapture;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class AudioCaptureManager implements IAudioCapture
{
    private SessionClient mSessionClient;
    private DefaultAudioCaptureDevice mAudioRecorderCapture;
    private RacePCMInputDevice mRacePCMInputCapture;

    /**
     * Device that streaming calls route to; it is assigned only in the constructor, so it is the
     * recorder device and is never null once the object exists.
     */
    private IAudioCaptureAction mCurrentAudioCapture;

    public AudioCaptureManager(SessionClient sessionClient, Handler handler)
    {
        this.mSessionClient = sessionClient;
        this.mAudioRecorderCapture = new DefaultAudioCaptureDevice(handler);
        mCurrentAudioCapture = mAudioRecorderCapture;
    }

    @Override
    public void setPermissionGranted(boolean granted)
    {
        mAudioRecorderCapture.setPermissionGranted(granted);
    }

    @Override
    public boolean isEnableInput()
    {
        return mAudioRecorderCapture.isEnableInput();
    }

    @Override
    public void realize()
    {
        mAudioRecorderCapture.realize();
    }

    @Override
    public void unrealize()
    {
        mAudioRecorderCapture.unrealize();
    }

    @Override
    public void close()
    {
        mAudioRecorderCapture.close();
        // The recorder is closed unconditionally; the second device is closed only when it exists.
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.close();
        }
    }

    @Override
    public ExternalByteBufferSource getAudioSource()
    {
        // Hands out the selected device itself, so the caller pulls buffers straight from that
        // device rather than through this wrapper.
        return mCurrentAudioCapture;
    }

    @Override
    public @Nullable
    MediaFormat getActiveFormat()
    {
        return mCurrentAudioCapture.getActiveFormat();
    }

    @Override
    public void configure(int index, @NonNull MediaFormat format)
    {
        // Both devices get the same index and format, which keeps their active formats in step.
        mAudioRecorderCapture.configure(index, format);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.configure(index, format);
        }
    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> consumer)
    {
        mAudioRecorderCapture.setOnConfigured(consumer);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.setOnConfigured(consumer);
        }
    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> consumer)
    {
        mAudioRecorderCapture.setOnConfigureFailed(consumer);
        if (mRacePCMInputCapture != null) {
            mRacePCMInputCapture.setOnConfigureFailed(consumer);
        }
    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver)
    {
        // startReceiving and stopReceiving each read mCurrentAudioCapture at call time, so the
        // same receiver is stopped on the device it was started on.
        mCurrentAudioCapture.startReceiving(receiver);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver)
    {
        return mCurrentAudioCapture.stopReceiving(receiver);
    }

}
