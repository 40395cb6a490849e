/*
 * Exposes an audio encoder as a media track endpoint by passing lifecycle, format and sink calls
 * through to it. The encoder is also held as the channel, so getEndpoint, getFormat, setSink and
 * writeAsync reach the same object that prepare, flush and close act on. Track, listener and close
 * calls go to the encoder first and then to a voice queue when one is held. The encoder is built
 * with the handler passed to the constructor, and the session is only stored.
 */
package com.taobao.taopai.mediafw.impl.audio;

import android.media.MediaFormat;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.media.audio.AudioEncoder;
import com.taobao.taopai.mediafw.SampleSource;
import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.api.function.PairConsumer;
import com.taobao.tixel.api.function.TriConsumer;

import java.nio.ByteBuffer;
import java.util.concurrent.Future;

public class AudioPipeline implements MediaTrackEndpoint {
    private AudioEncoder encoder;
    private Session session;

	private VoiceQueue voiceQueue;

    private AudioChannel channel;

    public AudioPipeline(Session session, Handler encoderHandler) {
        this.session = session;

		this.encoder = new AudioEncoder(encoderHandler);
		// The encoder is also used as the channel, so frame writes and format queries reach the
		// same object as the lifecycle calls.
		this.channel = encoder;
    }

    @Override
    public void setEnabled(boolean enabled) {
		encoder.setEnabled(enabled);
    }

	@Override
	public FrameSink getEndpoint() {
		return channel;
	}

    @Override
    public boolean isReady() {
        return encoder.isReady();
    }

    @Override
    public void prepare() {
		encoder.prepare();
    }

    @Override
    public void flush() {
		encoder.flush();
    }

    @Override
    public void close() {
		// The encoder is closed first; a held voice queue then has its worker thread quit.
		encoder.close();

		if (null != voiceQueue) {
			voiceQueue.close();
		}
    }

    @Nullable
    @Override
    public MediaFormat getFormat() {
		return channel.getFormat();
    }

    @Override
    public void addTrack(int trackId, @NonNull MediaFormat format) {
		encoder.addTrack(trackId, format);

		// The queue stores the same format, so its getFormat matches the encoder's track.
		if (null != voiceQueue) {
			voiceQueue.addTrack(trackId, format);
		}
    }

    @Override
    public void setFormatListener(@Nullable PairConsumer<MediaTrack, MediaFormat> sink) {
        // Listeners and callbacks go to the encoder and, when present, the voice queue; null is
        // passed through unchanged.
        encoder.setFormatListener(sink);

		if (null != voiceQueue) {
			voiceQueue.setFormatListener(sink);
		}
    }

    @Override
    public void setFormatCallback(@Nullable TriConsumer<MediaTrack, MediaFormat, Throwable> sink) {
		encoder.setFormatCallback(sink);

		if (null != voiceQueue) {
			voiceQueue.setFormatCallback(sink);
		}
    }

	@Override
	public void setSink(@NonNull SampleSource<ByteBuffer> source) {
		channel.setSink(source);
	}

	@Override
	public Future<Void> writeAsync(@NonNull SampleSource<ByteBuffer> source) {
		return channel.writeAsync(source);
	}
}
