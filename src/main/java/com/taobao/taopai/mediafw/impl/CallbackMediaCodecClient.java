/*
 * Drives a MediaCodec through its asynchronous callback interface. The callback object forwards
 * each codec event (input slot free, output ready, error, format change) to the CodecNode notify
 * methods. getSurface registers that callback, creates an input surface if needed, and starts the
 * codec. Registration happens before start because MediaCodec takes a callback only while not yet
 * started.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import java.nio.ByteBuffer;

@RequiresApi(21)
public class CallbackMediaCodecClient extends CodecNode {

	private MediaCodec.Callback callback = new MediaCodec.Callback() {
		@Override
		public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec, int inIndex) {
			notifyInputAvailable(inIndex);
		}

		@Override
		public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec, int outIndex, @NonNull MediaCodec.BufferInfo info) {
			notifyOutputAvailable(outIndex, info);
		}

		@Override
		public void onError(@NonNull MediaCodec mediaCodec, @NonNull MediaCodec.CodecException e) {
			notifyError(e);
		}

		@Override
		public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec, @NonNull MediaFormat mediaFormat) {
			notifyFormatChanged(mediaFormat);
		}
	};

	public CallbackMediaCodecClient(MediaCodec codec, MediaCodecNode callback, Looper looper) {
		super(codec, callback, looper);
	}

	@Override
	public Surface getSurface() {
		// On API 23 and up, callbacks are delivered on this node's handler; on 21 and 22 only the
		// overload without a handler exists.
		if (23 <= Build.VERSION.SDK_INT) {
			codec.setCallback(callback, handler);
		}
		else if (21 <= Build.VERSION.SDK_INT) {
			codec.setCallback(callback);
		}
		// createInputSurface must also come before start; when the listener takes no surface
		// input, null is returned.
		final Surface surface = listener.isSurfaceInput() ? codec.createInputSurface() : null;
		codec.start();
		return surface;
	}

    @Override
    public ByteBuffer getInputBuffer(int slotIndex) {
        return codec.getInputBuffer(slotIndex);
    }

    @Override
    public ByteBuffer getOutputBuffer(int slotIndex) {
        return codec.getOutputBuffer(slotIndex);
    }

    @Override
    public void queueInput(int outIndex, long when) {
        codec.releaseOutputBuffer(outIndex, when);
    }
}
