package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Looks at the audio track of a file.
 */
public class AudioExtractor {

    /** The file has an audio track in a format other than AAC. */
    public static final int NOT_SUPPORT_TYPE = -1;
    /** The file's audio track is AAC, the format the composer writes. */
    public static final int TYPE_AAC = 1;

    private String mSrc;
    private long mStartMs;
    private long mDurationMs;

    /** Cuts the audio of src from startMs, durationMs long. */
    public AudioExtractor(String src, long startMs, long durationMs) {
        mSrc = src;
        mStartMs = startMs;
        mDurationMs = durationMs;
    }

    /** Writes the cut audio track next to the source as an m4a; its path, or null when it can't be cut. */
    public String extract() {
        String out = mSrc + "_" + mStartMs + "_" + mDurationMs + ".m4a";
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(mSrc);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                }
            }
            if (track < 0) {
                return null;
            }
            extractor.selectTrack(track);
            muxer = new MediaMuxer(out, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(extractor.getTrackFormat(track));
            muxer.start();
            long startUs = mStartMs * 1000, endUs = (mStartMs + mDurationMs) * 1000;
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endUs) {
                info.set(0, size, Math.max(0, extractor.getSampleTime() - startUs), extractor.getSampleFlags());
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return out;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The type of the file's first audio track: TYPE_AAC, NOT_SUPPORT_TYPE for any other format, or
     * 0 when the file can't be read or holds no audio.
     */
    public static int checkAudio(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    return MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime) ? TYPE_AAC : NOT_SUPPORT_TYPE;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
    }
}
