/*
 * Writes encoded or raw media tracks into a container through a native muxer bound to an
 * IOContext. The constructor hands ownership of the IOContext to native code. addTrack turns an
 * Android MediaFormat into a codec id, dimensions or audio parameters, plus packed codec-specific
 * data. start, writeSampleData and stop drive the native writer and turn negative codes into
 * PlatformIOException. close releases the IOContext and then the native muxer. A zero handle marks
 * the muxer as closed, and the top bit of flags switches finalize from closing the muxer to only
 * reporting a leak.
 */
package com.taobao.taopai.media;

import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.media.ff.FormatConverter;
import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMuxer implements Closeable {

    private final IOContext ioContext;
    private final int flags;
    private final ErrorReporter reporter;

    private long nativeHandle;

    public MediaMuxer(String path, ErrorReporter reporter, int flags) throws IOException {
        // Convenience form: opens an IOContext on path with true as its second argument, and
        // passes the path as the output with no format or options.
        this(new IOContext(path, true, reporter, flags), null, path, null, reporter, flags);
    }

    public MediaMuxer(@NonNull IOContext ioContext, @Nullable String format, @Nullable String output, @Nullable String options, @NonNull ErrorReporter reporter, int flags) throws IOException {
        this.ioContext = ioContext;
        this.flags = flags;

        nativeHandle = nInitialize(ioContext.takeOwnership(this), format, output, options);

        // On failure the IOContext is closed before throwing, since no muxer exists that could
        // close it later.
        if (0 == nativeHandle) {
            ioContext.close();
            throw new IOException("unable to create native muxer with AVIOContext: " + format + " " + output + " " + options);
        }

        // Assigned last. If construction throws, nativeHandle stays 0, and finalize reads the
        // reporter only while the handle is non-zero.
        this.reporter = reporter;
    }

    public void start() throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        final int code = nStart(nativeHandle);

        // Only negative codes count as failures, and zero or positive results are success. stop
        // and writeSampleData follow the same rule.
        if (0 > code) {
            throw new PlatformIOException("failed to start: " + code, code);
        }
    }

    public void stop() throws IOException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        final int code = nStop(nativeHandle);

        if (0 > code) {
            throw new PlatformIOException("failed to stop: " + code, code);
        }
    }

    @Override
    public void close() {
        if (0 == nativeHandle) {
            return;
        }

        // The IOContext is closed before the native muxer is released. Resetting the handle
        // afterwards makes repeated close calls return early.
        ioContext.close();
        nClose(nativeHandle);
        nativeHandle = 0;
    }

    public int addTrack(MediaFormat format) {
        ensureOpen();

        final String mime = format.getString(MediaFormat.KEY_MIME);
        // Raw PCM bypasses the codec-specific data entirely and is described only by sample rate,
        // channel count and PCM sample format.
        if (mime.equals("audio/raw")) {
            return addUncodedAudioTrack(format);
        }

        // A missing csd buffer counts as 0 bytes; each size is the buffer's remaining byte count
        // at this point.
        final ByteBuffer csd0 = format.getByteBuffer("csd-0");
        final int size0 = (null != csd0) ? csd0.remaining() : 0;
        final ByteBuffer csd1 = format.getByteBuffer("csd-1");
        final int size1 = (null != csd1) ? csd1.remaining() : 0;
        final ByteBuffer csd2 = format.getByteBuffer("csd-2");
        final int size2 = (null != csd2) ? csd2.remaining() : 0;

        // 0: video track, 1: audio track
        final int trackKind;
        final int codecId;
        // Each supported MIME type fixes the track kind and codec id and checks the csd buffers
        // that codec needs. AVC needs csd-0 and csd-1, HEVC and AAC need csd-0, and MP3 needs
        // none. Any other MIME type throws.
        switch (mime) {
            case "video/avc":
                if (null == csd0 || null == csd1) {
                    throw new IllegalArgumentException("avc: missing csd-0 or csd-1");
                }
                trackKind = 0;
                codecId = /* AV_CODEC_ID_H264 */ 0x0001c;
                break;
            case "video/hevc":
                if (null == csd0) {
                    throw new IllegalArgumentException("hevc: missing csd-0");
                }
                trackKind = 0;
                codecId = /* AV_CODEC_ID_HEVC */ 0x000ae;
                break;
            case "audio/mp4a-latm":
                if (null == csd0) {
                    throw new IllegalArgumentException("aac: missing csd-0");
                }
                trackKind = 1;
                codecId = /* AV_CODEC_ID_AAC */ 0x15002;
                break;
            case "audio/mpeg":
                trackKind = 1;
                codecId = /* AV_CODEC_ID_MP3 */ 0x15001;
                break;
            default:
                throw new IllegalArgumentException("unsupported mime: " + mime);
        }

        // The csd buffers are packed back to back into one direct buffer, and their sizes are
        // passed separately to mark each part's bounds. For example, a 25-byte csd-0 and an 8-byte
        // csd-1 give a 33-byte buffer with sizes 25, 8 and 0. Each put advances both the source
        // position and the csd position, and csd is not flipped afterwards.
        final ByteBuffer csd = ByteBuffer.allocateDirect(size0 + size1 + size2);
        if (null != csd0) {
            csd.put(csd0);
        }
        if (null != csd1) {
            csd.put(csd1);
        }
        if (null != csd2) {
            csd.put(csd2);
        }

        switch (trackKind) {
            case 0:
                return addVideoTrack(codecId, format, csd, size0, size1, size2);
            case 1:
                return addAudioTrack(codecId, format, csd, size0, size1, size2);
            default:
                // Unreachable, because the switch above only assigns trackKind as 0 or 1.
                throw new AssertionError("BUG");
        }
    }

    private int addUncodedAudioTrack(MediaFormat format) {
        final int sampleRate = MediaFormats.getSampleRate(format);
        final int channelCount = MediaFormats.getChannelCount(format);
        final int sampleFormat = FormatConverter.toSampleFormat(MediaFormats.getPcmEncoding(format));

        return nAddUncodedAudioTrack(nativeHandle, sampleRate, channelCount, sampleFormat);
    }

    private int addAudioTrack(int codecId, MediaFormat format, ByteBuffer extraData, int extraData1Size, int extraData2Size, int extraData3Size) {
        final int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        return nAddAudioTrack(nativeHandle, codecId, sampleRate, channelCount, extraData, extraData1Size, extraData2Size, extraData3Size);
    }

    private int addVideoTrack(int codecId, MediaFormat format, ByteBuffer extraData, int extraData1Size, int extraData2Size, int extraData3Size) {
        final int width = MediaFormats.getWidth(format, 0);
        final int height = MediaFormats.getHeight(format, 0);

        final int nativeIndex = nAddVideoTrack(
            nativeHandle, codecId, width, height, extraData,
            extraData1Size, extraData2Size);

        // The display matrix is set only for a track the native side accepted, meaning a
        // non-negative index. It also needs both the cropped width and the cropped height to be
        // positive.
        if (nativeIndex >= 0) {
            int rotation = MediaFormats.getRotation(format, 0);
            int cropLeft = MediaFormats.getCropLeft(format, 0);
            int cropTop = MediaFormats.getCropTop(format, 0);
            int cropWidth = MediaFormats.getCroppedWidth(format, 0);
            int cropHeight = MediaFormats.getCroppedHeight(format, 0);
            if (cropWidth > 0 && cropHeight > 0) {
                nSetVideoDisplayMatrix(nativeHandle, nativeIndex, cropLeft, cropTop, cropWidth, cropHeight, rotation);
            }
        }

        return nativeIndex;
    }

    /**
     * The flags parameter shadows the field of the same name and goes straight to the native
     * writer. off and len are used as given, whatever the buffer's position is.
     */
    public void writeSampleData(int track, @NonNull ByteBuffer buffer, int off, int len, long timeUs, long durationUs, int flags) throws IOException, IllegalStateException {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }

        final int code = nWriteSampleData(nativeHandle, track, buffer, off, len, timeUs, durationUs, flags);

        if (0 > code) {
            throw new PlatformIOException("failed to write: " + code, code);
        }
    }

    private void ensureOpen() {
        if (0 == nativeHandle) {
            throw new IllegalStateException();
        }
    }

    @Override
    protected void finalize() {
        // With the top bit of flags set, a muxer still open at finalization is reported to the
        // reporter as a leak and left open; otherwise finalize just closes it.
        if ((flags & 0x80000000) != 0) {
            if (0 != nativeHandle) {
                reporter.reportException(new RuntimeException("LEAK " + this));
            }
        } else {
            close();
        }
    }

    private static native long nInitialize(long ioContext, String format, String output, String options);
    private static native void nClose(long handle);

    private static native int nAddAudioTrack(long handle, int codecId, int sampleRate, int channelCount, ByteBuffer codecData1, int codecData1Size, int codecData2Size, int codecData3Size);
    private static native int nAddUncodedAudioTrack(long handle, int sampleRate, int channelCount, int sampleFormat);
    private static native int nAddVideoTrack(long handle, int codecId, int width, int height, ByteBuffer codecData, int codecData1Size, int codecData2Size);

    private static native int nSetVideoDisplayMatrix(long handle, int track, int cropLeft, int cropTop, int cropWidth, int cropHeight, int rotation);

    private static native int nStart(long handle);
    private static native int nWriteSampleData(long handle, int stream, ByteBuffer packet, int off, int len, long timeUs, long durationUs, int flags);
    private static native int nStop(long handle);
}
