/*
 * Decodes a video in the background and hands one scaled, rotated thumbnail per requested
 * timestamp to a listener on the main thread. decodeFrames opens the first video track, chooses
 * the decoder's output color format and runs decodeLoop. decodeLoop feeds samples to MediaCodec;
 * for each decoded frame that reaches the next requested time, emitFrame converts the Image to
 * NV21, compresses it to JPEG, decodes it to a Bitmap, scales it and publishes it. Requested times
 * are taken in array order, and key-frame times collected up front let the loop seek ahead between
 * them. frameIndex and finished track progress on the background thread, while emittedCount counts
 * deliveries on the main thread.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.support.annotation.RequiresApi;

import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.android.media.MediaSources;
import com.taobao.tixel.log.TixelLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * API 21 is required for getInputBuffer, getOutputImage and Image; VideoFrameLoader builds this
 * task only on such devices.
 */
@RequiresApi(value = 21)
public class VideoFrameTask extends AsyncTask<String, Bitmap, Boolean> {
    /**
     * Color format requested from the decoder when its capabilities list it; otherwise
     * decodeFrames requests YUV420 planar.
     */
    private final int flexibleColorFormat = 2135033992;

    private VideoFrameLoader.OnFrameListener listener;
    private int targetSize;
    /**
     * Degrees taken from the track's KEY_ROTATION, or 0 when the key is absent; scaleBitmap
     * rotates each thumbnail by this amount.
     */
    private int rotation;

    private MediaSourceSpec source;
    /**
     * Set once every requested time has produced a frame; it ends decodeLoop before the end of the
     * stream.
     */
    private boolean finished = false;

    long[] timesUs;
    /**
     * Index into timesUs of the next time to emit. It advances only after a frame at or past that
     * time has been taken from the decoder.
     */
    int frameIndex = 0;

    MediaExtractor extractor = null;
    MediaCodec decoder = null;
    /**
     * Incremented on the main thread for each delivery and passed to the listener as the frame
     * index. It is kept separate from frameIndex, which the background thread advances.
     */
    int emittedCount = 0;

    public VideoFrameTask(MediaSourceSpec source, long[] timesUs, int targetSize,
            VideoFrameLoader.OnFrameListener listener) {
        this.source = source;
        this.listener = listener;
        this.targetSize = targetSize;
        this.timesUs = timesUs;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return decodeFrames(params);
    }

    /**
     * Returns null on every path, so results reach the caller only through publishProgress. The
     * release step sits in its own try, so it also runs after one of the caught exceptions has
     * ended the first block.
     */
    protected Boolean decodeFrames(String... params) {
        try {
            extractor = new MediaExtractor();
            MediaSources.setDataSource(extractor, source);
            // When there is no video track, decoder stays null and only the extractor is released
            // below.
            int trackIndex = findVideoTrack(extractor);
            if (trackIndex >= 0) {
                extractor.selectTrack(trackIndex);
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                }

                decoder = MediaCodec.createDecoderByType(mime);
                // Prints the decoder's supported color formats to standard output, for diagnosis
                // only.
                printColorFormats(decoder.getCodecInfo().getCapabilitiesForType(mime));
                if (supportsColorFormat(flexibleColorFormat, decoder.getCodecInfo().getCapabilitiesForType(mime))) {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, flexibleColorFormat);
                    TixelLog.info("FrameTask", "set decode color format to type " + flexibleColorFormat);
                } else {
                    format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    TixelLog.info("FrameTask", "unable to set decode color format, color format type " + flexibleColorFormat + " not supported");
                }

                // decodeLoop configures and starts the decoder itself, which is why stop is called
                // only after it returns.
                decodeLoop(decoder, extractor, format, targetSize);

                decoder.stop();
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            TixelLog.errorWithThrowable("FrameTask", "", e);
        }
        try {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        } catch (IllegalStateException e) {
            TixelLog.errorWithThrowable("FrameTask", "", e);
        }

        return null;
    }

    /**
     * Configures the decoder with no output surface so that frames can be read as Image. It then
     * alternates between feeding one sample and draining one output buffer, each wait using a
     * timeout of 10000 microseconds (10 ms).
     */
    private void decodeLoop(final MediaCodec decoder, final MediaExtractor extractor, MediaFormat format, int targetSize) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        decoder.configure(format, null, null, 0);
        decoder.start();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;
        int timeout = 10000;

        // Scans the whole track and seeks back to the start, so it must run before any sample is
        // read for decoding.
        List<Long> syncTimeList = collectSyncTimes(extractor);
        /*
         * a single requested frame seeks straight to the key frame before it,
         * several frames are decoded from the start of the stream
         */

        long lastTimeUs = 0;
        // Example: a request for 5000000 with sync times [0, 2000000, 4000000, 6000000] seeks to
        // 4000000. A result of 0 needs no seek, because the extractor is already at the start.
        if (timesUs.length == 1) {
            long seekTimeUs = KeyFrameFinder.findKeyFrameBefore(timesUs[0], syncTimeList);
            if (seekTimeUs > 0) {
                extractor.seekTo(seekTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                lastTimeUs = seekTimeUs;
            }
        }
        try {
            // Stops at the decoder's end of stream, once every requested frame has been emitted,
            // or when the task is cancelled.
            while (!sawOutputEOS && !finished && !isCancelled()) {
                if (!sawInputEOS) {
                    int inputBufferId = decoder.dequeueInputBuffer(timeout);
                    if (inputBufferId >= 0) {
                        ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferId);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        // A negative size means the track has no samples left. One empty buffer
                        // flagged end-of-stream is queued, and input stops from then on.
                        if (sampleSize < 0) {
                            decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        } else {
                            decoder.queueInputBuffer(inputBufferId, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                int outputBufferId = decoder.dequeueOutputBuffer(info, timeout);
                if (outputBufferId >= 0) {
                    // The end-of-stream flag can arrive together with a final frame, so the buffer
                    // is still checked for content below.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }

                    boolean doRender = (info.size != 0);

                    if (doRender) {
                        // Takes the first decoded frame at or after the requested time. For
                        // example, with 30 fps frames at 0, 33333 and 66666, a request for 50000
                        // yields the frame at 66666.
                        if (info.presentationTimeUs >= timesUs[frameIndex]) {
                            Image outputImage = decoder.getOutputImage(outputBufferId);
                            if (outputImage != null) {
                                emitFrame(outputImage, targetSize);
                                outputImage.close();

                                frameIndex++;
                                if (frameIndex >= timesUs.length) {
                                    finished = true;

                                } else {
                                    // After each emit, seeks to the key frame before the next
                                    // requested time. The seek is skipped when that key frame is 0
                                    // or is the one last sought, so decoding continues in order.
                                    // Frames still queued from before the seek fall below the next
                                    // time and are passed over by the check above.
                                    long nextTimeUs = KeyFrameFinder.findKeyFrameBefore(timesUs[frameIndex], syncTimeList);
                                    if (nextTimeUs > 0) {
                                        if (nextTimeUs != lastTimeUs) {
                                            extractor.seekTo(nextTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                            lastTimeUs = nextTimeUs;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Every buffer goes back to the decoder, emitted or not.
                    decoder.releaseOutputBuffer(outputBufferId, false);
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The new format is only printed; each Image carries its own planes and crop
                    // rectangle, which are read per frame instead.
                    MediaFormat outFormat = decoder.getOutputFormat();
                    System.out.println(outFormat);
                }
            }
        } catch (IllegalStateException e) {
            // A codec state error ends the loop; decodeFrames then stops and releases the decoder.
            TixelLog.errorWithThrowable("FrameTask", "", e);
        }
    }

    /**
     * Packs the crop region as NV21, compresses it to JPEG at quality 80 and decodes that back to
     * a Bitmap, since YuvImage offers JPEG as its only output. A frame with an empty crop
     * publishes nothing, yet decodeLoop still advances frameIndex past it. OutOfMemoryError and
     * IOException are logged and the frame is skipped.
     */
    private void emitFrame(Image outputImage, int targetSize) {
        if (outputImage == null) {
            return;
        }
        Rect crop = outputImage.getCropRect();
        if (crop == null || crop.width() <= 0 || crop.height() <= 0) {
            return;
        }

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            YuvImage yuvImage = new YuvImage(imageToBytes(outputImage, 2), ImageFormat.NV21,
                    crop.width(), crop.height(), null);
            yuvImage.compressToJpeg(new Rect(0, 0, crop.width(), crop.height()), 80, baos);
            byte[] bytes = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            publishProgress(scaleBitmap(bitmap, targetSize));
            baos.close();

        } catch (OutOfMemoryError | IOException e) {
            TixelLog.errorWithThrowable("FrameTask", "", e);
        }
    }

    /**
     * Scales so that the shorter side becomes reqWidth, after rotating by the track rotation; the
     * factor is uniform, so the aspect ratio is kept. Example: 1920x1080 with reqWidth 270 gives a
     * factor of 0.25 and a 480x270 bitmap, or 270x480 when rotation is 90. A null bitmap or a
     * non-positive reqWidth yields null, which is then published as is.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int reqWidth) {
        if (bitmap == null) {
            return null;
        }
        if (reqWidth <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth;
        if (width > height) {
            scaleWidth = (float) reqWidth / (float) height;
        } else {
            scaleWidth = (float) reqWidth / (float) width;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(scaleWidth, scaleWidth);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Override
    protected void onProgressUpdate(Bitmap... values) {
        deliverBitmap(values);
    }

    /**
     * Runs on the main thread through onProgressUpdate. Because the index is a count of earlier
     * deliveries, a frame that publishes nothing shifts the later indices relative to timesUs.
     */
    protected void deliverBitmap(Bitmap... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            listener.onSuccess(emittedCount, values[0]);
            emittedCount++;
        }
    }

    // colorFormat: 1 = I420 output, 2 = NV21 output
    private static byte[] imageToBytes(Image image, int colorFormat) {
        // Copies the crop region of each plane into one packed buffer: Y comes first, followed by
        // chroma at half width and half height. For NV21 (2), plane 2 fills the even positions
        // after Y and plane 1 the odd ones, with outputStride 2. For I420 (1), plane 1 follows Y,
        // and plane 2 starts at 1.25 × width × height.
        if (colorFormat == 1 || colorFormat == 2) {
            if (!isSupportedFormat(image)) {
                throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
            } else {
                Rect crop = image.getCropRect();
                int format = image.getFormat();
                int width = crop.width();
                int height = crop.height();
                Image.Plane[] planes = image.getPlanes();
                // The formats accepted here are 12 bits per pixel, so a 640x480 crop needs 460800
                // bytes.
                byte[] data = new byte[width * height * ImageFormat.getBitsPerPixel(format) / 8];
                // Scratch row for planes whose samples are not packed; it is sized to the Y
                // plane's row stride.
                byte[] rowData = new byte[planes[0].getRowStride()];
                int offset = 0;
                int outputStride = 1;

                for (int planeIndex = 0; planeIndex < planes.length; ++planeIndex) {
                    int shift;
                    if (planeIndex != 0) {
                        if (planeIndex != 1) {
                            if (planeIndex == 2) {
                                if (colorFormat == 1) {
                                    offset = (int) ((double) (width * height) * 1.25D);
                                    outputStride = 1;
                                } else if (colorFormat == 2) {
                                    offset = width * height;
                                    outputStride = 2;
                                }
                            }
                        } else {
                            if (colorFormat == 1) {
                                offset = width * height;
                                outputStride = 1;
                            } else if (colorFormat == 2) {
                                offset = width * height + 1;
                                outputStride = 2;
                            }
                        }
                    } else {
                        offset = 0;
                        outputStride = 1;
                    }

                    ByteBuffer buffer = planes[planeIndex].getBuffer();
                    int rowStride = planes[planeIndex].getRowStride();
                    int pixelStride = planes[planeIndex].getPixelStride();
                    // Chroma planes use shift 1, which halves the crop; for example, a crop 640
                    // wide gives 320 chroma columns.
                    if (planeIndex == 0) {
                        shift = 0;
                    } else {
                        shift = 1;
                    }

                    // The read begins at the crop's top-left corner within this plane, with crop
                    // offsets reduced by the same shift.
                    int planeWidth = width >> shift;
                    int planeHeight = height >> shift;
                    ((Buffer) buffer).position((crop.top >> shift) * rowStride + (crop.left >> shift) * pixelStride);

                    for (int row = 0; row < planeHeight; ++row) {
                        int length;
                        // The fast path copies a whole row when both source and output are packed.
                        // Otherwise it reads only the bytes that span planeWidth samples,
                        // (planeWidth-1)*pixelStride+1; for example, 320 samples at pixelStride 2
                        // read 639 bytes.
                        if (pixelStride == 1 && outputStride == 1) {
                            buffer.get(data, offset, planeWidth);
                            offset += planeWidth;
                            length = planeWidth;
                        } else {
                            length = (planeWidth - 1) * pixelStride + 1;
                            buffer.get(rowData, 0, length);

                            for (int col = 0; col < planeWidth; ++col) {
                                data[offset] = rowData[col * pixelStride];
                                offset += outputStride;
                            }
                        }

                        // Skips the remainder of the row stride to reach the next row; this is not
                        // done after the last row, since nothing further is read.
                        if (row < planeHeight - 1) {
                            ((Buffer) buffer).position(buffer.position() + rowStride - length);
                        }
                    }
                }

                return data;
            }
        } else {
            throw new IllegalArgumentException("only support COLOR_FormatI420 " + "and COLOR_FormatNV21");
        }
    }

    /**
     * Formats accepted by imageToBytes; any other format makes it throw a RuntimeException.
     */
    private static boolean isSupportedFormat(Image image) {
        switch (image.getFormat()) {
            case ImageFormat.NV21:
            case ImageFormat.YUV_420_888:
            case ImageFormat.YV12:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the first track whose MIME type starts with "video/", or -1 when there is none.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }
        return -1;
    }

    private static void printColorFormats(MediaCodecInfo.CodecCapabilities caps) {
        System.out.print("supported color format: ");
        for (int format : caps.colorFormats) {
            System.out.print(format + "\t");
        }
        System.out.println();
    }

    /**
     * Linear search of the codec's advertised color formats.
     */
    private static boolean supportsColorFormat(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
        for (int supportedFormat : caps.colorFormats) {
            if (supportedFormat == colorFormat) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks every sample of the selected track once, starting with the current one, and records
     * the times of samples flagged as sync. It then seeks back to the start so that decoding
     * begins at time 0. Times are kept in file order, which findKeyFrameBefore treats as
     * ascending.
     */
    private static List<Long> collectSyncTimes(MediaExtractor extractor) {
        List<Long> timeList = new ArrayList<>();

        do {
            if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) > 0) {
                long timeUs = extractor.getSampleTime();
                timeList.add(timeUs);
            }
        } while (extractor.advance());

        extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return timeList;
    }
}
