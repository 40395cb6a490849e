/*
 * Records a preview into a media file by building a node graph on its own "MediaIO" thread.
 * attachRenderer posts the start config to that thread, where startPipeline creates a
 * DefaultMediaPipeline whose mutator, configurePipeline, adds audio and video encoder chains, the
 * texture video input and, once both encoder output formats are known, the muxer. startPreview
 * posts the stop, and finishPipeline flushes and parks the pipeline until onStart reports it
 * finished. Pipeline callbacks arrive off the caller's thread, so results, errors and state
 * changes are posted to callbackHandler before listeners see them. The state field moves 0 → 3 → 1
 * → 2 → 0.
 */
package com.taobao.taopai.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.NodeGraph;
import com.taobao.taopai.mediafw.NodeSession;
import com.taobao.taopai.mediafw.PipelineListener;
import com.taobao.taopai.mediafw.impl.AudioBufferToSample;
import com.taobao.taopai.mediafw.impl.AudioEncoder;
import com.taobao.taopai.mediafw.impl.ByteBufferSampleLink;
import com.taobao.taopai.mediafw.impl.CropNode;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.taopai.mediafw.impl.MuxerNode;
import com.taobao.taopai.mediafw.impl.TextureVideoSource;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.recorder.RecorderListener;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.tixel.api.frame.FrameSink;
import com.taobao.tixel.api.function.ValueSupplier;
import com.taobao.tixel.api.capture.MediaTrackEndpoint;
import com.taobao.tixel.api.recorder.PreviewSession;
import com.taobao.tixel.api.recorder.RecorderStartConfig;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;

public class MediaCodecRecorder extends PreviewSession implements Handler.Callback, PipelineListener
{
	private static final String TAG = "MediaCodecRecorder";

	/**
	 * Looper on which listener callbacks, onStartComplete and onStopped run; callbacks raised on
	 * the IO thread are posted here.
	 */
	protected final @NonNull Handler callbackHandler;

	private final @NonNull HandlerThread ioThread;

	/**
	 * Delivers messages to handleMessage on the MediaIO thread; pipelines are also created on that
	 * thread's looper.
	 */
	private final @NonNull Handler ioHandler;

	private final @NonNull CodecFactory bufferFactory;

	protected final @NonNull GLThreadProxy eglContext;

	private final @NonNull Context context;

	protected RecorderListener listener2;

	/**
	 * 0 is the only state attachRenderer accepts and the one onStopped restores; attachRenderer
	 * sets 3, onStartComplete moves 3 to 1, and startPreview sets 2 from 1 or 3.
	 */
	private int state = 0;

	private StageEnvironment stage;

	private DefaultMediaPipeline pipeline;

	/**
	 * Pipelines already told to stop; each stays here until onStart sees its session finished and
	 * removes it.
	 */
	private final ArrayList<DefaultMediaPipeline> pipelines = new ArrayList<>();

	private MediaTrackEndpoint clip;

	public MediaCodecRecorder(@NonNull GLThreadProxy eglContext, Context context, @NonNull CodecFactory bufferFactory) {
		// Uses the calling thread's looper, so this constructor needs a thread that has one.
		this(eglContext, context, bufferFactory, Looper.myLooper());
	}

	public MediaCodecRecorder(@NonNull GLThreadProxy eglContext, Context context, @NonNull CodecFactory bufferFactory, @NonNull Looper callbackLooper)
	{
		this.callbackHandler = new Handler(callbackLooper);
		this.ioThread = new HandlerThread("MediaIO");
		// The thread must be started first; getLooper returns null for a thread that has not
		// started, and otherwise waits until its looper exists.
		this.ioThread.start();
		final Looper ioLooper = this.ioThread.getLooper();

		this.ioHandler = new Handler(ioLooper, this);
		this.eglContext = eglContext;

		this.context = context;
		this.bufferFactory = bufferFactory;
	}

	protected Looper getIoLooper()
	{
		return ioThread.getLooper();
	}

	@Override
	public void close()
	{
		// Messages already queued, such as a pending stop, still run before the thread ends.
		ioThread.quitSafely();
	}

	@Override
	public final int getState() {
		return this.state;
	}

	public void setListener(RecorderListener listener) {
		this.listener2 = listener;
	}

	@Override
	public synchronized void setClip(MediaTrackEndpoint clip) {
		this.clip = clip;
	}

	/**
	 * Synchronized with setClip because the clip is set by the caller but read on the IO thread
	 * while the graph is built.
	 */
	private synchronized FrameSink getAudioSource(){
		return clip == null ? null : clip.getEndpoint();
	}

	@Override
	public void setStage(StageEnvironment stage)
	{
		this.stage = stage;
	}

	/**
	 * Completion listeners are told only when the value really changes, so setting the same state
	 * twice notifies once.
	 */
	private void setState(int state) {
		if(this.state == state) {
			return;
		}
		this.state = state;
		notifyCompletion();
	}

	@Override
	public void attachRenderer(@NonNull RecorderStartConfig config) throws Exception
	{
		// A second start before onStopped resets the state to 0 is rejected here.
		if (this.state != 0) {
			throw new IllegalStateException("start called in state " + this.state);
		}

		final RecorderListener listener2 = this.listener2;
		if (null != listener2) {
			listener2.onStart();
		}

		// The config travels as the message object; dispatchMessage hands it to startPipeline on
		// the IO thread.
		ioHandler.obtainMessage(0x01, config).sendToTarget();

		// starting; becomes 1 once the video input is connected
		this.state = 3;
	}

	@Override
	public void startPreview() {
		final int state = this.state;
		// Stopping is allowed while still starting (3), so the stop can overtake start completion.
		if (state != 1 && state != 3) {
			TixelLog.warnFormat(TAG, "stop ignored in state %d", state);
			return;
		}

		// 关闭预览的时候去掉framelistener
		stage.postMarker(null);
		// State 2 is set before posting the stop so that a late onStartComplete hits its stopping
		// branch and does not move back to 1.
		this.state = 2;

		ioHandler.sendEmptyMessage(0x02);
	}

	private void onStartComplete()
	{
		int state = this.state;
		// Posted from configurePipeline once the video input node exists; only state 3 advances,
		// via setState so completion listeners fire.
		switch(state) {
			case 3:
				setState(1);
				break;
			case 2:
				// ignored
				TixelLog.warn(TAG, "start complete ignored in stopping state");
				break;
			default:
				TixelLog.errorFormat(TAG, "start complete in unexpected state: %d", state);
				break;
		}

	}

	protected void onStopped()
	{
		// Resets to 0 directly, without setState, so no completion notification is sent; the
		// listener gets onStop instead.
		this.state = 0;

		final RecorderListener listener2 = this.listener2;
		if (null != listener2) {
			listener2.onStop();
		}
	}

	protected void reportError(final Throwable exception)
	{
		final RecorderListener listener2 = MediaCodecRecorder.this.listener2;
		if (null != listener2) {
			listener2.onError(exception);
		}
	}

	protected void dispatchMessage(Message msg) throws Throwable
	{
		// 0x01 carries a RecorderStartConfig and builds the pipeline; 0x02 finishes it; other
		// codes are ignored.
		switch(msg.what) {
			case 0x01:
				startPipeline((RecorderStartConfig) msg.obj);
				break;
			case 0x02:
				finishPipeline();
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any failure is logged, then reported on the callback thread followed by onStopped, so
		// the recorder returns to state 0 and can be started again. Returning true marks the
		// message as handled.
		try {
			dispatchMessage(msg);
		} catch (final Throwable throwable) {
			TixelLog.errorWithThrowable(TAG, "onMessage", throwable);
			callbackHandler.post(() -> {
				reportError(throwable);
				onStopped();
			});
		}
		return true;
	}

	protected void startPipeline(RecorderStartConfig config) throws Throwable
	{
		// Nodes are not created here: the mutator lambda runs configurePipeline, which only adds
		// nodes whose slots are still empty.
		pipeline = new DefaultMediaPipeline(getIoLooper());
		pipeline.setListener(this);
		pipeline.setMutator((session, graph) -> buildPipeline(config, session, graph));
		pipeline.start();
	}

	private int buildPipeline(RecorderStartConfig config, NodeSession session, NodeGraph graph) throws Throwable {
		return configurePipeline(session, graph, config);
	}

	protected void finishPipeline() throws Exception
	{
		// After flushing, a graph with a muxer in slot 0 is left to drain and is closed later
		// through onStart; without one there is nothing to drain, so it is stopped at once.
		pipeline.flushNodes();
		// without a muxer there is nothing to drain
		final ValueSupplier<?> node = pipeline.getNode(0);
		if (null == node) {
			pipeline.stop();
		}

		this.pipelines.add(pipeline);

		// Clearing the field makes any later configurePipeline call for this session return 0 at
		// its identity check, so a stopped graph gets no new nodes.
		pipeline = null;
	}

	@Override
	public void onProgress(final NodeSession session, final ValueSupplier<?> node, final float progress)
	{
		// Runs on the callback thread; the port lookup's result is not used.
		callbackHandler.post(() -> onPipelineOutput(session, node, progress));
	}

	private void onPipelineOutput(NodeSession session, ValueSupplier node, float progress) {
		session.findPort(node);
	}

	@Override
	public void onPortReady(final NodeSession session, final ValueSupplier<?> node, final int port)
	{
		// The session is started only when a port on the muxer node becomes ready, not for the
		// other nodes.
		if (node.get() instanceof MuxerNode) {
			session.start();
		}
	}

	@Override
	public void onError(final NodeSession session, final MediaPipelineException cause)
	{
		callbackHandler.post(() -> reportPipelineError(cause));
	}

	private void reportPipelineError(MediaPipelineException cause) {
		reportError(cause);
	}

	@Override
	public void onStart(final NodeSession session)
	{
		// Reached when the session reports a start; a finished session is closed, dropped from the
		// parked list, and onStopped is posted, which resets the state to 0 and notifies onStop.
		if (session.isFinished()) {
			session.close();
			this.pipelines.remove(session);

			callbackHandler.post(MediaCodecRecorder.this::onStopped);
		}
	}

	private int configurePipeline(NodeSession session, NodeGraph graph, RecorderStartConfig config) throws Throwable {
		// Sessions other than the current pipeline, such as one already finished, are left
		// unchanged.
		if (pipeline != session) {
			return 0;
		}

		// Fixed slots: 0 muxer, 1 audio encoder, 2 video encoder, 3 and 4 audio and video links, 5
		// audio input, 6 video input. A null slot means that node is not built yet, so every block
		// below runs only while its slot is empty and repeated calls fill in only what is missing.
		ValueSupplier<MuxerNode> muxer = graph.getNode(0);
		ValueSupplier<AudioEncoder> audioEncoder = graph.getNode(1);
		ValueSupplier<CropNode> videoEncoder = graph.getNode(2);
		ValueSupplier<ByteBufferSampleLink> audioLink = graph.getNode(3);
		ValueSupplier<ByteBufferSampleLink> videoLink = graph.getNode(4);
		ValueSupplier<AudioBufferToSample> audioSource = graph.getNode(5);
		ValueSupplier<TextureVideoSource> videoSource = graph.getNode(6);

		final Looper looper = getIoLooper();
		// configure audio
		if (audioEncoder == null && hasAudioSource()) {
			// audio encoding
			MediaFormat format = MediaFormat.createAudioFormat("audio/raw", config.audioSampleRate, config.audioChannelCount);
			// Audio is added only when hasAudioSource says so, and only once, since slot 1 is
			// checked first.
			final CodecHolder codec = (CodecHolder) bufferFactory.createCodec(format);
			audioEncoder = graph.createNode(1, "AudioE", nodeContext -> newAudioEncoder(looper, codec, nodeContext));

			// audio link
			audioLink = graph.createNode(3, "AudioLink", nodeContext -> newAudioLink(nodeContext));

			// connect
			graph.connect(audioEncoder, 0, audioLink, 0);

			// A missing source is only logged; the audio input node is still created with a null
			// sink.
			final FrameSink source = getAudioSource();
			if (null == source) {
				TixelLog.warn(TAG, "no audio source");
			}
			audioSource = graph.createNode(5, "AudioIn", nodeContext -> newAudioSource(source,nodeContext));
			// The last argument scales the sample rate by speed: at 44100 Hz and speed 2.0 it
			// becomes 88200.
			audioSource.get().configure(config.audioSampleRate, AudioFormat.ENCODING_PCM_16BIT, config.audioChannelCount, (int) (config.audioSampleRate * config.speed));

			graph.connect(audioSource, 0, audioEncoder, 0);
		}

		// configure video
		if (null == videoEncoder) {

			videoEncoder = addVideoEncoder(graph, looper, config);

			videoLink = graph.createNode(4, "VideoLink", nodeContext -> newVideoLink(nodeContext));
			// The video link gets the inverse of speed: speed 2.0 gives a time scale of 0.5, and
			// speed 0.5 gives 2.0.
			float timeScale = 1.0f / config.speed;
			videoLink.get().setTimeScale(timeScale);

			graph.connect(videoEncoder, 0, videoLink, 0);
		}

		if (null == videoSource) {
			// The input node needs the encoder's input surface; until it exists this returns 1
			// early, leaving the video input and muxer uncreated.
			Surface surface = videoEncoder.get().getSurface();
			if (null == surface) {
				TixelLog.warn(TAG, "video surface not ready");
				// video surface should be the last one should be created
				return 1;
			}
			// video input
			videoSource = graph.createNode(6, "VideoIn", nodeContext -> newVideoInput(config,nodeContext));
			videoSource.get().setSize(config.targetWidth, config.targetHeight);
			videoSource.get().setTextureInfo(config.sourceWidth, config.sourceHeight, config.transform);
			videoSource.get().setSurface(surface);
			videoSource.get().setFrameConsumer(stage);

			graph.connect(videoSource, 0, videoEncoder, 0);


			// The recorder counts as started as soon as video input is connected, before any
			// output format is known.
			this.callbackHandler.post(this::onStartComplete);
		}

		MediaFormat audioFormat = null;
		if (audioEncoder != null) {
			audioFormat = audioEncoder.get().getOutputFormat();
		}
		// Output formats are null until the encoders report them; the muxer is built only after
		// the needed formats exist.
		MediaFormat videoFormat = videoEncoder.get().getOutputFormat();
		// wait for both output formats
		if (DeviceCompat.isAudioOptional()) {
			// hasn't received video format
			if (videoFormat == null) {
				return 0;
			}
			// hasn't received audio format
			if (audioFormat == null && hasAudioSource()) {
				return 0;
			}
		} else {
			if (audioFormat == null || videoFormat == null) {
				return 0;
			}
		}

		// configure muxer
		if (null == muxer) {
			// The video track is added first; its index is sent to the muxer and used as the muxer
			// input port for the video link.
			muxer = graph.createNode(0, "Muxer", nodeContext -> newMuxer(looper, config, nodeContext));
			muxer.get().setDrainAll(true);
			final int videoTrackIndex = muxer.get().addTrack(videoFormat);
			muxer.get().sendCommand(videoTrackIndex);

			// The audio track and its connection are added only when an audio format exists, so a
			// video-only file is possible when audio is optional.
			if (audioFormat != null) {
				final int audioTrackIndex = muxer.get().addTrack(audioFormat);
				graph.connect(audioLink, 0, muxer, audioTrackIndex);
			}
			graph.connect(videoLink,0, muxer, videoTrackIndex);
		}

		return 0;
	}

	private static AudioEncoder newAudioEncoder(Looper looper, CodecHolder codec, NodeContext nodeContext) throws Throwable {
		return new AudioEncoder(nodeContext, looper, codec);
	}

	private static ByteBufferSampleLink newAudioLink(NodeContext nodeContext) throws Throwable {
		return new ByteBufferSampleLink(nodeContext);
	}

	private static AudioBufferToSample newAudioSource(FrameSink source, NodeContext nodeContext) throws Throwable{
		return new AudioBufferToSample(nodeContext, source);
	}

	private static ByteBufferSampleLink newVideoLink(NodeContext nodeContext) throws Throwable {
		return new ByteBufferSampleLink(nodeContext);
	}

	private TextureVideoSource newVideoInput(RecorderStartConfig config, NodeContext nodeContext) throws Throwable {
		return new TextureVideoSource(nodeContext, eglContext, context, config.renderOptions);
	}

	private static MuxerNode newMuxer(Looper looper, RecorderStartConfig config, NodeContext nodeContext) throws Throwable {
		return new MuxerNode(nodeContext, looper, config.outputPath);
	}

	private boolean hasAudioSource() {
		// When audio is not optional this is always true, even with no clip set; otherwise the
		// clip's sink must exist and report ready.
		if (!DeviceCompat.isAudioOptional()) {
			return true;
		}

		FrameSink audioSource = getAudioSource();
		return audioSource != null && audioSource.isReady();
	}

	private ValueSupplier<CropNode> addVideoEncoder(NodeGraph graph, Looper looper, RecorderStartConfig config) throws Throwable {
		// Color format is set to surface input so the video source can render into the codec's
		// surface; bit rate is set only when positive.
		MediaFormat format = MediaFormat.createVideoFormat("video/raw", config.targetWidth, config.targetHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		if (config.videoBitRate > 0) {
			format.setInteger(MediaFormat.KEY_BIT_RATE,
					config.videoBitRate);
		}
		final CodecHolder codec = (CodecHolder) bufferFactory.createCodec(format);
		return graph.createNode(2, "VideoE", nodeContext -> newVideoEncoder(looper, codec, nodeContext));
	}

	private static CropNode newVideoEncoder(Looper looper, CodecHolder codec, NodeContext nodeContext) throws Throwable {
		return new CropNode(nodeContext, looper, codec);
	}
}
