/*
 * Decodes an audio file on a worker thread and streams its PCM to an AudioTrack played at a scaled
 * rate. start opens the file, picks the first audio track and configures a decoder, then hands the
 * extractor, codec and format to decode on a new thread, which owns and releases all three plus
 * the AudioTrack. The volatile state is the only signal between the threads: stop clears it and
 * joins the worker, and the worker sets it back to Stopped when it ends, so getState also reports
 * a natural end of the file.
 */
package com.taobao.taopai.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays a music file (an MP3 or any audio the platform decodes) at a speed given at construction,
 * for the API levels whose media player can't change speed: the file is decoded on a thread of its
 * own and its PCM written to an AudioTrack whose playback rate is the sample rate times the speed.
 */
public class MP3RadioStreamPlayer {

    public enum State {
        Stopped, Playing
    }

    private final float speed;
    private String path;
    private volatile State state = State.Stopped;
    private Thread thread;

    public MP3RadioStreamPlayer(float speed) {
        this.speed = speed;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public State getState() {
        return state;
    }

    /** Opens the file (a failure to open it is thrown) and starts playing it on its own thread. */
    public void start() throws IOException {
        // Ends and joins any earlier playback first, so two workers never run at once and the old
        // decoder is freed before a new one is made.
        stop();
        final MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        int track = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                track = i;
                break;
            }
        }
        // No track's MIME starts with "audio/": the extractor is released here because no worker
        // will take it over.
        if (track < 0) {
            extractor.release();
            throw new IOException("no audio track in " + path);
        }
        extractor.selectTrack(track);
        final MediaFormat format = extractor.getTrackFormat(track);
        final MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        // The codec is only configured here; it is started on the worker, inside the try whose
        // finally releases it.
        codec.configure(format, null, null, 0);
        state = State.Playing;
        thread = new Thread(() -> decode(extractor, codec, format), "MP3RadioStreamPlayer");
        thread.start();
    }

    private void decode(MediaExtractor extractor, MediaCodec codec, MediaFormat format) {
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Any channel count other than 1 is played as stereo.
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        try {
            // Scales the output rate: at 44100 Hz and speed 1.5 the track plays at (int) 66150.0 =
            // 66150 Hz, so the same PCM lasts two thirds as long; the cast drops any fraction.
            audioTrack.setPlaybackRate((int) (sampleRate * speed));
            codec.start();
            audioTrack.play();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Rechecked on every pass; each dequeue waits at most 10 ms, so after stop the worker
            // leaves within about two timeouts plus one blocking write.
            while (state == State.Playing) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means the extractor has no more samples: one empty
                        // buffer flagged end-of-stream is queued and input feeding stops.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                // Negative results (try again later, format or buffer changes) are skipped and the
                // loop polls again.
                if (out >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    byte[] pcm = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(pcm);
                    // In stream mode this write blocks until the track takes the data, which paces
                    // decoding to playback.
                    audioTrack.write(pcm, 0, pcm.length);
                    codec.releaseOutputBuffer(out, false);
                    // Checked after the write, so the last buffer's samples are still played
                    // before the loop ends.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Reached alike on stop, end of file or a runtime failure.
            state = State.Stopped;
            audioTrack.release();
            codec.release();
            extractor.release();
        }
    }

    /** Stops playing; the decoding thread ends and frees the decoder and the audio track. */
    public void stop() {
        state = State.Stopped;
        Thread t = thread;
        thread = null;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the worker may still be running when this returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
        // After release, start needs a new setDataSource.
        path = null;
    }
}
