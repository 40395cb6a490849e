/*
 * Buffers voice chunks delivered through onVoice and feeds them to a sample sink from its own
 * handler thread. Incoming data is copied and posted to that thread, where it joins a pending
 * queue, reusing an array from a free queue when the lengths match. After setSink assigns a sink,
 * a drain message repeatedly passes fillBuffer to the sink's read, which copies one pending chunk
 * per call. The drain message then reschedules itself at once after progress, or after a 100 ms
 * wait when nothing was read. writeAsync stops the loop, drops every queued chunk and clears the
 * sink, and close quits the thread.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.api.function.PairConsumer;
import com.taobao.tixel.api.function.TriConsumer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class VoiceQueue
	implements Handler.Callback, IVoiceListener, AudioChannel {

	private static final int MSG_DRAIN = 1;
	/**
	 * Milliseconds to wait before draining again after a drain produced no bytes.
	 */
	private static final int DELAY = 100;

	private HandlerThread workerThread;
	private Handler handler;

	/**
	 * Chunks waiting for the sink, in arrival order; concurrent because writeAsync clears both
	 * queues from the caller's thread while the worker thread uses them.
	 */
	private Queue<byte[]> pendingChunks;
	/**
	 * Arrays already handed to the sink, kept so later chunks of the same length can reuse them.
	 */
	private Queue<byte[]> freeChunks;

	private MediaFormat format;

	/**
	 * Written only through assignSink; onVoice and the drain loop read it, and a null value stops
	 * both.
	 */
	private SampleSource<ByteBuffer> sink;

	public VoiceQueue() {
		pendingChunks = new ConcurrentLinkedQueue<>();
		freeChunks = new ConcurrentLinkedQueue<>();
		workerThread = new HandlerThread("VoiceQueue");
		workerThread.start();
		handler = new Handler(workerThread.getLooper(), this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (MSG_DRAIN == msg.what) {
			int generated = drainToSink();
			scheduleDrain(generated);
		}

		// The message is always reported as handled, whatever its what code.
		return true;
	}

	@Override
    public void close() {
		// quitSafely still runs messages already due, then drops later ones; after that
		// handler.post returns false, so dispatchSink returns null.
		workerThread.quitSafely();
    }

	@Override
	public void setEnabled(boolean isEnabled) {
    }

	@Nullable
    @Override
    public MediaFormat getFormat() {
        return format;
    }

    @Override
	public void setFormatListener(@Nullable PairConsumer<MediaTrack, MediaFormat> listener) {
	}

	@Override
	public void setFormatCallback(@Nullable TriConsumer<MediaTrack, MediaFormat, Throwable> callback) {
	}

    @Override
    public void addTrack(int trackId, @NonNull MediaFormat format) {
		// Only the latest format is kept, and trackId is not used.
		this.format = format;
    }

	@Override
	public FrameSink getEndpoint() {
		return this;
	}

	@Override
	public boolean isReady() {
		// Always true; nothing needs setting up after construction.
		return true;
	}

	@Override
	public void prepare() {
    }

	@Override
	public void flush() {
    }

	@Override
	public void setSink(@NonNull SampleSource<ByteBuffer> sink) {
		// Off the worker thread, the assignment is posted first, so the drain message queued after
		// it on the same looper finds the sink already set.
		dispatchSink(sink);
		handler.sendEmptyMessage(MSG_DRAIN);
	}

	@Override
	public Future<Void> writeAsync(@NonNull SampleSource<ByteBuffer> sink) {
		// Pending drains are removed before the queues are cleared, so no drain reads chunks while
		// they are being dropped.
		handler.removeMessages(MSG_DRAIN);
		pendingChunks.clear();
		freeChunks.clear();
		// Returns a future only when the clearing of the sink had to be posted; on the worker
		// thread it returns null.
		return dispatchSink(null);
	}

	// Assigns the sink on the handler thread; returns a future when the assignment had to be posted.
	private Future<Void> dispatchSink(SampleSource<ByteBuffer> sink0) {
		if (ThreadUtils.isCurrentThread(handler)) {
			assignSink(sink0);
			return null;
		}

		FutureTask<Void> future = new FutureTask<>(() -> setSinkSync(sink0));
		// post fails once the looper has quit; null is then returned and the sink is left
		// unchanged.
		return handler.post(future) ? future : null;
	}

	/**
	 * Wraps assignSink as a callable for FutureTask, returning null as the Void result.
	 */
	private Void setSinkSync(SampleSource sink0) throws Exception {
		assignSink(sink0);
		return null;
	}

	private void assignSink(SampleSource<ByteBuffer> sink0) {
		sink = sink0;
	}

    /**
     * Chunks are taken only while a sink is set. data is copied now, because the caller may reuse
     * its array once this returns, and the copies are posted in arrival order.
     */
    @Override
    public void onVoice(final byte[] data, final long timestamp, final boolean isRemaining) {
		if (null == sink) return;
		final byte[] copy = data.clone();
		handler.post(() -> enqueueChunk(copy));
	}

	private void enqueueChunk(byte[] data) {
		// A free array is reused only when its length matches; for example, a free 2048-byte array
		// meeting 1024 bytes of data is dropped and a new 1024-byte array is allocated.
		byte[] chunk = freeChunks.poll();

		if (null == chunk || chunk.length != data.length) {
			chunk = new byte[data.length];
		}

		System.arraycopy(data, 0, chunk, 0, data.length);
		pendingChunks.add(chunk);
	}

	private int drainToSink() {
		// Reads the field once, so the null check and the read use the same sink.
		SampleSource<ByteBuffer> sink = this.sink;
		if (null == sink) return 0;
		return sink.read(this::fillBuffer);
	}

	private int fillBuffer(ByteBuffer buffer) {
		// An empty queue yields 0, which scheduleDrain turns into a delayed retry.
		byte[] chunk = pendingChunks.poll();
		if (null == chunk) return 0;

		// The array goes back to the free queue as soon as it is taken.
		freeChunks.offer(chunk);

		((Buffer) buffer).clear();
		// The buffer needs at least the chunk's length in capacity, or put throws
		// BufferOverflowException.
		buffer.put(chunk);
		((Buffer) buffer).position(0);

		// After position is reset to 0 the limit is left at the capacity, so the returned length
		// is what tells the reader how many bytes are valid.
		return chunk.length;
	}

	private void scheduleDrain(int generated) {
		// The loop ends while no sink is set; setSink sends a new drain message to restart it.
		if (null == sink) return;

		// A drain that returned 0 bytes waits 100 ms before the next try; any positive count
		// drains again immediately.
		if (generated <= 0) {
			handler.sendEmptyMessageDelayed(MSG_DRAIN, DELAY);
		}
		else {
			handler.sendEmptyMessage(MSG_DRAIN);
		}
	}
}
