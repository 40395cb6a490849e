/*
 * Full-screen activity that shows a camera preview on a SurfaceView, records one clip with
 * MediaRecorder into a file named through VideoFileUtil, then broadcasts the clip's metadata and
 * closes. The surface callback opens the camera for preview. A tap on the control button reopens
 * the camera, unlocks it and starts the recorder. A second tap, or reaching maxDuration, stops the
 * recorder, relocks and releases the camera, sends the broadcast and finishes. The state field
 * moves between STATE_INIT and STATE_RECORDING and is read by the click handler, the surface
 * callbacks and both recorder listeners.
 */
package com.taobao.android.minivideo.video;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.taobao.android.minivideo.R;
import com.taobao.android.minivideo.util.VideoFileUtil;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordVideoActivity extends Activity implements View.OnClickListener{
	
	private Executor executor = Executors.newFixedThreadPool(1);
	private ImageView controlButton;
	private ImageView closeButton;
	private Chronometer timer;
	private SurfaceView surfaceView;

	private Camera camera;
	private MediaRecorder recorder;
	private SurfaceHolder surfaceHolder;
	
	private int surfaceWidth;
	private int surfaceHeight;

	public static final int STATE_INIT = 0;//start
	public static final int STATE_RECORDING = 1;//stop
	public static final int STATE_PAUSE = 2;

	private int state;
	private String outputPath;

	private long recordStartTime = 0;

	private int maxDuration;
	/**
	 * Assigned only while still empty, so it keeps the first finished output path.
	 */
	private String lastVideoPath = "";

	private String videoSeqId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The window feature and fullscreen flags are set before super.onCreate and
		// setContentView, because requestWindowFeature must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		// Bound to the main looper; it only carries the delayed enableControlRunnable.
		handler = new Handler(getMainLooper());
		// maxDuration is in seconds and is multiplied by 1000 in prepareRecorder; a missing extra
		// gives 0, which sets no limit.
		maxDuration = getIntent().getIntExtra("maxDuration", 0);
		videoSeqId = getIntent().getStringExtra("VIDEO_SEQ_ID");
		initViews();
	}


	private void initViews() {
		surfaceView = (SurfaceView)findViewById(R.id.record_surfaceView);
		controlButton = (ImageView)findViewById(R.id.record_control);
		timer = (Chronometer) findViewById(R.id.record_time);
		controlButton.setOnClickListener(this);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceWidth = surfaceView.getWidth();
		surfaceHeight = surfaceView.getHeight();
		surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(surfaceCallback);

		closeButton = (ImageView)findViewById(R.id.tiv_close);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Releases any camera already held, because Camera.open fails while this process still owns
	 * it. Then it attaches the preview to the surface holder, configures the camera and starts the
	 * preview. When Camera.open returns null, a toast is shown and camera stays null. Preview
	 * errors are printed and swallowed, which leaves the camera open but not previewing.
	 */
	private void openCamera(){
		if(camera != null){
			releaseCamera();
		}
		camera = Camera.open();
		if (camera == null){
			Toast.makeText(this, "未能获取到相机！", Toast.LENGTH_SHORT).show();
			return ;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			configureCamera();

			camera.startPreview();
		} catch (Exception e) {
			String message = "Error starting camera preview: " + e.getMessage();
			e.printStackTrace();
		}
	}

	/**
	 * In portrait the preview is rotated 90 degrees. prepareRecorder makes the same 0/90 choice
	 * for the orientation hint, so the preview and the saved file agree. Stabilization is switched
	 * on only when the parameters report that it is supported.
	 */
	private void configureCamera(){
		Camera.Parameters params = camera.getParameters();
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
			params.set("orientation", "portrait");
			camera.setDisplayOrientation(90);
		}else {
			params.set("orientation", "landscape");
			camera.setDisplayOrientation(0);
		}
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		params.setRecordingHint(true);
		if (params.isVideoStabilizationSupported()){
			params.setVideoStabilization(true);
		}
		camera.setParameters(params);
	}

	/**
	 * Nulling the field after release makes repeated calls no-ops.
	 */
	private void releaseCamera(){
		
		if(camera != null){
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		
	}

	private Handler handler;
	
	/**
	 * The error listener is detached before stop, so a failure while stopping does not also run
	 * errorListener's reset and release. The caller must still relock the camera afterwards.
	 */
	public void stopRecording(){
		
		recorder.setOnErrorListener(null);
		recorder.setPreviewDisplay(null);
		recorder.stop();
		recorder.reset();
		recorder.release();
		recorder = null;
		
	}
	
	/**
	 * Callers run this before they change state, so it acts on the state being left. Leaving
	 * STATE_INIT, it starts the chronometer at zero, shows the stop icon and disables the button
	 * for 1000 ms, which blocks an immediate second tap. Leaving STATE_RECORDING, it stops the
	 * chronometer and restores the start icon.
	 */
	private void updateRecordUi(){
		
		if(state == STATE_INIT){
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();
			controlButton.setImageResource(R.mipmap.recordvideo_stop);
			controlButton.setEnabled(false);
			handler.postDelayed(enableControlRunnable, 1000);
		}else if (state == STATE_RECORDING) {
			recordStartTime = 0;
			timer.stop();
			controlButton.setImageResource(R.mipmap.recordvideo_start);
		}
	}


	@Override
	protected void onDestroy() {
		// A recorder that is still present means recording was interrupted. It is reset and
		// released without stop, and the camera it was using is relocked before releaseCamera.
		super.onDestroy();
		if(handler != null){
			handler.removeCallbacks(enableControlRunnable);
			handler = null;
		}
		if(recorder != null){
			recorder.setOnErrorListener(null);
			recorder.reset();
			recorder.release();
			recorder = null;
			if(camera != null){
				camera.lock();
			}
		}
		releaseCamera();
	}

	@Override
	public void onClick(View view) {
		
		if(view.getId() == R.id.record_control){
			if(state == STATE_INIT){
				// With no video directory available, the tap does nothing and the state stays
				// STATE_INIT.
				if(VideoFileUtil.getVideoDir(getApplicationContext()) == null){
					return ;
				}

				//生成文件命名
				outputPath = VideoFileUtil.getVideoDir(getApplicationContext())
						+ VideoFileUtil.getFileName(VideoFileUtil.FILE_NAME_FORMAT);
				// On failure, both the UI and the state remain at STATE_INIT.
				boolean result = startRecording();
				if(!result){
					return ;
				}
				updateRecordUi();
				state = STATE_RECORDING;
			}else if(state == STATE_RECORDING){
				stopRecording();
				// startRecording unlocked the camera for the recorder, so it is locked again
				// before release.
				camera.lock();
				releaseCamera();
				updateRecordUi();
				if ("".equals(lastVideoPath)){
					lastVideoPath = outputPath;
				}
				state = STATE_INIT;
				// This reads metadata from outputPath, so it must run after stopRecording has
				// finalized the file.
				sendVideoInfoBroadcast("get_video_info_action");  //发送广播
				finish();
			}
		}
		
	}

	private Runnable enableControlRunnable = new Runnable() {
		@Override
		public void run() {
			if(controlButton != null){
				controlButton.setEnabled(true);
			}
		}
	};

	/**
	 * Always reopens the camera, which replaces the preview camera opened in surfaceCreated, then
	 * unlocks it so MediaRecorder can take it. Returns true only when both prepare and start
	 * succeed.
	 */
	public boolean startRecording(){
		openCamera();
		camera.unlock();

		prepareRecorder();
		try {
			recorder.prepare();
			recorder.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Opening and releasing are skipped while recording, so surface changes cannot pull the camera
	 * away from an active recorder.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(state == STATE_RECORDING){
				return;
			}
			openCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if(surfaceHolder.getSurface() == null){
				//preview surface does not exist
				return;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if(state == STATE_RECORDING){
				return;
			}
			releaseCamera();
		}
	};

	/**
	 * Setters follow MediaRecorder's required order: camera and sources first, then the output
	 * format, then encoders and encoding parameters, then the output file, all before prepare.
	 */
	private void prepareRecorder(){
		recorder = new MediaRecorder();
		// 初始化MediaRecorder
		// Set camera to MediaRecorder
		recorder.reset();
		recorder.setCamera(camera);
		recorder.setOnErrorListener(errorListener);
		recorder.setPreviewDisplay(surfaceHolder.getSurface());
		// Set sources
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//音频源
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//视频源

		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);//输出格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//音频格式
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setAudioEncodingBitRate(44100);
		if(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
			CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
			// The video rate is 2097152 bps when the 480p profile's rate is above that, and
			// otherwise 1048576. For example, a profile rate of 3000000 gives 2097152, and 2000000
			// gives 1048576.
			if (profile.videoBitRate > 2*1024*1024) {
				recorder.setVideoEncodingBitRate(2*1024*1024);
			} else {
				recorder.setVideoEncodingBitRate(1*1024*1024);
			}
			recorder.setVideoFrameRate(profile.videoFrameRate);
		}else{
			recorder.setVideoEncodingBitRate(1*1024*1024);
			recorder.setVideoFrameRate(30);
		}
		// Set output file
		recorder.setOrientationHint(getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE ? 0 : 90); //视频录制角度
		// The frame is fixed at 640x480 in either profile branch.
		recorder.setVideoSize(640, 480); //视频录制画面的宽、高

		recorder.setOutputFile(outputPath);

		// A maxDuration of 15 sets a 15000 ms limit. When the limit is reached, the info listener
		// runs the same stop, relock, release, broadcast and finish sequence as a second tap.
		if(maxDuration > 0){
			recorder.setMaxDuration(maxDuration*1000);
			recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
						System.out.println("-------->录制结束了");
						stopRecording();
						camera.lock();
						releaseCamera();
						updateRecordUi();
						if("".equals(lastVideoPath)){
							lastVideoPath = outputPath;
						}
						state = STATE_INIT;
						sendVideoInfoBroadcast("get_video_info_action");  //发送广播
						finish();
					}
				}
			});

		}
	}

	/**
	 * Any failing recorder is reset. Only the current recorder is also released, cleared and has
	 * its camera relocked. updateRecordUi runs before state changes, so it still sees
	 * STATE_RECORDING and stops the timer.
	 */
	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {

		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			// Resetting leaves the recorder in its idle state; the screen then returns to STATE_INIT.
			if (null != mr) {
				try {
					mr.reset();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mr == recorder && recorder != null) {
				recorder.release();
				recorder = null;
				if (camera != null) {
					camera.lock();
				}
				if (state == STATE_RECORDING) {
					updateRecordUi();
					state = STATE_INIT;
				}
			}
		}
	};

	/**
	 * Duration metadata is in milliseconds and is divided with integer division, so 15800 becomes
	 * 15 seconds. Size is bytes / 1024 as a double, so 2048000 bytes gives 2000.0, and it stays at
	 * its default if the file is absent. Any failure, including a null metadata value passed to
	 * parseLong, propagates unchecked.
	 */
	public void sendVideoInfoBroadcast(String action){
		try {
			Intent itt = new Intent(action);
			MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
			mediaRetriever.setDataSource(outputPath);
			VideoModel videoModel = new VideoModel();
			videoModel.apFilePath = outputPath;
			videoModel.duration = Long.parseLong(mediaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;//second
			videoModel.height = Long.parseLong(mediaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			videoModel.width = Long.parseLong(mediaRetriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

			File file = new File(videoModel.apFilePath);
			if (file.exists()) {
				videoModel.size = ((double)(file.length() + 0)) / 1024; //kb
			}
			itt.putExtra("video_model", videoModel);
			itt.putExtra("VIDEO_SEQ_ID", videoSeqId);

			getApplication().sendBroadcast(itt);
			mediaRetriever.release();
		}catch (Throwable e){
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged. The call site
		// infers T as RuntimeException, which lets checked exceptions pass undeclared; the method
		// never returns normally.
		throw (T) thrown;
	}

}
