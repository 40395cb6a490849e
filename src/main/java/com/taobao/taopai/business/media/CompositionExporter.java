/*
 * Exports a project's composition to one output file by building and running a media pipeline
 * graph. The snapshot video file is demuxed, decoded onto a GL texture, redrawn by a compositor
 * and re-encoded, either by a MediaCodec wrapper or by an x264 node. Audio can come from the video
 * file, a separate audio track, or both; when both are present, an FFmpeg filter graph mixes them
 * before encoding, and the encoded streams meet in the muxer. start() fetches the snapshot track,
 * then posts MSG_START to a compositor HandlerThread, where prepareInputs is the graph mutator.
 * Pipeline callbacks are reposted to the main handler, and finishing an export posts MSG_RELEASE,
 * which closes the pipeline and ends both worker threads.
 */
package com.taobao.taopai.business.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.NodeSession;
import com.taobao.taopai.mediafw.PipelineListener;
import com.taobao.taopai.mediafw.impl.AudioEncoder;
import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.BufferSourceNode;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleExchange;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CropNode;
import com.taobao.taopai.mediafw.impl.DecoderTextureLink;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.FFVideoEncoderNode;
import com.taobao.taopai.mediafw.impl.FilterGraphRunner;
import com.taobao.taopai.mediafw.impl.FixedTimeline;
import com.taobao.taopai.mediafw.impl.MediaCodecDecoder;
import com.taobao.taopai.mediafw.impl.MediaExtractorSource;
import com.taobao.taopai.mediafw.impl.MuxerNode;
import com.taobao.taopai.mediafw.impl.SurfaceImageSink;
import com.taobao.taopai.media.CodecFactory;
import com.taobao.taopai.media.CodecHolder;
import com.taobao.taopai.media.ff.FormatConverter;
import com.taobao.taopai.media.ff.X264Encoder;
import com.taobao.taopai.media.ff.filter.ABufferFilter;
import com.taobao.taopai.media.ff.filter.ABufferSinkFilter;
import com.taobao.taopai.media.ff.filter.AFormatFilter;
import com.taobao.taopai.media.ff.filter.AMixFilter;
import com.taobao.taopai.media.ff.filter.FilterGraph;
import com.taobao.taopai.media.ff.filter.VolumeFilter;
import com.taobao.taopai.mediafw.NodeGraph;
import com.taobao.taopai.mediafw.video.VideoCompositor;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.GlContext;
import com.taobao.taopai.tracking.ProjectInfo;
import com.taobao.taopai.stage.StageSession;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.function.ValueSupplier;
import com.taobao.tixel.api.recorder.ProgressCallback;
import com.taobao.tixel.api.recorder.ResultCallback;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.android.media.MediaFormats;
import com.taobao.tixel.android.media.MediaSourceSpec;
import com.taobao.tixel.concurrent.Executors2;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.TimeRange;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.log.TixelLog;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;
import com.taobao.tixel.api.recorder.ExportJob;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Exporter whose handleMessage serves two Handlers: one on the constructing thread for listener
 * callbacks, and one on the compositor thread for pipeline control.
 */
@RequiresApi(api = 16)
public class CompositionExporter
    extends ExportJob
    implements Handler.Callback, PipelineListener
{
    /**
     * Log tag shared by every TixelLog call in this class.
     */
    private static final String TAG = "CompositionExporter";

    /**
     * bit mask: run the video encoder on its own thread
     */
    public static final int FLAG_VIDEO_ENCODER_THREAD = 0x1;

    /**
     * bit mask for force video timestamp fix
     */
    public static final int FLAG_FIX_VIDEO_TIMESTAMP = 0x2;

    /**
     * event message: complete
     */
    private static final int MSG_COMPLETE = 16;

    /**
     * event message: progress
     */
    private static final int MSG_PROGRESS = 17;

    /**
     * event message: error
     */
    private static final int MSG_ERROR = 19;

    /*
     * event message: total duration
     */
    private static final int MSG_TOTAL_DURATION = 18;

    /**
     * Sent to compositorHandler once the snapshot video track is set, so pipeline.start() runs on
     * the compositor thread.
     */
    private static final int MSG_START = 1;

    /**
     * Sent to compositorHandler by cancel(); it only stops the pipeline and leaves reporting and
     * release to other paths.
     */
    private static final int MSG_CANCEL = 2;

    /**
     * Sent to compositorHandler by finishExport(); after it is handled, the pipeline is closed and
     * both worker threads are quitting, so this exporter cannot run again.
     */
    private static final int MSG_RELEASE = 3;

    /**
     * Keys for graph.getNode/createNode; every node is first looked up by its key and created only
     * if missing, which lets prepareInputs run again on the same graph without duplicating nodes
     * or connections.
     */
    private static final int NODE_ID_MUXER = 0;
    private static final int NODE_ID_VIDEO_COMPOSITOR = 1;
    private static final int NODE_ID_VIDEO_DRAW_SRC = 3;
    private static final int NODE_ID_VIDEO_ENCODER = 5;
    private static final int NODE_ID_VIDEO_ENCODER_SINK = 6;
    private static final int NODE_ID_VIDEO_ENCODER_SOURCE = 7;
    private static final int NODE_ID_AUDIO_DEMUXER_0 = 10;
    private static final int NODE_ID_AUDIO_DECODER_SRC_0 = 11;
    private static final int NODE_ID_AUDIO_DECODER_0 = 12;
    private static final int NODE_ID_AUDIO_DEMUXER_1 = 20;
    private static final int NODE_ID_AUDIO_DECODER_SRC_1 = 21;
    private static final int NODE_ID_AUDIO_DECODER_1 = 22;
    private static final int NODE_ID_AUDIO_ENCODER_SOURCE = 30;
    private static final int NODE_ID_AUDIO_DECODER_OUT_0 = 31;
    private static final int NODE_ID_AUDIO_DECODER_OUT_1 = 32;
    private static final int NODE_ID_AUDIO_MIXER = 33;
    private static final int NODE_ID_AUDIO_ENCODER_INPUT = 34;
    private static final int NODE_ID_AUDIO_ENCODER = 35;
    private static final int NODE_ID_AUDIO_ENCODER_SINK = 36;
    private static final int NODE_ID_VIDEO_DEMUXER = 40;
    private static final int NODE_ID_VIDEO_DECODER_SRC = 41;
    private static final int NODE_ID_VIDEO_DECODER = 42;

    /**
     * Supplies the video encoder (a CodecHolder or an X264Encoder) and the audio encoder, which
     * must be a CodecHolder.
     */
    private final CodecFactory codecFactory;

    /**
     * GL queue 0 of this context runs both the decoder texture link and the video compositor.
     */
    private final GlContext glContext;

    /**
     * flags controlling tweaks
     */
    private final int flags;

    /**
     * Gives the output width and height at construction time.
     */
    private final TixelDocument document;

    private final DefaultProject project;

    /**
     * video width
     */
    private int width;

    /**
     * video height
     */
    private int height;

    /**
     * video encode quality
     */
    private final int videoEncodeQuality;

    /**
     * Set by setMode; passed to TrackFinder to choose the audio track and to the VideoCompositor.
     * It stays -1 if setMode is never called.
     */
    private int orientation = -1;

    /**
     * Set by cancel() on the calling thread; finishExport reads it to choose exit code -4 and to
     * suppress the completion callback.
     */
    private boolean cancelled;

    private ResultCallback<ExportJob, String> completionListener;

    private ResultCallback<ExportJob, Throwable> errorListener;

    private ProgressCallback<ExportJob> progressListener;

    /**
     * audio track
     */
    private AudioTrack audioTrack;

    /**
     * snapshot video track
     */
    private VideoTrack videoTrack;

    /** total duration in seconds */
    private float totalDuration = 1;

    /**
     * First non-null value makes finishExport report exit code -5, even when the export was also
     * cancelled.
     */
    private Throwable error;

    /**
     * Non-null while the snapshot request is pending or done; start() uses it as a guard against
     * running twice, and cancel() disposes it and clears it.
     */
    private Disposable snapshotSubscription;

    /**
     * Set by setOutput; finishExport and createMuxer dereference it, so setOutput must be called
     * before start().
     */
    private MediaSourceSpec outputSink;

    /**
     * Passed as-is to the VideoCompositor.
     */
    private final ValueFunction<GLThreadProxy, StageSession> stageCache;

    /**
     * Receives the output size, the final result and exit code, and supplies the muxer's tracker.
     */
    private final ProjectInfo renderSurfaceProvider;

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so the constructor must run on
     * a thread that has one; listener callbacks then run on that thread.
     */
    private final Handler mainHandler = new Handler(this);
    /**
     * Bound to the compositor thread; control messages and the pipeline's own looper share this
     * thread.
     */
    private final Handler compositorHandler;
    private final HandlerThread compositorThread;
    /**
     * Kept so onProgress can compare the reporting node with it by reference to tag muxer progress
     * as stage 0.
     */
    private ValueSupplier<MuxerNode> muxerNode;
    private final DefaultMediaPipeline pipeline;
    /**
     * Used as the video encoder's looper only when FLAG_VIDEO_ENCODER_THREAD is set; otherwise it
     * idles until released.
     */
    private final HandlerThread encoderThread;


    /**
     * Starts both HandlerThreads right away and registers prepareInputs as the pipeline mutator.
     * Width, height and quality are copied once, so later document changes do not affect this
     * export.
     */
    public CompositionExporter(
        GlContext glContext,
        DefaultProject project,
        ValueFunction<GLThreadProxy, StageSession> stageCache,
        ProjectInfo renderSurfaceProvider,
        CodecFactory codecFactory,
        int flags
    )
    {
        this.renderSurfaceProvider = renderSurfaceProvider;

        this.glContext = glContext;

        this.document = project.getDocument();

        this.project = project;

        this.stageCache = stageCache;

        this.width = this.document.getWidth();
        this.height = this.document.getHeight();

        this.videoEncodeQuality = project.getVideoEncodeQuality();

        this.codecFactory = codecFactory;

        this.flags = flags;

        HandlerThread compositorThread = new HandlerThread("Compz");
        compositorThread.start();
        this.compositorThread = compositorThread;

        this.compositorHandler = new Handler(compositorThread.getLooper(), this);

        final HandlerThread encoderThread = new HandlerThread("Compz/Encoder");
        encoderThread.start();
        this.encoderThread = encoderThread;

        final DefaultMediaPipeline pipeline = new DefaultMediaPipeline(compositorThread.getLooper());
        pipeline.setListener(this);
        // The pipeline invokes this with its session and graph to build the nodes; prepareInputs
        // returns early when something is not ready.
        pipeline.setMutator((session, graph) -> prepareInputs(session, graph));
        this.pipeline = pipeline;
    }

    /**
     * setup a completion listener
     */
    @Override
    public void setMessageListener(ResultCallback<ExportJob, String> listener)
    {
        this.completionListener = listener;
    }

    /**
     * setup a failure listener
     */
    @Override
    public void setFailureListener(ResultCallback<ExportJob, Throwable> listener)
    {
        this.errorListener = listener;
    }

    /**
     * set progress listener
     */
    @Override
    public void setProgressListener(ProgressCallback<ExportJob> listener)
    {
        this.progressListener = listener;
    }

    @Override
    public void setOutput(@NonNull File output)
    {
        // Wraps the file; its toString() is what the result callbacks and reportResult receive.
        outputSink = new MediaSourceSpec(output);
    }

    @Override
    public void setMode(int mode)
    {
        // The mode doubles as the orientation used for track lookup and compositing.
        orientation = mode;
    }

    @Override
    public void start() throws IllegalStateException
    {
        // A second call while a snapshot is pending or running is ignored; cancel() clears this
        // field.
        if (null != snapshotSubscription) {
            return;
        }

        // The render surface provider learns the output size before any node exists.
        this.renderSurfaceProvider.setSize(width, height);

        audioTrack = TrackFinder.findNonEmptyAudioTrack(this.project, orientation);

        // The snapshot track is built on the thread pool and delivered on the Android main thread,
        // so both callbacks below run there.
        snapshotSubscription = this.project.getSnapshotVideoTrack()
            .subscribeOn(Executors2.THREAD_POOL)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                this::onSnapshotReady,
                this::onSnapshotError
            );
    }

    /**
     * Logs the failure, then defers abortExport to a later turn of the main handler's loop.
     */
    private void onSnapshotError(Throwable error)
        throws Exception
    {
        TixelLog.errorWithThrowable(TAG, "failed to create snapshot video track", error);

        mainHandler.post(()->reportError(error));
    }

    /**
     * Routes a snapshot failure through the same error-and-finish path as other aborts.
     */
    private void reportError(Throwable error) {
        this.abortExport(error);
    }

    private void onSnapshotReady(VideoTrack snapshotVideoTrack)
    {
        // Stored before MSG_START is queued, so prepareInputs on the compositor thread sees the
        // track.
        videoTrack = snapshotVideoTrack;

        compositorHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Marks the job cancelled, drops any pending snapshot delivery, and asks the compositor thread
     * to stop the pipeline; it does not report a result itself.
     */
    @Override
    public void cancel()
    {
        cancelled = true;

        final Disposable disposable = snapshotSubscription;
        if (null != disposable) {
            disposable.dispose();
            snapshotSubscription = null;
        }

        compositorHandler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Records the error (notifying the failure listener) and then finishes, which reports exit
     * code -5 and releases resources.
     */
    private void abortExport(Throwable error)
    {
        setError(error);

        finishExport();
    }

    /**
     * Exit code precedence: an error gives -5, otherwise a cancel gives -4, otherwise 0. For
     * example, cancelled with no error yields -4 and no completion callback.
     */
    private void finishExport()
    {
        int exitCode = 0;
        if (null != error) {
            exitCode = -5;
        }
        else if (cancelled) {
            exitCode = -4;
        }

        renderSurfaceProvider.reportResult(this.outputSink.toString(), exitCode, error);

        // The completion listener fires only on a clean finish, after reportResult.
        if (!cancelled && (null == error)) {
            final ResultCallback<ExportJob, String> listener = completionListener;
            if (null != listener) {
                listener.onResult(this, this.outputSink.toString());
            }
        }

        // 释放编辑器使用的资源
        compositorHandler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * Clamps to at least one second, so 0.4 becomes 1 and 12.5 stays 12.5; this keeps a zero or
     * tiny duration from being stored.
     */
    private void setTotalDuration(float totalDuration)
    {
        this.totalDuration = Math.max(totalDuration, 1);
    }

    /**
     * Returns the stored total duration in seconds, which is at least 1, not the fraction
     * completed.
     */
    @Override
    public float getProgress()
    {
        return totalDuration;
    }

    /**
     * Runs on the main thread from MSG_PROGRESS; the stage is 0 for the muxer and 1 for the node
     * at session port 1.
     */
    private void reportProgress(int stage, float progress)
    {
        TixelLog.debugFormat(TAG, "exporter progress: %.2f/%.2f", progress, totalDuration);

        final ProgressCallback<ExportJob> listener = progressListener;
        if (null != listener) {
            listener.onProgress(CompositionExporter.this, stage, progress);
        }
    }

    /**
     * Only records and notifies; it does not stop or release the pipeline, so on pipeline errors
     * (MSG_ERROR) the run continues until something else finishes it.
     */
    private void setError(Throwable error)
    {
        this.error = error;

        final ResultCallback<ExportJob, Throwable> listener = errorListener;
        if (null != listener) {
            listener.onResult(CompositionExporter.this, error);
        }
    }

    private void startPipeline()
    {
        pipeline.start();
    }

    private void stopPipeline()
    {
        pipeline.stop();
    }

    /**
     * Closes the pipeline, then quits both threads; it runs on the compositor thread itself, so
     * that thread ends after this message.
     */
    private void releasePipeline()
    {
        pipeline.close();

        ThreadUtils.quitThreadSafely(compositorThread);
        ThreadUtils.quitThreadSafely(encoderThread);
    }

    /**
     * Each message arrives through whichever handler it was sent to, so control cases run on the
     * compositor thread and report cases on the constructing thread.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // float values travel as raw int bits in arg1
        switch (msg.what) {
        case MSG_START:
            startPipeline();
            break;
        case MSG_CANCEL:
            stopPipeline();
            break;
        case MSG_RELEASE:
            releasePipeline();
            break;
        case MSG_COMPLETE:
            finishExport();
            break;
        case MSG_PROGRESS:
            // arg2 carries the stage and arg1 the float bits packed by onProgress.
            reportProgress(msg.arg2, Float.intBitsToFloat(msg.arg1));
            break;
        case MSG_TOTAL_DURATION:
            setTotalDuration(Float.intBitsToFloat(msg.arg1));
            break;
        case MSG_ERROR:
            // The cast relies on onError being the only sender of MSG_ERROR.
            setError(((MediaPipelineException)msg.obj));
            break;
        }
        // Returning false lets Handler's own handleMessage run as well, which is a no-op for a
        // plain Handler.
        return false;
    }

    /**
     * Called by the pipeline; progress from nodes other than the muxer or session port 1 is
     * dropped, and the rest is reposted to the main thread.
     */
    @Override
    public void onProgress(NodeSession session, ValueSupplier<?> node, float progress) {
        int stage;

        if (node == muxerNode) {
            stage = 0;
        } else if (1 == session.findPort(node)) {
            stage = 1;
        }
        else {
            return;
        }

        // Example: progress 0.5 from the muxer is sent as arg1 = Float.floatToIntBits(0.5f), arg2
        // = 0.
        mainHandler.obtainMessage(MSG_PROGRESS, Float.floatToIntBits(progress), stage).sendToTarget();
    }

    /**
     * Any port becoming ready restarts the session, so no particular order of port readiness is
     * required.
     */
    @Override
    public void onPortReady(NodeSession session, ValueSupplier<?> node, int port) {
        session.start();
    }

    @Override
    public void onError(NodeSession session, MediaPipelineException error) {
        mainHandler.obtainMessage(MSG_ERROR, error).sendToTarget();

    }

    /**
     * Completion is posted only when the session reports itself finished at start.
     */
    @Override
    public void onStart(NodeSession session) {
        if (session.isFinished()) {
            mainHandler.sendEmptyMessage(MSG_COMPLETE);
        }
    }

    /**
     * Describes the encoder input as raw video at the output size fed through a Surface. The
     * factory's result type decides the node: a CodecHolder becomes a CropNode, and anything else
     * is treated as an X264Encoder.
     */
    private ValueSupplier<? extends MediaNode> createVideoEncoder(NodeGraph compositor, Looper looper)
        throws Throwable
    {
        final MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/raw", width, height);

        // COLOR_FormatSurface
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger("color-range", 2);
        mediaFormat.setString("ff-colorspace", "bt470bg");

        // The codec is created eagerly; the node lambda only wraps it when the graph instantiates
        // the node.
        final Object codec = codecFactory.createCodec(mediaFormat);
        if (codec instanceof CodecHolder) {
            return compositor.createNode(NODE_ID_VIDEO_ENCODER, "VideoE/MC", (nodeContext) -> createCodecEncoder(looper, codec, nodeContext));
        }
        else {
            return compositor.createNode(NODE_ID_VIDEO_ENCODER, "VideoE/FF", (nodeContext) -> createFfmpegVideoEncoder(looper, codec, nodeContext));
        }
    }

    private static CropNode createCodecEncoder(Looper looper, Object codec, NodeContext c) throws Throwable {
        return new CropNode(c, looper, (CodecHolder)codec);
    }

    private static FFVideoEncoderNode createFfmpegVideoEncoder(Looper looper, Object codec, NodeContext c) throws Throwable {
        // Any non-CodecHolder from the factory must be an X264Encoder here, or this cast throws.
        return new FFVideoEncoderNode(c, looper, (X264Encoder)codec, 16);
    }


    /**
     * Builds or completes the whole graph; it always returns 0. Each branch helper returns null
     * when a surface or format is not yet available, and this method then stops before creating
     * the muxer. The muxer's tracks are fixed when it is created, so it waits until both branches
     * have their final formats.
     */
    private int prepareInputs(NodeSession session, NodeGraph graph) throws Throwable {
        ValueSupplier<MediaExtractorSource> videoDemuxer = graph.getNode(NODE_ID_VIDEO_DEMUXER);
        Looper exportLooper = compositorThread.getLooper();
        // A positive mask test selects the dedicated encoder thread; without the flag, the encoder
        // shares the compositor looper.
        Looper encoderLooper = (flags & FLAG_VIDEO_ENCODER_THREAD) > 0 ? encoderThread.getLooper() : exportLooper;

        if (null == videoDemuxer) {
            videoDemuxer = graph.createNode(NODE_ID_VIDEO_DEMUXER, "VideoDemuxer", (c) -> createVideoDemuxer(exportLooper, c));
            // The demuxer is pointed at the snapshot file only on first creation; later passes
            // reuse it.
            videoDemuxer.get().setDataSource(videoTrack.getPath());
        }

        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;

        final MediaExtractorSource extractor = videoDemuxer.get();
        // Track ports are probed from 0 until getInputPort returns null. The first video and first
        // audio stream win and the rest are logged, so a file with tracks [audio, video, audio]
        // gives video index 1 and audio index 0.
        for (int trackIndex = 0; extractor.getInputPort(trackIndex) != null; ++trackIndex) {
            final MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            final String autoSelectMime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (MediaFormats.isVideoMime(autoSelectMime)) {
                if (null == videoFormat) {
                    videoFormat = mediaFormat;
                    videoTrackIndex = trackIndex;
                }
                else {
                    TixelLog.debugFormat(TAG, "video stream ignored: index=%d %s", trackIndex, autoSelectMime);
                }
            }
            else if (MediaFormats.isAudioMime(autoSelectMime)) {
                if (null == audioFormat) {
                    audioFormat = mediaFormat;
                    audioTrackIndex = trackIndex;
                }
                else {
                    TixelLog.debugFormat(TAG, "audio stream ignored: index=%d %s", trackIndex, autoSelectMime);
                }
            }
        }
        // Duration comes from the chosen video stream and falls back to 0; the audio range logic
        // and the progress total both use it.
        final long durationUs = MediaFormats.getDurationUs(videoFormat, 0);

        final TrackOutput videoOutput = setupVideoBranch(graph, videoDemuxer, videoTrackIndex, videoFormat, exportLooper, encoderLooper);
        final TrackOutput audioOutput = setupAudioBranch(graph, audioTrackIndex, audioFormat, durationUs, exportLooper);
        // Null means not ready, while an empty TrackOutput means the stream is absent, which still
        // lets the muxer be built.
        if (null == videoOutput || null == audioOutput) {
            return 0;
        }

        muxerNode = graph.getNode(NODE_ID_MUXER);
        if (muxerNode == null) {
            // Tracks are added only for branches with a format, so a missing audio stream yields a
            // video-only file.
            muxerNode = graph.createNode(NODE_ID_MUXER, "Muxer", (c) -> createMuxer(exportLooper, c));

            if (videoOutput.format != null) {
                int muxerTrack = muxerNode.get().addTrack(videoOutput.format);
                // The encoder sink feeds the muxer track index that addTrack returned.
                graph.connect(videoOutput.output, 0, muxerNode, muxerTrack);
                muxerNode.get().sendCommand(muxerTrack);
            }

            if (audioOutput.format != null) {
                int muxerTrack = muxerNode.get().addTrack(audioOutput.format);
                graph.connect(audioOutput.output, 0, muxerNode, muxerTrack);
            }
        }

        // Microseconds to seconds, e.g. 12,500,000 µs becomes 12.5f, which is sent as raw float
        // bits and stored via setTotalDuration.
        float durationF = durationUs / 1000000f;
        mainHandler.obtainMessage(MSG_TOTAL_DURATION, Float.floatToIntBits(durationF), 0).sendToTarget();

        return 0;
    }

    private static MediaExtractorSource createVideoDemuxer(Looper looper, NodeContext c) throws Throwable
    {
        return new MediaExtractorSource(c, looper);
    }

    /**
     * The muxer writes to outputSink and reports through the provider's tracker.
     */
    private MuxerNode createMuxer(Looper looper, NodeContext c) throws Throwable
    {
        MuxerNode muxer = new MuxerNode(c, looper, outputSink);
        muxer.setTracker(renderSurfaceProvider.getTracker());
        return muxer;
    }

    /**
     * Pairs an encoded stream's format with the link that carries its samples; both fields null
     * means the stream is absent.
     */
    private static class TrackOutput
    {
        MediaFormat format;

        ValueSupplier<ByteBufferSampleLink> output;
    }

    /**
     * Chain: demuxer track → buffer source → MediaCodec decoder → texture link → compositor →
     * encoder (directly, or through a SurfaceImageSink) → sample link. Returns null when a surface
     * or the encoder output format is not yet available.
     */
    private TrackOutput setupVideoBranch(NodeGraph graph, ValueSupplier<MediaExtractorSource> videoDemuxer, int trackIndex, MediaFormat mediaFormat, Looper exportLooper, Looper encoderLooper)
        throws Throwable
    {
        if (trackIndex < 0) {
            TixelLog.error(TAG, "no video track");

            // An absent video stream gives an empty TrackOutput, so no video track is muxed.
            return new TrackOutput();
        }

        ValueSupplier<BufferSourceNode> videoInput = graph.getNode(NODE_ID_VIDEO_DECODER_SRC);
        ValueSupplier<MediaCodecDecoder> videoDecoder = graph.getNode(NODE_ID_VIDEO_DECODER);
        ValueSupplier<DecoderTextureLink> videoDecoderSink = graph.getNode(NODE_ID_VIDEO_DRAW_SRC);
        ValueSupplier<VideoCompositor> videoCompositor = graph.getNode(NODE_ID_VIDEO_COMPOSITOR);
        ValueSupplier<? extends MediaNode> videoEncoder = graph.getNode(NODE_ID_VIDEO_ENCODER);
        ValueSupplier<ByteBufferSampleLink> videoEncoderSink = graph.getNode(NODE_ID_VIDEO_ENCODER_SINK);

        if (null == videoInput) {
            videoInput = graph.createNode(NODE_ID_VIDEO_DECODER_SRC, "VideoIn", (c) -> createDecoderInput(c));
            graph.connect(videoDemuxer, trackIndex, videoInput, 0);
        }

        if (null == videoDecoderSink) {
            videoDecoderSink = graph.createNode(NODE_ID_VIDEO_DRAW_SRC, "VideoDOut", (c) -> createDecoderOutput(c));
        }

        // waiting for the video decoder output node ready for preparing the video decoder
        Surface videoDecoderOutputSurface = videoDecoderSink.get().getSurface();
        if (null == videoDecoderOutputSurface) {
            TixelLog.debug(TAG, "decoder output surface not ready");
            return null;
        }

        if (null == videoDecoder) {
            final MediaCodec mediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            // Decodes straight into the texture link's surface, with no crypto and no flags.
            mediaCodec.configure(mediaFormat, videoDecoderOutputSurface, null, 0);
            final CodecHolder codecHolder = new CodecHolder(mediaCodec, mediaFormat);
            videoDecoder = graph.createNode(NODE_ID_VIDEO_DECODER, "VideoD", (c) -> createVideoDecoder(exportLooper, codecHolder, c));
            if ((flags & FLAG_FIX_VIDEO_TIMESTAMP) != 0) {
                // The offset applies only with FLAG_FIX_VIDEO_TIMESTAMP and only when the decoder
                // is first created.
                videoDecoder.get().setPtsOffset(10L);
            }
            graph.connect(videoInput, 0, videoDecoder, 0);
            graph.connect(videoDecoder, 0, videoDecoderSink, 0);
        }

        if (null == videoEncoder) {
            videoEncoder = createVideoEncoder(graph, encoderLooper);
        }

        if (null == videoEncoderSink) {
            videoEncoderSink = graph.createNode(NODE_ID_VIDEO_ENCODER_SINK, "VideoEOut", (c) -> createEncoderOutput(c));
            graph.connect(videoEncoder, 0, videoEncoderSink, 0);
        }

        final Surface videoCompositorOutputSurface;
        final MediaFormat videoCompositorOutputFormat;
        final MediaFormat videoEncoderInputFormat;
        ValueSupplier<SurfaceImageSink> videoEncoderInput;
        // The CropNode path exposes its own input Surface for the compositor to draw on; the
        // FFmpeg path needs a separate SurfaceImageSink whose surface the compositor targets and
        // whose output feeds the encoder.
        if (videoEncoder.get() instanceof CropNode) {
            final CropNode node = (CropNode)videoEncoder.get();
            videoCompositorOutputSurface = node.getSurface();
            videoCompositorOutputFormat = node.getOutputFormat();
            videoEncoderInputFormat = node.getInputFormat();
            videoEncoderInput = null;
        }
        else {
            final FFVideoEncoderNode node = (FFVideoEncoderNode) videoEncoder.get();
            videoCompositorOutputFormat = node.getOutputFormat();
            videoEncoderInputFormat = node.getInputFormat();
            videoEncoderInput = graph.getNode(NODE_ID_VIDEO_ENCODER_SOURCE);
            if (videoEncoderInput == null) {
                videoEncoderInput = graph.createNode(NODE_ID_VIDEO_ENCODER_SOURCE, "VideoE/In", (c) -> createCompositorInput(c));
                // The sink takes its layout from the encoder's input format and is configured only
                // once, when it is created.
                videoEncoderInput.get().configureFromFormat(videoEncoderInputFormat, 1);
                graph.connect(videoEncoderInput, 0, videoEncoder, 0);
            }
            videoCompositorOutputSurface = videoEncoderInput.get().getSurface();
        }

        // wait for the compositor output surface to be available
        if (null == videoCompositorOutputSurface) {
            TixelLog.debug(TAG, "video compositor output surface not ready");
            return null;
        }

        if ( null == videoCompositor) {
            final GLThreadProxy glThread = glContext.getQueue(0);
            videoCompositor = graph.createNode(NODE_ID_VIDEO_COMPOSITOR, "VideoComp", (c) -> createCompositor(glThread, c));

            // configure video compositor
            int inputFormat = MediaFormats.getInteger(videoEncoderInputFormat, "ff-pixel-format", -1);
            videoCompositor.get()
                .setSize(width, height)
                .setOutputSurface(videoCompositorOutputSurface)
                .sendCommand(inputFormat)
            ;

            // The compositor reads decoded frames from the texture link and writes to whichever
            // encoder input the chosen path provides.
            graph.connect(videoDecoderSink, 0, videoCompositor, 0);
            if (videoEncoderInput != null) {
                graph.connect(videoCompositor, 0, videoEncoderInput, 0);
            } else {
                graph.connect(videoCompositor, 0, videoEncoder, 0);
            }
        }

        // Despite its name, this holds the encoder node's output format; the muxer needs it for
        // addTrack, so the branch waits until it is known.
        if (null == videoCompositorOutputFormat) {
            TixelLog.debug(TAG, "video encoder output format not ready");
            return null;
        }

        TrackOutput trackOutput = new TrackOutput();
        trackOutput.format = videoCompositorOutputFormat;
        trackOutput.output = videoEncoderSink;
        return trackOutput;
    }

    private static BufferSourceNode createDecoderInput(NodeContext c) throws Throwable
    {
        return new BufferSourceNode<>(c);
    }

    private DecoderTextureLink createDecoderOutput(NodeContext c) throws Throwable
    {
        return new DecoderTextureLink(c, glContext.getQueue(0));
    }

    private static MediaCodecDecoder createVideoDecoder(Looper looper, CodecHolder codecHolder, NodeContext c) throws Throwable
    {
        // true marks this as the video decoder; both audio decoders pass false.
        return new MediaCodecDecoder(c, looper, codecHolder, true);
    }

    private static ByteBufferSampleLink createEncoderOutput(NodeContext c) throws Throwable
    {
        return new ByteBufferSampleLink(c);
    }

    private static SurfaceImageSink createCompositorInput(NodeContext c) throws Throwable
    {
        return new SurfaceImageSink(c);
    }

    private VideoCompositor createCompositor(GLThreadProxy glThread, NodeContext c) throws Throwable
    {
        // The compositor receives the stage cache, project, provider and orientation, so the
        // rendered frames follow the project's stage for the chosen mode.
        return new VideoCompositor(c, glThread, stageCache, project, renderSurfaceProvider, orientation);
    }

    /**
     * Source 0 is the video file's own audio, used when a stream exists and the video track is not
     * mute. Source 1 is the separate audio track, used when present and not mute. One active
     * source is encoded directly, two are mixed, and none yields an empty TrackOutput.
     */
    private TrackOutput setupAudioBranch(NodeGraph graph, int trackIndex, MediaFormat mediaFormat, long durationUs, Looper exportLooper)
        throws Throwable
    {
        ValueSupplier<MediaCodecDecoder> audioDecoder0;
        final float volume0;
        {
            ValueSupplier<MediaExtractorSource> audioDemuxer0;
            ValueSupplier<BufferSourceNode> audioDecoderOutput0;
            // Looked up before the mute check, so a decoder created on an earlier pass is still
            // counted.
            audioDecoder0 = graph.getNode(NODE_ID_AUDIO_DECODER_0);
            if (trackIndex >= 0 && !videoTrack.isMute()) {
                audioDemuxer0 = graph.getNode(NODE_ID_AUDIO_DEMUXER_0);
                audioDecoderOutput0 = graph.getNode(NODE_ID_AUDIO_DECODER_SRC_0);
                if (null == audioDemuxer0) {
                    audioDemuxer0 = graph.createNode(NODE_ID_AUDIO_DEMUXER_0, "AudioDemuxer0", (c) -> createPrimaryAudioDemuxer(exportLooper, c));
                    audioDemuxer0.get().setDataSource(videoTrack.getPath());
                }

                if (null == audioDecoderOutput0) {
                    audioDecoderOutput0 = graph.createNode(NODE_ID_AUDIO_DECODER_SRC_0, "AudioIn0", (c) -> createAudioDecoderOutput0(c));
                    graph.connect(audioDemuxer0, trackIndex, audioDecoderOutput0, 0);
                }

                if (null == audioDecoder0) {
                    final MediaCodec mediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
                    mediaCodec.configure(mediaFormat, null, null, 0);
                    final CodecHolder codecHolder = new CodecHolder(mediaCodec, mediaFormat);
                    audioDecoder0 = graph.createNode(NODE_ID_AUDIO_DECODER_0, "AudioD0", (c) -> createFirstAudioDecoder(exportLooper, codecHolder, c));
                    graph.connect(audioDecoderOutput0, 0, audioDecoder0, 0);
                }
                volume0 = videoTrack.getVolume();
            }
            else {
                // Volume 1 is only a placeholder; it matters only when this source feeds the
                // mixer.
                volume0 = 1;
            }
        }

        ValueSupplier<MediaCodecDecoder> audioDecoder1;
        final float volume1;
        {
            ValueSupplier<MediaExtractorSource> audioDemuxer1;
            ValueSupplier<BufferSourceNode> audioDecoderOutput1;
            audioDecoder1 = graph.getNode(NODE_ID_AUDIO_DECODER_1);
            // A mute or missing secondary track leaves audioDecoder1 as whatever the graph already
            // holds, normally null.
            if (audioTrack == null || audioTrack.isMute())
            {
                volume1 = 1;
            }
            else {
                audioDemuxer1 = graph.getNode(NODE_ID_AUDIO_DEMUXER_1);
                audioDecoderOutput1 = graph.getNode(NODE_ID_AUDIO_DECODER_SRC_1);
                final String audioTrackPath = audioTrack.getPath();
                if (null == audioDemuxer1) {
                    audioDemuxer1 = graph.createNode(NODE_ID_AUDIO_DEMUXER_1, "AudioDemuxer1", (c) -> createSecondAudioDemuxer(exportLooper, c));
                    audioDemuxer1.get().setDataSource(audioTrackPath);

                    TimeEdit timeEdit = audioTrack.getTimeEdit();
                    // A TimeRange with start < end is played once inside the output duration; e.g.
                    // 2.0–5.5 s becomes 2,000,000–5,500,000 µs. A TimeRange with start ≥ end gets
                    // no seek filter.
                    if (timeEdit instanceof TimeRange) {
                        TimeRange timeRange = (TimeRange) timeEdit;

                        if (timeRange.getRangeStart() < timeRange.getRangeEnd()) {
                            long startInput = (long)(timeRange.getRangeStart() * 1000000f);
                            float endInput = timeRange.getRangeEnd() * 1000000f;
                            AudioRangeRepeater seekFilter = new AudioRangeRepeater.Builder()
                                .setDuration(durationUs)
                                .setLoop(false)
                                .setRange(startInput, (long) endInput)
                                .build();
                            audioDemuxer1.get().setSeekFilter(seekFilter);
                        }
                    } else {
                        // Any other time edit anchors playback at the track's start time in
                        // microseconds, e.g. 1.25 s becomes 1,250,000, and spans the video's
                        // duration.
                        long startInput = (long)(audioTrack.getStartTime() * 1000000f);
                        FixedTimeline fixedTimeline = new FixedTimeline(startInput, durationUs);
                        audioDemuxer1.get().setSeekFilter(fixedTimeline);
                    }
                }

                int audioTrackIndex1 = -1;
                MediaFormat mediaFormat1 = null;
                // The first audio stream of the secondary file is used and later ones are logged.
                for (int i = 0; audioDemuxer1.get().getInputPort(i) != null; ++i) {
                    MediaFormat trackFormat = audioDemuxer1.get().getTrackFormat(i);
                    final String autoSelectMime = trackFormat.getString(MediaFormat.KEY_MIME);
                    if (MediaFormats.isAudioMime(autoSelectMime)) {
                        if (null == mediaFormat1) {
                            audioTrackIndex1 = i;
                            mediaFormat1 = trackFormat;
                        }
                        else {
                            TixelLog.debugFormat(TAG, "audio stream ignored: index=%d %s", i, autoSelectMime);
                        }
                    }
                }

                if (null == audioDecoderOutput1) {
                    audioDecoderOutput1 = graph.createNode(NODE_ID_AUDIO_DECODER_SRC_1, "AudioIn1", (c) -> createAudioDecoderOutput1(c));
                    graph.connect(audioDemuxer1, audioTrackIndex1, audioDecoderOutput1, 0);
                }

                if (null == audioDecoder1) {
                    final MediaCodec mediaCodec = MediaCodec.createDecoderByType(mediaFormat1.getString(MediaFormat.KEY_MIME));
                    mediaCodec.configure(mediaFormat1, null, null, 0);
                    final CodecHolder codecHolder = new CodecHolder(mediaCodec, mediaFormat1);
                    audioDecoder1 = graph.createNode(NODE_ID_AUDIO_DECODER_1, "AudioD1", (c) -> createSecondAudioDecoder(exportLooper, codecHolder, c));
                    graph.connect(audioDecoderOutput1, 0, audioDecoder1, 0);
                }
                volume1 = audioTrack.getVolume();
            }
        }

        if ((null == audioDecoder0) && (null == audioDecoder1)) {
            // no input
            return new TrackOutput();
        }

        final ValueSupplier<AudioEncoder> audioEncoder;
        // With exactly one decoder, that decoder feeds the encoder directly at its own sample rate
        // and channel count.
        if ((null == audioDecoder0) || (null == audioDecoder1)) {
            final ValueSupplier<MediaCodecDecoder> audioDecoder = (null == audioDecoder0) ? audioDecoder1 : audioDecoder0;
            audioEncoder = createAudioEncoder(graph, exportLooper, audioDecoder);
        } else {
            audioEncoder = mixAudioTracks(graph, exportLooper, audioDecoder0, audioDecoder1, volume0, volume1);
        }

        // Null means a decoder or mixer format is not yet known, so the caller retries on a later
        // pass.
        if (null == audioEncoder) {
            return null;
        }

        ValueSupplier<ByteBufferSampleLink> audioEncoderOutput = graph.getNode(NODE_ID_AUDIO_ENCODER_SINK);

        if (null == audioEncoderOutput) {
            audioEncoderOutput = graph.createNode(NODE_ID_AUDIO_ENCODER_SINK, "AudioEOut", (c) -> createAudioEncoderOutput(c));
            graph.connect(audioEncoder, 0, audioEncoderOutput, 0);
        }

        // The muxer needs the encoded format, which the encoder may not report right away.
        final MediaFormat audioEncoderOutputFormat = audioEncoder.get().getOutputFormat();
        if (null == audioEncoderOutputFormat) {
            TixelLog.debug(TAG, "audio encoder output format not ready");
            return null;
        }

        TrackOutput trackOutput = new TrackOutput();
        trackOutput.format = audioEncoderOutputFormat;
        trackOutput.output = audioEncoderOutput;
        return trackOutput;
    }

    private static MediaExtractorSource createPrimaryAudioDemuxer(Looper looper, NodeContext c) throws Throwable
    {
        return new MediaExtractorSource(c, looper);
    }

    private static BufferSourceNode createAudioDecoderOutput0(NodeContext c) throws Throwable
    {
        return new BufferSourceNode<>(c);
    }

    private static MediaCodecDecoder createFirstAudioDecoder(Looper looper, CodecHolder codecHolder, NodeContext c) throws Throwable
    {
        return new MediaCodecDecoder(c, looper, codecHolder, false);
    }

    private static MediaExtractorSource createSecondAudioDemuxer(Looper looper, NodeContext c) throws Throwable
    {
        return new MediaExtractorSource(c, looper);
    }

    private static BufferSourceNode createAudioDecoderOutput1(NodeContext c) throws Throwable
    {
        return new BufferSourceNode<>(c);
    }

    private static MediaCodecDecoder createSecondAudioDecoder(Looper looper, CodecHolder codecHolder, NodeContext c) throws Throwable
    {
        return new MediaCodecDecoder(c, looper, codecHolder, false);
    }

    private static ByteBufferSampleLink createAudioEncoderOutput(NodeContext c) throws Throwable
    {
        return new ByteBufferSampleLink(c);
    }

    /**
     * Inserts an exchange node between a single decoder and the encoder. The decoder's output
     * format is known only after decoding has begun, so null is returned until then.
     */
    private ValueSupplier<AudioEncoder> createAudioEncoder(NodeGraph graph, Looper exportLooper, ValueSupplier<MediaCodecDecoder> audioDecoder)
        throws Throwable
    {
        ValueSupplier<ByteBufferSampleExchange> audioEncoderInput = graph.getNode(NODE_ID_AUDIO_ENCODER_SOURCE);

        if (null == audioEncoderInput) {
            audioEncoderInput = graph.createNode(NODE_ID_AUDIO_ENCODER_SOURCE, "AudioExchange", (c) -> createAudioExchangeNode(exportLooper, c));
            graph.connect(audioDecoder, 0, audioEncoderInput, 0);
        }

        final MediaFormat audioDecoderOutputFormat = audioDecoder.get().getOutputFormat();
        if (null == audioDecoderOutputFormat) {
            TixelLog.debug(TAG, "audio decoder not ready");
            return null;
        }

        // The exchange is configured from the decoder format only while its port 0 is not yet
        // connected.
        if (!graph.isConnected(audioEncoderInput, 0)) {
            audioEncoderInput.get().configure(audioDecoderOutputFormat);
        }

        // The encoder matches the decoder exactly, e.g. 44100 Hz stereo in gives a 44100 Hz,
        // 2-channel encoder.
        return createAudioEncoderNode(
            graph,
            exportLooper,
            audioEncoderInput,
            audioDecoderOutputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
            audioDecoderOutputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
    }

    private static ByteBufferSampleExchange createAudioExchangeNode(Looper looper, NodeContext c) throws Throwable
    {
        return new ByteBufferSampleExchange(c, looper);
    }

    /**
     * Sends both decoders into an FFmpeg filter graph (two buffer sources → amix → aformat →
     * sink). The sink converts to the encoder's sample rate and channel layout, and the graph
     * output feeds a buffer source wired to the encoder.
     */
    private ValueSupplier<AudioEncoder> mixAudioTracks(NodeGraph graph, Looper exportLooper, ValueSupplier<MediaCodecDecoder> audioDecoder0, ValueSupplier<MediaCodecDecoder> audioDecoder1, float volume0, float volume1)
        throws Throwable
    {
        ValueSupplier<ByteBufferSampleLink> decoderOutput0 = graph.getNode(NODE_ID_AUDIO_DECODER_OUT_0);
        if (null == decoderOutput0) {
            decoderOutput0 = graph.createNode(NODE_ID_AUDIO_DECODER_OUT_0, "AudioDOut0", (c) -> createAudioDecoderSink0(c));
            graph.connect(audioDecoder0, 0, decoderOutput0, 0);
        }

        ValueSupplier<ByteBufferSampleLink> decoderOutput1 = graph.getNode(NODE_ID_AUDIO_DECODER_OUT_1);
        if (null == decoderOutput1) {
            decoderOutput1 = graph.createNode(NODE_ID_AUDIO_DECODER_OUT_1, "AudioDOut1", (c) -> createAudioDecoderSink1(c));
            graph.connect(audioDecoder1, 0, decoderOutput1, 0);
        }

        final MediaFormat decoderOutputFormat0 = audioDecoder0.get().getOutputFormat();
        if (null == decoderOutputFormat0) {
            TixelLog.debug(TAG, "audio decoder 0 not ready");
            return null;
        }

        final MediaFormat decoderOutputFormat1 = audioDecoder1.get().getOutputFormat();
        if (null == decoderOutputFormat1) {
            TixelLog.debug(TAG, "audio decoder 1 not ready");
            return null;
        }
        ValueSupplier<BufferSourceNode> audioMixerOutput = graph.getNode(NODE_ID_AUDIO_ENCODER_INPUT);
        if (null == audioMixerOutput) {
            audioMixerOutput = graph.createNode(NODE_ID_AUDIO_ENCODER_INPUT, "AudioEIn", (c) -> createAudioEncoderInput(c));
        }

        // Zero rate and zero channels are passed here; the mixer then converts to whatever input
        // format the resulting encoder reports.
        final ValueSupplier<AudioEncoder> audioEncoder = createAudioEncoderNode(graph, exportLooper, audioMixerOutput, 0, 0);
        final MediaFormat audioEncoderFormat = audioEncoder.get().getInputFormat();

        ValueSupplier<FilterGraphRunner> audioMixer = graph.getNode(NODE_ID_AUDIO_MIXER);
        if (null == audioMixer) {
            final FilterGraph fg = new FilterGraph();
            ABufferFilter bufferSrc0 = createAudioSource(fg, decoderOutputFormat0);
            ABufferFilter bufferSrc1 = createAudioSource(fg, decoderOutputFormat1);
            // amix runs until the longer input ends.
            AMixFilter audioMix = fg.addAMix(AMixFilter.durationLongest);
            AFormatFilter resample = fg.addAFormat(
                audioEncoderFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                1,
                FormatConverter.toChannelLayout(audioEncoderFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
            );
            ABufferSinkFilter bufferSink = fg.addABufferSink();

            // The louder input stays at unity and only the quieter one is scaled by
            // quieter/louder. For volume0 = 1.0 and volume1 = 0.5, source 1 gets a 0.5 volume
            // filter; for 0.8 and 0.4, source 1 also gets 0.5. Equal volumes, such as both 0.3,
            // mix at unity with no filter.
            if (volume0 != volume1) {
                // attenuate the louder source relative to the quieter one
                ABufferFilter bufferSrcA = bufferSrc0;
                ABufferFilter bufferSrcB = bufferSrc1;
                float volume;
                if (volume0 > volume1) {
                    bufferSrcA = bufferSrc1;
                    bufferSrcB = bufferSrc0;
                    volume = volume1 / volume0;
                } else {
                    volume = volume0 / volume1;
                }
                VolumeFilter volumeFilter = fg.addVolume(volume);
                fg.link(bufferSrcA, volumeFilter);
                fg.link(volumeFilter, audioMix);
                fg.link(bufferSrcB, audioMix);
            } else {
                fg.link(bufferSrc0, audioMix);
                fg.link(bufferSrc1, audioMix);
            }
            fg.link(audioMix, resample);
            fg.link(resample, bufferSink);

            // The graph is serialized to a description string once, logged, and handed to the
            // runner.
            final String filterGraph = fg.describe();
            TixelLog.verbose(TAG, "audio mixer graph:");
            TixelLog.verbose(TAG, filterGraph);

            audioMixer = graph.createNode(NODE_ID_AUDIO_MIXER, "AudioMixer", (c) -> createAudioMixer(exportLooper, filterGraph,  c));
            // The sink output follows the encoder's input format, so the mixed samples arrive
            // already in the encoder's layout.
            audioMixer.get().configureAudioSink(0, audioEncoderFormat, 1024);
            audioMixer.get().prepare();

            // Decoder 0 feeds mixer input 0 and decoder 1 feeds input 1, matching the order of the
            // two buffer sources.
            graph.connect(decoderOutput0, 0, audioMixer, 0);
            graph.connect(decoderOutput1, 0, audioMixer, 1);
            graph.connect(audioMixer, 0, audioMixerOutput, 0);
        }

        return audioEncoder;
    }

    private static ByteBufferSampleLink createAudioDecoderSink0(NodeContext c) throws Throwable
    {
        return new ByteBufferSampleLink(c);
    }

    private static ByteBufferSampleLink createAudioDecoderSink1(NodeContext c) throws Throwable
    {
        return new ByteBufferSampleLink(c);
    }

    /**
     * Builds an abuffer source from a decoder format, with the channel layout derived from the
     * channel count.
     */
    private static ABufferFilter createAudioSource(FilterGraph fg, MediaFormat mediaFormat) {
        final int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        return fg.addABuffer(
            sampleRate,
            1,
            FormatConverter.toChannelLayout(channelCount),
            channelCount
        );
    }

    private static BufferSourceNode createAudioEncoderInput(NodeContext c) throws Throwable
    {
        return new BufferSourceNode<>(c);
    }

    private static FilterGraphRunner createAudioMixer(Looper looper, String graph, NodeContext c) throws Throwable
    {
        return new FilterGraphRunner(c, looper, graph);
    }

    /**
     * Creates the single audio encoder on first use and connects the given input's port 0 to it;
     * later calls return the existing node and ignore the rate, channel count and input. The
     * factory's result must be a CodecHolder for raw audio formats.
     */
    private ValueSupplier<AudioEncoder> createAudioEncoderNode(NodeGraph graph, Looper exportLooper, ValueSupplier<? extends MediaNode> audioInput, int sampleRate, int channelCount)
        throws Throwable
    {
        ValueSupplier<AudioEncoder> audioEncoder = graph.getNode(NODE_ID_AUDIO_ENCODER);
        if (null == audioEncoder) {
            final MediaFormat audioEncoderFormat = MediaFormat.createAudioFormat("audio/raw", sampleRate, channelCount);
            final CodecHolder audioEncoderHolder = (CodecHolder) codecFactory.createCodec(audioEncoderFormat);
            audioEncoder = graph.createNode(NODE_ID_AUDIO_ENCODER, "AudioE", (c) -> createAudioEncoderNode(exportLooper, audioEncoderHolder, c));
            graph.connect(audioInput, 0, audioEncoder, 0);
        }
        return audioEncoder;
    }

    private static AudioEncoder createAudioEncoderNode(Looper looper, CodecHolder holder, NodeContext c) throws Throwable
    {
        return new AudioEncoder(c, looper, holder);
    }
}
