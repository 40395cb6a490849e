/*
 * Turns PCM chunks pushed through the IVoiceListener callback into samples pulled by a
 * TypedConsumerPort, all driven by a private HandlerThread. onVoice copies each chunk and posts it
 * to the handler, where it lands in a pending queue, reusing a cached array of the same length
 * when one is available. While a receiver is set, message 1 acts as a read tick. Each tick hands
 * at most one queued chunk to the receiver's consumeSample and then schedules the next tick: at
 * once after a successful read, or 100 ms later when nothing was read.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.taopai.mediafw.TypedConsumerPort;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.BiConsumer;
import com.taobao.tixel.api.function.TriConsumer;
import com.taobao.tixel.api.mediafw.ExternalByteBufferSource;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class RacePCMInputDevice implements Handler.Callback, IVoiceListener, IAudioCaptureAction
{

    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private TypedConsumerPort<ByteBuffer> receiver;
    private MediaFormat mActiveFormat;

    /**
     * mCacheQueue holds arrays already copied out to a receiver, kept for reuse by onVoice;
     * mPCMQueue holds filled chunks in arrival order until doRead takes them. Neither queue is
     * bounded.
     */
    private Queue<byte[]> mCacheQueue = new ConcurrentLinkedQueue<>();
    private Queue<byte[]> mPCMQueue = new ConcurrentLinkedQueue<>();

    public RacePCMInputDevice()
    {
        mHandlerThread = new HandlerThread("RacePCMInputDevice");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Message 1 is the read tick; any other message is ignored but still reported as handled.
        switch (msg.what) {
            case 1:
                scheduleRead(doRead());
                break;
        }
        return true;
    }

    @Override
    public void realize()
    {
    }

    @Override
    public void unrealize()
    {

    }

    @Override
    public void close()
    {
        // quitSafely lets messages that are already due run, then stops the looper and drops
        // delayed ones such as a pending 100 ms tick.
        mHandlerThread.quitSafely();
    }

    @Override
    public ExternalByteBufferSource getAudioSource()
    {
        return this;
    }

    @Override
    public @Nullable
    MediaFormat getActiveFormat()
    {
        return mActiveFormat;
    }

    @Override
    public void configure(int optionFlags, @NonNull MediaFormat mediaFormat)
    {
        // Only the format is kept, and optionFlags is ignored; getActiveFormat returns null until
        // this runs.
        mActiveFormat = mediaFormat;
    }

    @Override
    public void setOnConfigured(@Nullable BiConsumer<AudioCaptureDevice, MediaFormat> onConfigured)
    {

    }

    @Override
    public void setOnConfigureFailed(@Nullable TriConsumer<AudioCaptureDevice, MediaFormat, Throwable> onConfigureFailed)
    {

    }

    @Override
    public void setPermissionGranted(boolean permissionGranted)
    {

    }

    @Override
    public void startReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver)
    {
        setReceiver(receiver);
        // The tick is queued after the receiver switch that setReceiver posts, and the handler
        // runs both in order, so the first read already sees the new receiver.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public Future<Void> stopReceiving(@NonNull TypedConsumerPort<ByteBuffer> receiver)
    {
        // Pending ticks and buffered chunks are dropped before the receiver is cleared. The
        // returned Future is null when this runs on the handler thread or when the post fails.
        mHandler.removeMessages(1);
        mPCMQueue.clear();
        mCacheQueue.clear();
        return setReceiver(null);
    }

    @Override
    public boolean isEnableInput()
    {
        return true;
    }

    /**
     * Switches the receiver on the handler thread.
     */
    private Future<Void> setReceiver(TypedConsumerPort<ByteBuffer> receiver)
    {
        if (ThreadCompat.isCurrentThread(this.mHandler)) {
            doSetReceiver(receiver);
            return null;
        }

        FutureTask<Void> task = new FutureTask<>(() -> {
            doSetReceiver(receiver);
            return null;
        });

        // post fails once the looper is quitting, so null is returned and the receiver is left
        // unchanged.
        if (!this.mHandler.post(task)) {
            return null;
        }

        return task;
    }

    private void doSetReceiver(TypedConsumerPort<ByteBuffer> receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onVoice(byte[] data, long time, boolean isVad)
    {
        if (this.receiver == null) {
            return;
        }
        // data is copied here because the caller may reuse its array once onVoice returns.
        byte[] chunk = data.clone();
        // The copy is posted in arrival order, keeping the PCM queues confined to the handler
        // thread.
        mHandler.post(() -> {
            byte[] cache = mCacheQueue.poll();
            // Reuses returned buffers from mCacheQueue only when their size matches the chunk.
            if (cache == null || cache.length != chunk.length) {
                cache = new byte[chunk.length];
            }
            System.arraycopy(chunk, 0, cache, 0, chunk.length);
            mPCMQueue.add(cache);
        });
    }

    private int doRead()
    {
        if (this.receiver == null) {
            return 0;
        }

        // consumeSample's result becomes doRead's result: the chunk length, or 0 when no chunk is
        // waiting.
        return this.receiver.consumeSample(buffer -> {
            byte[] data = mPCMQueue.poll();
            if (data != null) {
                mCacheQueue.offer(data);
                buffer.clear();
                buffer.put(data);
                // clear leaves limit at capacity, so the returned length, not the buffer's limit,
                // tells the receiver how many bytes are valid.
                buffer.position(0);
                return data.length;
            }

            return 0;
        });

    }

    private void scheduleRead(int result)
    {
        // Without a receiver the chain of ticks ends, and only startReceiving starts it again.
        if (this.receiver == null) {
            return;
        }

        // For example, with three chunks queued, three ticks run back to back and the fourth finds
        // nothing, so polling drops to every 100 ms.
        if (result <= 0) {
            mHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }

}
