/*
 * Drives a MediaCodec without callbacks by polling on the node's handler. getSurface starts the
 * codec, caches its buffer arrays and sends the first poll message. Each poll dequeues at most one
 * input slot and one output slot without waiting, forwards them to the CodecNode notify methods,
 * and schedules the next poll 15 ms later. flush sets a flag that ends the loop at the next poll.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class PollingMediaCodecClient extends CodecNode {

	public static final String TAG = "MediaCodecClientV20";

	public static final int WHAT_PRE_LOLLIPOP_CODEC = 101;

    private ByteBuffer[] inputBuffers;
    private ByteBuffer[] outputBuffers;
    private AtomicBoolean stopped = new AtomicBoolean(false);

    public PollingMediaCodecClient(MediaCodec codec, MediaCodecNode callback, Looper looper) {
        super(codec, callback, looper);
    }

	@Override
	public Surface getSurface() {
		// createInputSurface must come before start; with no surface input, null is returned.
		final Surface surface = listener.isSurfaceInput() ? codec.createInputSurface() : null;
		codec.start();
        // The buffer arrays are fetched after start, and getInputBuffer and getOutputBuffer index
        // them by slot number.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        stopped.set(false);
		handler.sendEmptyMessage(WHAT_PRE_LOLLIPOP_CODEC);
		return surface;
	}

	private void pollCodec() {
	    if (stopped.get()) {
	        return;
        }
		if (!listener.isSurfaceInput()) {
			// - when surfaceInput is connected,
			//   system will do that for me
			final int inIndex = codec.dequeueInputBuffer(0);
			// A timeout of 0 makes the dequeue return at once; a negative index means no free slot
			// this round.
			if (0 <= inIndex) {
				notifyInputAvailable(inIndex);
			}
		}
		{

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int outIndex = codec.dequeueOutputBuffer(info, 0);
			if (0 <= outIndex) { // success
				notifyOutputAvailable(outIndex, info);
			} else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
				// The output array was replaced, so later slot lookups must use the new one.
				outputBuffers = codec.getOutputBuffers();
			} else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				notifyFormatChanged(codec.getOutputFormat());
			}

		}

        // The next poll is scheduled whatever happened this round, so polling continues until
        // flush sets the flag.
        handler.sendEmptyMessageDelayed(WHAT_PRE_LOLLIPOP_CODEC, 15);
	}

	@Override
	public void flush() {
        // Ends the polling loop; the codec itself is not stopped here.
        stopped.set(true);
	}

    @Override
    public ByteBuffer getInputBuffer(int slotIndex) {
        return inputBuffers[slotIndex];
    }

    @Override
    public ByteBuffer getOutputBuffer(int slotIndex) {
        return outputBuffers[slotIndex];
    }

    @Override
    public void queueInput(int outIndex, long when) {
        codec.releaseOutputBuffer(outIndex, true);
    }

    @Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case WHAT_PRE_LOLLIPOP_CODEC:
			pollCodec();
			break;
		}
		// The poll message is still passed on to the base handler.
		return super.handleMessage(message);
	}
}
