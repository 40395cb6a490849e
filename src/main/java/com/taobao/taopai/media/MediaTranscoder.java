/*
 * Transcodes a media source into an output file by building a node graph on a
 * DefaultMediaPipeline. The graph has a demuxer, a video decoder that renders into a GL texture, a
 * scaler, an encoder (either an Android codec or an ffmpeg x264 encoder) and a muxer, plus an
 * audio pass-through queue when the source has an audio track. Control calls are posted as
 * messages to a dedicated MediaTX handler thread. Pipeline callbacks are re-posted to the main
 * handler before they reach the Listener or the progress callback. buildGraph, which the pipeline
 * calls as its mutator, creates only the nodes whose graph slots are empty. It also reads the
 * source, output, trim, size and crop fields on the transcode thread, so these must be set before
 * start.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.math.MathUtils;
import android.view.Surface;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.NodeGraph;
import com.taobao.taopai.mediafw.NodeSession;
import com.taobao.taopai.mediafw.PipelineListener;
import com.taobao.taopai.mediafw.impl.CodecEncoderNode;
import com.taobao.taopai.mediafw.impl.BufferSourceNode;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CropNode;
import com.taobao.taopai.mediafw.impl.DecoderTextureLink;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.FFVideoEncoderNode;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaExtractorSource;
import com.taobao.taopai.mediafw.impl.MuxerNode;
import com.taobao.taopai.mediafw.impl.SampleQueue;
import com.taobao.taopai.mediafw.impl.SurfaceImageSink;
import com.taobao.taopai.mediafw.impl.TimeRange;
import com.taobao.taopai.mediafw.impl.TimeRangeGate;
import com.taobao.taopai.mediafw.impl.VideoScaler;
import com.taobao.taopai.media.ff.X264Encoder;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.TrackListener;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.api.function.ValueSupplier;
import com.taobao.tixel.api.recorder.ProgressCallback;
import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.media.MediaFlags;

import java.io.Closeable;
import java.io.File;

public final class MediaTranscoder
    implements
        Handler.Callback,
        PipelineListener,
        Closeable
{

    /**
     * Both callbacks are posted through the main handler, so they run on that handler's thread,
     * not on the transcode thread. onFinished is sent whenever the pipeline reports a ready port.
     */
    public interface Listener {

        void onFinished(
            MediaTranscoder transcoder);

        void onError(
            MediaTranscoder transcoder,
            MediaPipelineException exception);
    }

    private static final String TAG = "MediaTranscoder";

    /**
     * Runs handleMessage on the MediaTX thread, so the pipeline's start, flush, stop and close
     * calls are all made on the looper the pipeline was created with.
     */
    private final Handler transcodeHandler;
    private final Handler mainHandler;

    private final HandlerThread transcodeThread;
    /**
     * Started for every instance, but buildGraph hands its looper to the video encoder only when
     * policy bit 1 is set; otherwise the encoder shares the transcode looper.
     */
    private final HandlerThread encoderThread;

    private final DefaultMediaPipeline pipeline;
    /**
     * Bit flags read throughout this class. Bit 1 puts the encoder on its own thread, bit 2 adds a
     * decoder timestamp offset, and 0x40000000 makes close asynchronous. MediaFlags.hasFlagFour
     * keeps the source's color info. The whole value is also passed to several nodes.
     */
    private final int policies;


    private final Draw2D graphicsContext;
    private final GlContext glManager;

    private MediaSourceSpec source;
    private MediaSourceSpec output;

    private Listener listener;
    private ProgressCallback<? super MediaTranscoder> progressListener;

    /**
     * A startTime of Long.MIN_VALUE means no trim: hasTrimRange tests only this field, and
     * updateProgress divides by the span between the two fields.
     */
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MAX_VALUE;

    private TrackListener muxerListener;
    private int width;
    private int height;

    /** Crop of the input */
    private final Rect cropRect = new Rect();

    private final ErrorReporter tracker;

    private final CodecFactory codecFactory;

    /**
     * Both handler threads are started and the GL context is acquired here, before any source is
     * set, so every instance needs close. The GL context is released only in awaitThreadExit, and
     * only once the transcode thread has actually ended.
     */
    public MediaTranscoder(
        @NonNull GlContext glManager,
        @NonNull Draw2D graphicsContext,
        @NonNull Handler mainLooper,
        @NonNull CodecFactory codecFactory,
        int policies)
    {
        TixelLog.infoFormat(
            TAG,
            "creating DefaultMediaTranscoder: policies=0x%x",
            policies);

        this.tracker = TrackerConstants.TRACKER;

        this.policies = policies;

        this.glManager = glManager;

        this.mainHandler = mainLooper;
        this.graphicsContext = graphicsContext;

        this.transcodeThread = new HandlerThread("MediaTX");
        this.transcodeThread.start();
        Looper looper = this.transcodeThread.getLooper();
        this.transcodeHandler = new Handler(looper, this);

        this.encoderThread = new HandlerThread("MediaTX/Encoder");
        this.encoderThread.start();

        // The pipeline runs on the transcode looper and calls buildGraph as its mutator to create
        // and connect nodes.
        this.pipeline = new DefaultMediaPipeline(looper);
        this.pipeline.setListener(this);
        this.pipeline.setMutator(this::buildGraph);

        // With the 0x40000000 policy, the threads are quit from the pipeline's close callback
        // instead of directly at the end of releasePipeline.
        if (isPolicySet()) {
            this.pipeline.setCloseCallback(this::releaseThreads);
        }

        this.codecFactory = codecFactory;

        this.glManager.acquire();
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    public void setProgressListener(ProgressCallback<? super MediaTranscoder> listener)
    {
        this.progressListener = listener;
    }

    /**
     * Set the listener that is handed to the muxer.
     *
     * @param listener the muxer listener.
     */
    public void setMuxerListener(TrackListener listener) {
        muxerListener = listener;
    }

    /**
     * Both values are handed to the demuxers' TimeRangeGate and the decoder output's TimeRange,
     * and updateProgress scales their span down by 1,000,000 to compare it with progress
     * timestamps. buildGraph reads them when it creates those nodes and the audio queue.
     */
    public void setTrimRange(
        long startTime,
        long endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private boolean hasTrimRange()
    {
        return Long.MIN_VALUE != this.startTime;
    }

    /**
     * Set expected image size.
     *
     * This will cause the video to be scaled.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Set crop of the input.
     */
    public void setCropRect(int left, int top, int right, int bottom)
    {
        this.cropRect.set(left, top, right, bottom);
    }

    public void setSource(File file)
    {
        this.source = new MediaSourceSpec(file);
    }

    public void setSource(Context context, Uri uri)
    {
        this.source = new MediaSourceSpec(context, uri);
    }

    public void setOutput(File file)
    {
        this.output = new MediaSourceSpec(file);
    }

    /**
     * Only posts MSG_START and returns at once; pipeline.start then runs on the transcode thread.
     */
    public void start()
    {
        this.transcodeHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Posts MSG_STOP, which only flushes the pipeline's nodes through pausePipeline; it neither
     * stops nor closes the pipeline.
     */
    public void stop()
    {
        this.transcodeHandler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * Releases the pipeline and terminates corresponding thread.
     */
    @Override
    public void close()
    {
        if (!this.transcodeThread.isAlive()) {
            return;
        }
        this.transcodeHandler.sendEmptyMessage(MSG_CLOSE);

        // without the flag, wait for the thread here
        if (!isPolicySet()) {
            awaitThreadExit();
        }
    }

    /**
     * The join is bounded to 1000 ms; if the thread is still alive after that, the GL context
     * stays acquired. An interrupt is reported to the tracker and not rethrown, and the join has
     * already cleared the interrupt status.
     */
    private void awaitThreadExit() {
        try {
            this.transcodeThread.join(1000L);
        }
        catch (InterruptedException ignored) {
            this.tracker.reportException(ignored);
        }

        if (!this.transcodeThread.isAlive()) {
            this.glManager.release();
        }

        TixelLog.info(TAG, "pipeline closed");
    }

    private void startPipeline()
    {
        this.pipeline.start();
    }

    private void drainPipeline()
    {
        this.pipeline.stop();
    }

    private void pausePipeline()
    {
        this.pipeline.flushNodes();
    }

    /**
     * Runs on the transcode thread. With the policy set, the pipeline is stopped before it is
     * closed, and the threads are quit through the close callback registered in the constructor.
     * Without the policy, the threads are quit right here, which lets the join in close finish.
     */
    private void releasePipeline()
    {
        if (isPolicySet()) {
            this.pipeline.stop();
        }
        this.pipeline.close();

        if (!isPolicySet()) {
            releaseThreads();
        }
    }

    /**
     * Converts a timestamp into a 0-to-1 fraction of the trim span. Example: startTime 0 and
     * endTime 10,000,000 give a divisor of 10.0, so a timestamp of 2.5 yields 0.25 and anything
     * past 10.0 clamps to 1. Without a trim range, Long.MAX_VALUE minus Long.MIN_VALUE wraps to
     * -1, so the fraction is negative and clamps to 0.
     */
    private void updateProgress(
        float progress)
    {
        if (null != this.progressListener) {
            float totalDuration = (float) (this.endTime - this.startTime);
            float completion = MathUtils.clamp(progress / (totalDuration / 1000000.0f), 0.0f, 1.0f);
            this.progressListener.onProgress(this, 0, completion);
        }
    }

    @Override
    public void onStart(NodeSession session)
    {
    }

    @Override
    public void onProgress(NodeSession session, ValueSupplier<?> source, float timestamp)
    {
        // findPort maps the reporting node back to the slot numbers that buildGraph uses when it
        // creates nodes.
        int index = session.findPort(source);

        // only the muxer node (8) reports progress
        if (8 != index) {
            return;
        }

        // Posting here means progressListener is invoked only on the main handler's thread, the
        // same thread as the Listener callbacks.
        this.mainHandler.post(() -> reportProgress(timestamp));
    }

    private void reportProgress(float timestamp)
    {
        updateProgress(timestamp);
    }

    @Override
    public void onPortReady(NodeSession session, ValueSupplier<?> source, int index)
    {
        // The index argument is not checked, so every port-ready event both starts the session and
        // leads to an onFinished call.
        session.start();

        this.mainHandler.post(() -> {
            notifyFinished();
        });
    }

    private void notifyFinished()
    {
        if (null != this.listener) {
            this.listener.onFinished(this);
        }
    }

    @Override
    public void onError(NodeSession session, MediaPipelineException e)
    {
        // The error is forwarded unchanged; nothing is stopped or closed here, so teardown is left
        // to whoever handles onError.
        this.mainHandler.post(() -> {
            notifyError(e);
        });
    }

    private void notifyError(MediaPipelineException e)
    {
        if (null != this.listener) {
            this.listener.onError(this, e);
        }
    }

    /**
     * Quits the pipeline threads; with the flag set, the wait for the thread exit is posted to the
     * main handler.
     */
    private void releaseThreads() {
        if (isPolicySet()) {
            // The join is queued on the main handler, not run here, so this method returns without
            // blocking right after asking both threads to quit.
            mainHandler.post(this::awaitThreadExit);
        }
        ThreadUtils.quitThreadSafely(transcodeThread);
        ThreadUtils.quitThreadSafely(encoderThread);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Returning false below also lets the Handler's own handleMessage run, which does nothing
        // for the plain Handler built in the constructor. Unknown codes are ignored.
        switch (msg.what) {
            case MSG_START:
                startPipeline();
                break;
            case MSG_STOP:
                pausePipeline();
                break;
            case MSG_DRAIN:
                drainPipeline();
                break;
            case MSG_CLOSE:
                releasePipeline();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Create and configure the video encoder.
     */
    private ValueSupplier<? extends MediaNode> createVideoEncoder(
        NodeGraph graph,
        Looper encoderLooper,
        MediaFormat sourceFormat)
        throws Throwable
    {
        // The crop size takes priority; the display size is used only when the crop has zero width
        // or height.
        int sourceW = cropRect.width();
        int sourceH = cropRect.height();

        if (0 == sourceW || 0 == sourceH) {
            sourceW = MediaFormats.getDisplayWidth(sourceFormat);
            sourceH = MediaFormats.getDisplayHeight(sourceFormat);
        }

        // Each zero target dimension falls back separately. Example: a 1920x1080 source with no
        // crop and setSize(720, 0) gives a 720x1080 raw video format.
        int targetWidth = 0 != this.width ? this.width : sourceW;
        int targetHeight = 0 != this.height ? this.height : sourceH;
        MediaFormat outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, targetWidth, targetHeight);

        if (MediaFlags.hasFlagFour(this.policies)) {
            // re-use the same color info
            MediaFormats.copyColorFields(outputFormat, sourceFormat);
        }
        else {
            // fixed BT.470BG colorspace, limited range
            outputFormat.setString("ff-colorspace", "bt470bg");
            outputFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_LIMITED);
        }

        // The factory's result decides the encoder kind. A CodecHolder becomes a CropNode;
        // anything else is cast to X264Encoder when the node is constructed, so any other type
        // fails there with a ClassCastException. Both kinds take graph slot 6.
        Object transcoder = this.codecFactory.createCodec(outputFormat);

        if (transcoder instanceof CodecHolder) {
            return graph.createNode(6, "VideoE", (context) -> newCropNode(encoderLooper,  transcoder,  context));
        }
        else {
            return graph.createNode(6, "VideoE", (context) -> newFFVideoEncoder(encoderLooper, transcoder, context));
        }
    }

    private CropNode newCropNode(Looper encoderLooper, Object transcoder, NodeContext context) throws Throwable {
        return new CropNode(context, encoderLooper, (CodecHolder) transcoder, this.policies);
    }

    private static FFVideoEncoderNode newFFVideoEncoder(Looper encoderLooper, Object transcoder, NodeContext context) throws Throwable {
        return new FFVideoEncoderNode(context, encoderLooper, (X264Encoder) transcoder, 16);
    }

    /**
     * Configure how exactly the video scaler pass should do its job.
     */
    private void configureScaler(VideoScaler videoScaler, MediaFormat sourceFormat, MediaFormat targetFormat)
    {
        videoScaler.handleAsyncInput(MediaFormats.getInteger(sourceFormat, "rotation-degrees", 0));

        int targetWidth = targetFormat.getInteger(MediaFormat.KEY_WIDTH);
        int targetHeight = targetFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // Target crop edges are inclusive pixel indices read from the encoder input format.
        // Without crop keys they span the whole frame, so a 720-wide format gives left 0, right
        // 719 and a crop width of 720.
        int targetX = MediaFormats.getCropLeft(targetFormat, 0);
        int targetY = MediaFormats.getCropTop(targetFormat, 0);
        int targetRight = MediaFormats.getCropRight(targetFormat, targetWidth - 1);
        // The bottom edge is read with getCropBottom, using the last row as its default.
        int targetBottom = MediaFormats.getCropBottom(targetFormat, targetHeight - 1);
        int targetCropWidth = targetRight - targetX + 1;
        int targetCropHeight = targetBottom - targetY + 1;

        int sourceWidth = MediaFormats.getDisplayWidth(sourceFormat);
        int sourceHeight = MediaFormats.getDisplayHeight(sourceFormat);
        // The source rectangle comes from cropRect, and a zero right or bottom falls back to the
        // display size. Unlike the destination, it is passed as edges rather than as a width and
        // height.
        int sourceX = cropRect.left;
        int sourceY = cropRect.top;
        int sourceRight = 0 != cropRect.right ? cropRect.right : sourceWidth;
        int sourceBottom = 0 != cropRect.bottom ? cropRect.bottom : sourceHeight;

        videoScaler.setSourceRect(sourceWidth, sourceHeight, sourceX, sourceY, sourceRight, sourceBottom);
        videoScaler.setDestRect(targetWidth, targetHeight, targetX, targetY, targetCropWidth, targetCropHeight);

        // -1 is passed when the encoder input format has no ff-pixel-format key.
        int ffPixelFormat = MediaFormats.getInteger(targetFormat, "ff-pixel-format", -1);
        videoScaler.setExecutingState(ffPixelFormat);
    }

    /**
     * Slots used: 0 video demuxer, 1 audio demuxer, 2 decoder input, 3 decoder, 4 decoder texture
     * output, 5 scaler, 6 encoder, 7 encoder output, 8 muxer, 9 ffmpeg encoder input, 16 audio
     * queue. A node is built only when its slot is empty. The method returns early while a needed
     * Surface or the encoder output format is missing, so a repeated call continues from the first
     * missing node. Every path returns 0.
     */
    private int buildGraph(
        NodeSession session,
        NodeGraph graph) throws Throwable
    {
        ValueSupplier<?> demuxer = graph.getNode(0);
        ValueSupplier<?> audioDemuxer = graph.getNode(1);
        ValueSupplier<?> decodeInput = graph.getNode(2);
        ValueSupplier<?> decoder = graph.getNode(3);
        ValueSupplier<?> decodeOutput = graph.getNode(4);
        ValueSupplier<?> videoScaler = graph.getNode(5);
        ValueSupplier<?> videoEncoder = graph.getNode(6);
        ValueSupplier<?> muxerConnector = graph.getNode(7);
        ValueSupplier<?> muxer = graph.getNode(8);
        ValueSupplier<?> audioBuffer = graph.getNode(16);

        final Looper transcodeLooper = this.transcodeHandler.getLooper();
        
        // flag 1: run the video encoder on its own thread
        final Looper encoderLooper;
        if ((this.policies & 1) > 0) {
            encoderLooper = this.encoderThread.getLooper();
        }
        else {
            encoderLooper = transcodeLooper;
        }

        MediaFormat videoFormat = null;
        int videoStreamIndex = -1;
        int audioStreamIndex = -1;
        MediaFormat audioFormat = null;
        MediaFormat outputFormat = null;

        if (null == demuxer) {
            // Requires setSource to have run first. The seek filter is attached only when a trim
            // range exists.
            demuxer = graph.createNode(0, "Demuxer", (context) -> newDemuxer(transcodeLooper, context));
            ((MediaExtractorSource) demuxer.get()).setDataSource(source);

            if (hasTrimRange()) {
                ((MediaExtractorSource) demuxer.get()).setSeekFilter(new TimeRangeGate(startTime, endTime));
            }
        }

        // Tracks are scanned until the demuxer has no input port at an index. Only the first video
        // track and the first supported audio track are kept; further or unsupported tracks are
        // logged and dropped.
        for (int index = 0; null != ((MediaExtractorSource) demuxer.get()).getInputPort(index); ++index) {
            MediaFormat trackFormat = ((MediaExtractorSource) demuxer.get()).getTrackFormat(index);
            String mimeType = trackFormat.getString(MediaFormat.KEY_MIME);

            if (MediaFormats.isVideoMime(mimeType)) {
                if (null == videoFormat) {
                    videoStreamIndex = index;
                    videoFormat = trackFormat;
                }
                else {
                    TixelLog.warnFormat(TAG, "video stream ignored: index=%d %s", index, mimeType);
                }
            }
            else if (MediaFormats.isAudioMime(mimeType)) {
                if (!MediaFormats.isSupportedAudio(mimeType)) {
                    this.tracker.reportLazyDetail("UNSUPPORTED_AUDIO_FORMAT", "", trackFormat::toString);
                    TixelLog.warnFormat(TAG, "unsupported audio stream ignored: index=%d %s", index, mimeType);
                }
                else if (null == audioFormat) {
                    audioStreamIndex = index;
                    audioFormat = trackFormat;
                }
                else {
                    TixelLog.warnFormat(TAG, "audio stream ignored: index=%d %s", index, mimeType);
                }
            }
        }

        // audio chain
        if (0 <= audioStreamIndex) {
            // Audio uses a second demuxer over the same source and is never decoded: its
            // compressed samples pass through a SampleQueue to the muxer, which adds audioFormat
            // as the track format.
            if (null == audioDemuxer) {
                audioDemuxer = graph.createNode(1, "AudioDemuxer", (context) -> newAudioDemuxer(transcodeLooper, context));
                ((MediaExtractorSource) audioDemuxer.get()).setDataSource(source);

                if (hasTrimRange()) {
                    ((MediaExtractorSource) audioDemuxer.get()).setSeekFilter(new TimeRangeGate(startTime, endTime));
                }
            }

            if (null == audioBuffer) {
                audioBuffer = graph.createNode(16, "AudioQueue", (context) -> newAudioQueue(context));

                // The buffer size comes from the track's max input size, or 1 MiB when the format
                // lacks it. The negative time offset moves audio timestamps back by startTime.
                int maxInputSize = MediaFormats.getMaxInputSize(audioFormat, 1024 * 1024);
                ((SampleQueue) audioBuffer.get()).setBufferSize(maxInputSize);
                ((SampleQueue) audioBuffer.get()).setTimeOffset(-this.startTime);
                graph.connect(audioDemuxer, audioStreamIndex, audioBuffer, 0);
            }
        }

        // video chain
        if (0 <= videoStreamIndex) {
            if (null == decodeInput) {
                decodeInput = graph.createNode(2, "VideoD_In", (context) -> newVideoDecodeInput(context));
                graph.connect(demuxer, videoStreamIndex, decodeInput, 0);
            }
        }

        if (0 <= videoStreamIndex) {
            // The decoder output node is created before the decoder because the decoder is
            // configured with its Surface. While that Surface is null, the method returns and
            // nothing after it is built.
            if (null == decodeOutput) {
                GLThreadProxy glThread = this.glManager.getQueue(0);
                decodeOutput = graph.createNode(4, "VideoD_Out", (context) -> newVideoDecodeOutput(glThread, context));
                if (hasTrimRange()) {
                    ((DecoderTextureLink) decodeOutput.get()).setTimeMapper(new TimeRange(this.startTime, this.endTime));
                }
            }

            Surface surface = ((DecoderTextureLink) decodeOutput.get()).getSurface();
            if (null == surface) {
                return 0;
            }

            if (null == decoder) {
                MediaCodec codec = MediaCodec.createDecoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
                // Configured to decode straight to the Surface, with no crypto and flags 0, so
                // frames reach the texture link instead of output byte buffers.
                codec.configure(videoFormat, surface, null, 0);
                CodecHolder transcoder = new CodecHolder(codec, videoFormat);

                decoder = graph.createNode(3, "VideoD", (context) -> newVideoDecoder(transcodeLooper, transcoder, context));

                // Policy bit 2 gives the decoder a PTS offset of 10.
                if (0 != (this.policies & 2)) {
                    ((MediaCodecDecoder) decoder.get()).setPtsOffset(10L);
                }

                graph.connect(decodeInput, 0, decoder, 0);
                graph.connect(decoder, 0, decodeOutput, 0);
            }

            if (null == videoEncoder) {
                videoEncoder = createVideoEncoder(graph, encoderLooper, videoFormat);
            }

            final MediaFormat encoderInputFormat;
            final MediaFormat encoderOutputFormat;
            final Surface destinationSurface;
            ValueSupplier<?> videoEncoderInput;
            // android
            if (videoEncoder.get() instanceof CodecEncoderNode) {
                CodecEncoderNode encoder = (CodecEncoderNode) videoEncoder.get();
                encoderInputFormat = encoder.getInputFormat();
                encoderOutputFormat = encoder.getOutputFormat();
                destinationSurface = encoder.getSurface();
                videoEncoderInput = null;
                outputFormat = encoderOutputFormat;
            }
            // ffmpeg
            else {
                FFVideoEncoderNode encoder = (FFVideoEncoderNode) videoEncoder.get();
                encoderInputFormat = encoder.getInputFormat();
                encoderOutputFormat = encoder.getOutputFormat();

                videoEncoderInput = graph.getNode(9);
                if (null == videoEncoderInput) {
                    videoEncoderInput = graph.createNode(9, "VideoE/In", (context) -> newVideoEncoderInput(context));
                    graph.connect(videoEncoderInput, 0, videoEncoder, 0);
                    ((SurfaceImageSink)videoEncoderInput.get()).configureFromFormat(encoderInputFormat,2);
                }

                destinationSurface = ((SurfaceImageSink)videoEncoderInput.get()).getSurface();
                outputFormat = encoderOutputFormat;
            }

            // The encoder-to-muxer link is created before the Surface check below, so an early
            // return there leaves it in place for the next call.
            if (null == muxerConnector) {
                muxerConnector = graph.createNode(7, "VideoE_Out", (context) -> newVideoEncoderOutput(context));
                graph.connect(videoEncoder, 0, muxerConnector, 0);
            }

            if (null == destinationSurface) {
                return 0;
            }

            // The scaler runs on GL queue 0, the same queue as the decoder texture output. It
            // reads decoded frames from slot 4 and draws into the encoder's Surface. With flag
            // four it gets the source color info for both its input and its output, matching the
            // encoder format built in createVideoEncoder.
            if (null == videoScaler) {
                GLThreadProxy glThread = this.glManager.getQueue(0);

                videoScaler = graph.createNode(5, "VideoScaler", (context) -> newVideoScaler(glThread, context));

                // set output surface
                ((VideoScaler) videoScaler.get()).setOutputSurface(destinationSurface);

                // Set color info
                if (MediaFlags.hasFlagFour(this.policies)) {
                    ColorInfo info = MediaFormats.getColorInfo(videoFormat);
                    ((VideoScaler) videoScaler.get()).setSourceImage(info);
                    ((VideoScaler) videoScaler.get()).setTargetImage(info);
                }

                configureScaler((VideoScaler) videoScaler.get(), videoFormat, encoderInputFormat);

                graph.connect(decodeOutput, 0, videoScaler, 0);
                if (null != videoEncoderInput) {
                    graph.connect(videoScaler, 0, videoEncoderInput, 0);
                }
                else {
                    graph.connect(videoScaler, 0, videoEncoder, 0);
                }
            }
        }

        // check whether the video chain was completed
        if (null != videoFormat && null == outputFormat) {
            return 0;
        }

        // The video track, when present, is added before audio, and the first track added is
        // passed to sendCommand. With neither a video nor an audio track, sendCommand receives -1.
        if (null == muxer) {
            muxer = graph.createNode(8, "Muxer", (context) -> newMuxer(transcodeLooper, context));

            int tempTrack = -1;
            if (outputFormat != null) {
                tempTrack = ((MuxerNode) muxer.get()).addTrack(outputFormat);
                graph.connect(muxerConnector, 0, muxer, tempTrack);
            }

            if (null != audioFormat) {
                int audioTrack = ((MuxerNode) muxer.get()).addTrack(audioFormat);
                if (tempTrack < 0) {
                    tempTrack = audioTrack;
                }
                graph.connect(audioBuffer, 0, muxer, audioTrack);
            }

            // select the first added track
           ((MuxerNode) muxer.get()).sendCommand(tempTrack);
        }

        return 0;
    }

    private MediaExtractorSource newDemuxer(Looper transcodeLooper, NodeContext context) throws Throwable {
        return new MediaExtractorSource(context, transcodeLooper, this.policies, this.tracker);
    }

    private static MediaExtractorSource newAudioDemuxer(Looper transcodeLooper, NodeContext context) throws Throwable {
        return new MediaExtractorSource(context, transcodeLooper);
    }

    private static SampleQueue newAudioQueue(NodeContext context) throws Throwable {
        return new SampleQueue(context);
    }

    private static BufferSourceNode newVideoDecodeInput(NodeContext context) throws Throwable {
        return new BufferSourceNode<>(context);
    }

    private static DecoderTextureLink newVideoDecodeOutput(GLThreadProxy glThread, NodeContext context) throws Throwable {
        return new DecoderTextureLink(context, glThread);
    }

    private MediaCodecDecoder newVideoDecoder(Looper transcodeLooper, CodecHolder transcoder, NodeContext context) throws Throwable {
        return new MediaCodecDecoder(context, transcodeLooper, transcoder,true,this.policies);
    }

    private static SurfaceImageSink newVideoEncoderInput(NodeContext context) throws Throwable {
        return new SurfaceImageSink(context);
    }

    private static ByteBufferSampleLink newVideoEncoderOutput(NodeContext context) throws Throwable {
        return new ByteBufferSampleLink(context);
    }

    private VideoScaler newVideoScaler(GLThreadProxy glThread, NodeContext context) throws Throwable {
        return new VideoScaler(context,glThread,this.graphicsContext,this.policies);
        
    }

    /**
     * Reads muxerListener when the node is created, so setMuxerListener has an effect only if it
     * is called before the muxer node is built.
     */
    private MuxerNode newMuxer(Looper transcodeLooper, NodeContext context) throws Throwable {
        MuxerNode muxer = new MuxerNode(context, transcodeLooper, this.output, this.tracker,this.policies);
        muxer.setTracker(muxerListener);
        return muxer;
    }

    /**
     * Bit 30 of policies selects deferred teardown. close returns without waiting, and the
     * pipeline is stopped before it is closed. Quitting the threads and the join then run through
     * the close callback and the main handler.
     */
    private boolean isPolicySet() {
        return (this.policies & 0x40000000) != 0;
    }

    /**
     * Codes read by handleMessage; start, stop and close each post one of them to the transcode
     * thread.
     */
    private static final int MSG_START = 1;
    private static final int MSG_DRAIN = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_CLOSE = 4;
}
