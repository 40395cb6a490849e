/*
 * Runs a camera-to-stream capture pipeline: the camera previews into an OES texture created under
 * a private EGL manager, and each new frame is run through a group filter (camera effect, then
 * beauty) and drawn to the TextureView surface and, when the frame-drop gate allows, to the
 * encoder's input surface. Audio capture, encoding and pushing are delegated to a StreamController
 * built from a video and an audio controller, and this class keeps the configurations and forwards
 * them to it. The constructor's init chain must run in its fixed order, because the renderers need
 * the EGL manager that is created earlier in it. A ReentrantLock plus a released flag stop frame
 * callbacks and size changes from touching GL once release() has run. start() runs checks, routes
 * audio, holds a wake lock and registers a headset receiver, and stop() undoes these.
 */
package com.youku.laifeng.capture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.TextureView;

import com.youku.laifeng.capture.audio.AudioUtils;
import com.youku.laifeng.capture.camera.CameraInfo;
import com.youku.laifeng.capture.camera.CameraListener;
import com.youku.laifeng.capture.configuration.AudioConfiguration;
import com.youku.laifeng.capture.configuration.CameraConfiguration;
import com.youku.laifeng.capture.configuration.VideoConfiguration;
import com.youku.laifeng.capture.controller.AudioController;
import com.youku.laifeng.capture.controller.CameraController;
import com.youku.laifeng.capture.controller.StreamController;
import com.youku.laifeng.capture.controller.VideoController;
import com.youku.laifeng.capture.filter.CaptureBeautyFilter;
import com.youku.laifeng.capture.filter.CaptureCameraFilter;
import com.taobao.android.alimedia.filter.CaptureGroupFilter;
import com.taobao.android.alimedia.filter.ICaptureFilter;
import com.youku.laifeng.capture.log.CaptureLog;
import com.taobao.living.internal.render.EglManager;
import com.youku.laifeng.capture.opengl.GlCommonUtil;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.youku.laifeng.capture.utils.ContextHolder;
import com.youku.laifeng.capture.video.FrameDrop;
import com.youku.laifeng.capture.video.MyRecorder;
import com.youku.laifeng.capture.video.OnRecorderListener;
import com.youku.laifeng.capture.video.RenderRecord;
import com.youku.laifeng.capture.video.RenderScreen;

import java.nio.FloatBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 1、获取摄像头数据、纹理渲染到屏幕上、编码所需要的MediaCodec的输入Surface上<br>
 * 2、音频数据采集、编码<br>
 * 3、音视频推流<br>
 * 4、提供具体系统的处理器接口<br>
 * 5、提供闪光灯切换、切换摄像头接口<br>
 */
public class CaptureController implements SurfaceTexture.OnFrameAvailableListener, OnRecorderListener {

    /**
     * Result codes of check(); a non-zero code is passed to ICaptureListener.onError and blocks
     * start. Camera failures from startPreview and switchCamera use the camera controller's own
     * codes instead.
     */
    public static final int NO_ERROR = 0;
    public static final int CAMERA_ERROR = 1;
    public static final int AUDIO_ERROR = 2;
    public static final int AUDIO_AEC_ERROR = 3;
    public static final int SDK_VERSION_ERROR = 4;


    protected Context mContext;
    protected VideoConfiguration mVideoConfiguration;
    protected AudioConfiguration mAudioConfiguration;

    /**
     * Opens the camera, starts and stops preview, switches cameras and drives the torch; its
     * getCameraInfo supplies the preview size.
     */
    private CameraController mCameraController;
    private StreamController mStreamController;

    private TextureView mTextureView;

    /**
     * Camera frames land in this SurfaceTexture; its frame-available callback is what drives
     * onFrameAvailable.
     */
    private SurfaceTexture mCameraSurfaceTexture;
    private int mCameraTextureId;
    /**
     * Square vertex buffer passed with the camera texture to the filter's onDraw on each frame.
     */
    private FloatBuffer mDataBuffer;
    /**
     * Starts as identity and is overwritten by getTransformMatrix on every frame before both
     * renderers draw with it.
     */
    private float[] mTextureMtx;

    private RenderScreen mRenderScreen;
    private RenderRecord mRenderRecord;
    private EglManager mEglManager;

    /**
     * Group filter holding the camera effect filter first and the beauty filter second; outside
     * filters are added after them.
     */
    private CaptureGroupFilter mFilter;
    /**
     * Kept separately so the whitening, softening and on/off setters reach the beauty stage
     * directly.
     */
    private CaptureBeautyFilter mBeautyFilter;

    private PowerManager.WakeLock mWakeLock;

    private CameraListener mCameraListener;

    private ICaptureListener mListener;

    /**
     * Both default to true; check() tests the camera only when video is wanted, and AEC and the
     * microphone only when audio is wanted.
     */
    private boolean mCaptureVideo = true;
    private boolean mCaptureAudio = true;

    /**
     * Set by startPreview, cleared by stopPreview, release and a failed switchCamera; check()
     * returns CAMERA_ERROR while it is false and video is wanted.
     */
    private boolean isCameraOpen;
    /**
     * When on, check() requires a 48000 Hz frequency and the audio mode becomes
     * MODE_IN_COMMUNICATION.
     */
    private boolean mAudioAec = false;
    /**
     * Taken from the camera configuration; decides whether the camera's width and height are
     * swapped for the renderers.
     */
    private boolean mIsLandscape;
    /**
     * Torch state is tracked here, not read back from the camera, and is reset to false after
     * every camera switch.
     */
    private boolean mFlashOn;
    private boolean mMirror;

    private FrameDrop mFrameDrop;

    /**
     * Encoder-input rate over one-second windows; the -1 start time makes the very first call open
     * a window.
     */
    private int mVideoEncodeInputFps = 0;
    private int mVideoEncodeInputCount = 0;
    private long mLastCalcSysTimeOfEncode = -1;

    /**
     * Camera-frame rate over one-second windows, counted the same way as the encoder counters
     * above.
     */
    private int mCameraPreviewOutputFps = 0;
    private int mCameraPreviewOutputCount = 0;
    private long mLastCalcSysTimeOfCamera = -1;

    private ReentrantLock mGlContextLock;
    /**
     * Set at the end of release() while the lock is held; after that the frame callback and size
     * changes skip all GL work.
     */
    private boolean mIsGlContextRelease;

    private IntentFilter mHeadSetFilter;
    private HeadSetBroadcast mHeadSetBroadcast;
    /**
     * Guards against double registration and against unregistering a receiver that was never
     * registered.
     */
    private boolean isRegisterHeadSet;


    /**
     * Order matters: the EGL manager and camera texture must exist before initDrawers builds the
     * renderers on that manager, and the stream controller is built before any setter forwards to
     * it.
     */
    public CaptureController(Context context) {
        CaptureLog.d("Version : 1.0");
        initData();
        initContext(context);
        initEglContext();
        initWakeLock();
        initFilter();
        initControllers();
        initDrawers();
        initHeadSetBroadcast();
    }

    private void initData() {
        // Identity matrix and square vertices are the starting data handed to the renderers and
        // the filter.
        mTextureMtx = GlCoordinateUtil.createIdentityMtx();
        mDataBuffer = GlCoordinateUtil.createSquareVtx();

        mFrameDrop = new FrameDrop();

        mGlContextLock = new ReentrantLock();
    }

    private void initContext(Context context) {
        mContext = context;
        ContextHolder.instance().setContext(context);
    }

    /**
     * The OES texture is created while the context is made current, then wrapped in a
     * SurfaceTexture whose frame callback points back here.
     */
    private void initEglContext() {
        mEglManager = new EglManager();
        mEglManager.makeEGLContext();
        mCameraTextureId = GlCommonUtil.createOESTextureId();
        mCameraSurfaceTexture = new SurfaceTexture(mCameraTextureId);
        mCameraSurfaceTexture.setOnFrameAvailableListener(CaptureController.this);
        mEglManager.releaseEGLContext();
    }

    private void initWakeLock() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while pushing; acquired by start() and released by stop() and
        // release().
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Capture");
    }

    private void initControllers() {
        VideoController videoController = new VideoController();
        AudioController audioController = new AudioController();
        videoController.setRecorderListener(this);
        // Default configurations are pushed to the stream controller now; the setters below
        // replace and forward them again later.
        mVideoConfiguration = VideoConfiguration.createDefault();
        mAudioConfiguration = AudioConfiguration.createDefault();
        mStreamController = new StreamController(videoController, audioController);
        mStreamController.setAudioConfiguration(mAudioConfiguration);
        mStreamController.setVideoConfiguration(mVideoConfiguration);
        mCameraController = new CameraController();
    }

    /**
     * Both renderers are built on the shared EGL manager and prepared while its context is
     * current.
     */
    private void initDrawers() {
        mEglManager.makeEGLContext();
        mRenderScreen = new RenderScreen(mEglManager);
        mRenderRecord = new RenderRecord(mEglManager);
        mRenderScreen.prepare();
        mRenderRecord.prepare();
        mEglManager.releaseEGLContext();
    }

    private void initFilter() {
        mFilter = new CaptureGroupFilter();

        mBeautyFilter = new CaptureBeautyFilter();

        // Added first, so it runs before the beauty filter on each frame.
        mFilter.addFilter(new CaptureCameraFilter());//摄像头数据特效
        mFilter.addFilter(mBeautyFilter);//美颜
    }

    private void initHeadSetBroadcast() {
        mHeadSetBroadcast = new HeadSetBroadcast();
        // Only headset-plug intents are listened for, and registration waits until start().
        mHeadSetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    }

    /**
     * 设置预览的UI
     * @param textureView {@link TextureView}
     */
    public void setRenderView(TextureView textureView) {
        //当前的TextureView不是之前的TextureView,要把之前的释放掉
        if(mTextureView != null && mTextureView != textureView) {
            // Calls the listener's destroyed handler by hand to detach the screen surface of the
            // old view; that handler ignores its argument, so null is accepted.
            mTextureListener.onSurfaceTextureDestroyed(null);
            this.mTextureView.setSurfaceTextureListener(null);
        }
        this.mTextureView = textureView;
        //TextureView可能已经可用,先判断
        if(mTextureView.isAvailable()) {
            // A view that already has its surface will not fire onSurfaceTextureAvailable again,
            // so the handler is invoked directly with the current size.
            mTextureListener.onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        this.mTextureView.setSurfaceTextureListener(mTextureListener);
    }

    /**
     * 注册错误监听
     * @param captureListener {@link ICaptureListener}
     */
    public void setCaptureListener(ICaptureListener captureListener){
        mListener = captureListener;
        // The same listener gets check() errors here and stream errors from the stream controller.
        mStreamController.setCaptureListener(captureListener);
    }

    /**
     * 添加视频特效处理
     * @param filter
     */
    public void addFilter(ICaptureFilter filter) {
        mFilter.addFilter(filter);
    }

    /**
     * 移除视频特效处理
     * @param filter
     */
    public void removeFilter(ICaptureFilter filter) {
        mFilter.removeFilter(filter);
    }

    /**
     * 是否关闭滤镜
     * @param closeFilter
     */
    public void closeFilter(boolean closeFilter) {
        mFilter.close(closeFilter);
    }

    /**
     * 设置美白级别
     * @param whiten
     */
    public void setWhitenLevel(float whiten) {
        mBeautyFilter.setWhitenLevel(whiten);
    }

    /**
     * 设置磨皮级别
     * @param soften
     */
    public void setSoftenLevel(float soften) {
        mBeautyFilter.setSoftenLevel(soften);
    }

    /**
     * 设置是否开启美颜
     * @param beauty
     */
    public void setBeauty(boolean beauty) {
        // The filter's close flag is the inverse of enabling, so beauty=true passes close(false).
        mBeautyFilter.close(!beauty);
    }

    /**
     * 设置镜像
     * @param mirror
     */
    public void mirror(boolean mirror) {
        mMirror = mirror;
        if (mRenderRecord != null) {
            // Only the record renderer gets the flag, so this call changes the pushed picture and
            // does not touch the screen renderer.
            mRenderRecord.setMirror(mirror);
        }
    }

    /**
     * 获取推流画面是否镜像
     * @return
     */
    public boolean isMirror() {
        return mMirror;
    }

    /**
     * 摄像头新的一帧到达Surface时回调
     * @param surfaceTexture
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        /*
         switch gl context,make it current
         update the tex img,we will get a frame at this time.
         */
        mGlContextLock.lock();
        // Frames that arrive after release() set the flag are skipped, while the lock keeps
        // release() from running mid-frame.
        if (!mIsGlContextRelease) {
            // Counted before the drop gate, so this rate covers every camera frame, including ones
            // later dropped for encoding.
            calculateCameraPreviewFps();

            mEglManager.makeEGLContext();
            // updateTexImage latches the newest camera frame into the OES texture; the transform
            // matrix must be read after it because it belongs to that frame.
            mCameraSurfaceTexture.updateTexImage();
            mCameraSurfaceTexture.getTransformMatrix(mTextureMtx);

            //让摄像头数据流经过GlFilter生成的纹理数据
            mFilter.onDraw(mCameraTextureId, mDataBuffer);

            mEglManager.releaseEGLContext();
            // Both renderers draw the filter's output texture, not the raw camera texture.
            mRenderScreen.setTextureId(mFilter.getTextureId());

            mRenderScreen.draw(mTextureMtx);
            // The drop gate only limits the encoder path; the screen is drawn for every frame.
            if(!mFrameDrop.needDrop()) {
                mRenderRecord.setTextureId(mFilter.getTextureId());
                boolean hasDraw = mRenderRecord.draw(mTextureMtx);
                // Only frames that the record renderer reports as drawn are counted as encoder
                // input.
                if(hasDraw) {
                    calculateEncodeInputFps();
                }
            }

        }

        mGlContextLock.unlock();
    }

    /**
     * 计算摄像头预览数据输入帧率
     */
    private void calculateCameraPreviewFps() {
        // Once a second has passed since the window opened, the count becomes the rate and a new
        // window starts. For example, 30 frames in a window give 30; the first call, with start
        // time -1, sets the rate to 0 and opens the first window.
        if(System.currentTimeMillis() - mLastCalcSysTimeOfCamera >= 1000) {
            mCameraPreviewOutputFps = mCameraPreviewOutputCount;
            mLastCalcSysTimeOfCamera = System.currentTimeMillis();
            mCameraPreviewOutputCount = 0;
        }
        // The frame that closes a window is counted in the new one.
        mCameraPreviewOutputCount += 1;
    }

    /**
     * 计算视频编码输入帧率
     */
    private void calculateEncodeInputFps() {
        // Same windowing as the camera counter, but fed only by frames drawn into the encoder
        // surface.
        if(System.currentTimeMillis() - mLastCalcSysTimeOfEncode >= 1000) {
            mVideoEncodeInputFps = mVideoEncodeInputCount;
            mLastCalcSysTimeOfEncode = System.currentTimeMillis();
            mVideoEncodeInputCount = 0;
        }
        mVideoEncodeInputCount += 1;
    }


    /**
     * 在编码器创建完成之后回调,需要给编码器的输入Surface设置size
     * @param recorder
     * @param videoWidth
     * @param videoHeight
     */
    @Override
    public void onRecorderCreated(MyRecorder recorder, int videoWidth, int videoHeight) {
        // Gives the record renderer its encoder and the encoder's frame size; onRecorderClose
        // clears the recorder again.
        mRenderRecord.setRecorder(recorder);
        mRenderRecord.setOutputSize(videoWidth, videoHeight);
    }

    /**
     * 在编码结束之后回调,需要将编码器的输入Surface设置为空
     */
    @Override
    public void onRecorderClose() {
        mRenderRecord.setRecorder(null);
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // The camera must get the surface texture and the preview callback before startPreview, or
        // frames would not reach this class.
        mCameraController.setSurfaceTexture(mCameraSurfaceTexture);
        mCameraController.setPreviewCallback(mPreviewCallback);
        //开启SurfaceTexture的回调和预览数据的回调
        int cameraError = mCameraController.startPreview();
        // Zero means the camera opened; any other code goes to onCameraError and leaves the camera
        // marked closed.
        if (cameraError == 0) {
            isCameraOpen = true;
            // Renderer and filter sizes follow the opened camera, so they are recomputed on each
            // successful open.
            cameraPreviewSizeChange();
            if (mCameraListener != null) {
                mCameraListener.onCameraOpen();
            }
        }else {
            if (mCameraListener != null) {
                mCameraListener.onCameraError(cameraError);
            }
            isCameraOpen = false;
        }

    }

    /**
     * 摄像头预览数据变化,重新设置Filter和RenderScreen相关尺寸
     */
    private void cameraPreviewSizeChange() {
        CameraInfo cameraInfo = mCameraController.getCameraInfo();
        // Portrait swaps the camera size for the renderers: a 1280x720 camera gives an input of
        // 720x1280, while landscape keeps 1280x720.
        int inputWidth = mIsLandscape ? cameraInfo.cameraWidth : cameraInfo.cameraHeight;
        int inputHeight = mIsLandscape ? cameraInfo.cameraHeight : cameraInfo.cameraWidth;
        mRenderScreen.setInputSize(inputWidth, inputHeight);
        mRenderRecord.setInputSize(inputWidth, inputHeight);

        // The GL part runs under the lock and is skipped after release.
        mGlContextLock.lock();
        if (!mIsGlContextRelease) {
            mEglManager.makeEGLContext();
            // The filter chain is re-initialised and given the unswapped camera size, unlike the
            // renderers above.
            mFilter.init();
            mFilter.onSizeChange(cameraInfo.cameraWidth, cameraInfo.cameraHeight);
            mEglManager.releaseEGLContext();
        }

        mGlContextLock.unlock();
    }

    /**
     * 结束预览
     */
    public void stopPreview() {
        // Listeners hear onCameraClose whatever the camera controller did.
        mCameraController.stopPreview();
        if (mCameraListener != null) {
            mCameraListener.onCameraClose();
        }
        isCameraOpen = false;
    }

    /**
     * 设置音视频处理器
     * @param processor
     */
    public void setProcessor(ICaptureProcessor processor) {
        // The processor sees the configurations current at this call; later configuration setters
        // do not notify it again.
        processor.onAudioConfiguration(mAudioConfiguration);
        processor.onVideoConfiguration(mVideoConfiguration);
        //设置给StreamController
        mStreamController.setProcessor(processor);
    }

    /**
     * 设置视频流编码配置
     * @param videoConfiguration {@link com.youku.laifeng.capture.configuration.VideoConfiguration}
     */
    public void setVideoConfiguration(VideoConfiguration videoConfiguration) {

        // Only stored and forwarded to the stream controller; a processor set earlier is not told.
        mVideoConfiguration = videoConfiguration;

        mStreamController.setVideoConfiguration(mVideoConfiguration);
    }

    /**
     * 设置相机参数
     * @param cameraConfiguration {@link com.youku.laifeng.capture.configuration.CameraConfiguration}
     */
    public void setCameraConfiguration(CameraConfiguration cameraConfiguration) {

        mCameraController.setCameraConfiguration(cameraConfiguration);

        // The flag is read only by cameraPreviewSizeChange, so it takes effect at the next
        // startPreview or switchCamera.
        mIsLandscape = cameraConfiguration.orientation == CameraConfiguration.Orientation.LANDSCAPE;
    }

    /**
     * 设置音频流编码配置
     * @param audioConfiguration {@link com.youku.laifeng.capture.configuration.AudioConfiguration}
     */
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {

        mAudioConfiguration = audioConfiguration;

        mStreamController.setAudioConfiguration(mAudioConfiguration);
    }

    /**
     * 状态校验
     * @return
     */
    protected int check() {
        // Checks run in a fixed order and the first failure is returned: SDK level, then AEC
        // support, then the camera, then the microphone.
        CaptureLog.w("Check start");
        //检测sdk 18以下就不能使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            CaptureLog.w("Android sdk version error");
            return SDK_VERSION_ERROR;
        }
        //检测是否支持aec
        if (mCaptureAudio && !checkAec()) {
            CaptureLog.w("Doesn't support audio aec");
            return AUDIO_AEC_ERROR;
        }
        //检测相机是不是已经正常开启
        if (mCaptureVideo && !isCameraOpen) {
            CaptureLog.w("The camera have not open");
            return CAMERA_ERROR;
        }
        //检测麦克风是否可用（检查aec）
        if (mCaptureAudio && !AudioUtils.checkMicSupport(mAudioConfiguration, mAudioAec)) {
            // The microphone check uses the current audio configuration and AEC flag.
            CaptureLog.w("Can not record the audio");
            return AUDIO_ERROR;
        }

        CaptureLog.d("Check end");

        return NO_ERROR;
    }

    /**
     * 检测是否支持aec
     * @return
     */
    private boolean checkAec() {

        // With AEC off there is nothing to check.
        if (!mAudioAec) {
            return true;//没开aec
        }

        //检测频率
        if (mAudioConfiguration.frequency == 48000) {
            // With AEC on only 48000 Hz passes; for example 44100 returns false and check() gives
            // AUDIO_AEC_ERROR before the camera is even tested.
            return true;
        }

        return false;
    }

    /**
     * 开始推流
     */
    public void start() {
        // The public entry point always runs check().
        start(true);
    }

    /**
     * With check false every test is skipped and pushing starts at once; when a check fails, only
     * the listener is told and nothing is started.
     */
    public void start(boolean check) {
        int code = NO_ERROR;
        //check
        if (check) {
            code = check();

            if (code != NO_ERROR) {
                if (mListener != null) {
                    mListener.onError(code);
                }
            }
        }

        // Audio routing, wake lock, stream start and receiver registration happen only on
        // NO_ERROR, in this order.
        if(code == NO_ERROR) {
            //设置扬声器状态
            setAudioState();
            //acquire screen wake lock
            screenOn();
            //启动推流
            mStreamController.start();
            //注册广播
            registerHeadSetReceiver();
        }
    }

    private void registerHeadSetReceiver() {
        if (!isRegisterHeadSet) {
            // The receiver is registered on the context given to the constructor.
            mContext.registerReceiver(mHeadSetBroadcast, mHeadSetFilter);
            isRegisterHeadSet = true;
        }
    }

    private void unregisterHeadSetReceiver() {
        if (isRegisterHeadSet) {
            // unregisterReceiver throws for a receiver that is not registered, hence the flag.
            mContext.unregisterReceiver(mHeadSetBroadcast);
            isRegisterHeadSet = false;
        }
    }

    /**
     * 判断视频流是否需要编码,音频流是否需要编码
     * @param captureVideo 视频流是否需要编码
     * @param captureAudio 音频流是否需要编码
     * 注意: 默认是需要编码的
     */
    public void captureVideoAudio(boolean captureVideo,boolean captureAudio) {
        this.mCaptureVideo = captureVideo;
        this.mCaptureAudio = captureAudio;
        // Stored here for check() and passed on so the stream controller encodes only what is
        // wanted.
        mStreamController.captureVideoAudio(captureVideo, captureAudio);
    }

    /**
     * 设置丢帧控制
     * @param fps
     */
    public int setVideoEncodeFps(int fps) {
        // Returns whatever the frame-drop gate reports for the requested rate.
        return mFrameDrop.setVideoEncodeFps(fps);
    }

    /**
     * 耳机状态广播接收
     */
    private class HeadSetBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For ACTION_HEADSET_PLUG, state 0 means unplugged and 1 plugged; any other value
            // leaves headSetOn false, so the speakerphone is turned on.
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                if (intent.hasExtra("state")) {
                    boolean headSetOn = false;
                    if (intent.getIntExtra("state", 2) == 0) {
                        headSetOn = false;
                    }else if (intent.getIntExtra("state",2) == 1) {
                        headSetOn = true;
                    }

                    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    // The speakerphone is on only while no headset is plugged in.
                    audioManager.setSpeakerphoneOn(!headSetOn);
                }
            }
        }
    }

    /**
     * 设置扬声器数据输入源
     */
    private void setAudioState() {
        // Speaker routing follows the wired headset; the mode follows the AEC flag.
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadsetOn = audioManager.isWiredHeadsetOn();
        audioManager.setSpeakerphoneOn(!isHeadsetOn);

        if (mAudioAec) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }

    }

    /**
     * stop the push stream
     */
    public void stop() {
        //release screen wake lock
        screenOff();
        //关闭编码
        mStreamController.stop();
        //恢复音频状态
        setAudioNormal();
        //注销广播
        unregisterHeadSetReceiver();
    }

    /**
     * 让屏幕亮着
     */
    private void screenOn() {
        // Acquired only when not already held, so repeated start() calls do not stack holds.
        if(mWakeLock != null && !mWakeLock.isHeld())
            mWakeLock.acquire();
    }

    /**
     * 恢复屏幕原先状态
     */
    private void screenOff() {
        // Also skipped after release() has set the lock to null.
        if(mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    /**
     * pause, resume and mute go straight to the stream controller.
     */
    public void pause() {
        mStreamController.pause();
    }

    public void resume() {
        mStreamController.resume();
    }

    public void mute(boolean isMute) {
        mStreamController.mute(isMute);
    }

    /**
     * 获取当前推流Session
     * @return
     */
    public int getSessionId() {
        // The session id comes from the stream controller.
        return mStreamController.getSessionId();
    }

    public boolean setVideoBps(int bps) {
        return mStreamController.setVideoBps(bps);
    }

    /**
     * TextureView状态监听器
     */
    private TextureView.SurfaceTextureListener mTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            CaptureLog.d("SurfaceTexture Available");
            // The screen renderer draws to the view's surface at the view's size.
            mRenderScreen.setSurface(surface);//设置屏幕渲染Surface
            mRenderScreen.setOutputSize(width,height);//设置预览宽高
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            //设置新的画面尺寸
            CaptureLog.d("SurfaceTexture Size Change");
            mRenderScreen.setOutputSize(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            CaptureLog.d("SurfaceTexture Destroy");
            // The screen renderer is detached; returning false tells TextureView not to release
            // the SurfaceTexture itself.
            mRenderScreen.setSurface(null);
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * 摄像头预览数据回调
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            //回调出去
            if(mCameraListener != null) {
                // The array is handed back to the camera right after the listener returns, so
                // listeners must copy data they keep.
                mCameraListener.onCameraData(data, camera);
            }
            //回收buff
            camera.addCallbackBuffer(data);
        }
    };

    /**
     * 设置摄像头状态监听器
     * @param cameraListener {@link com.youku.laifeng.capture.camera.CameraListener}
     */
    public void setCameraListener(CameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    /**
     * 开启或关闭闪光灯
     */
    public void switchTorch() {
        // Flips the tracked state and sends the new value to the camera.
        mFlashOn = !mFlashOn;
        mCameraController.flash(mFlashOn);
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        // A successful switch resizes renderers and filters for the new camera; a failure reports
        // the code and marks the camera closed.
        int cameraError = mCameraController.changeCamera();
        if (cameraError == 0) {
            cameraPreviewSizeChange();
            if (mCameraListener != null) {
                mCameraListener.onCameraChange();
            }
        }else {
            if (mCameraListener != null) {
                mCameraListener.onCameraError(cameraError);
            }
            isCameraOpen = false;
        }
        // Reset in both cases, so after a switch the next switchTorch turns the torch on.
        mFlashOn = false;
    }

    public CameraInfo getCameraInfo() {
        return mCameraController.getCameraInfo();
    }

    /**
     * 设置aec(音频)
     * @param aec
     */
    public void setAudioAec(boolean aec) {
        // Acts only on a real change: the audio mode is applied at once and the stream controller
        // is told.
        if (mAudioAec != aec) {
            this.mAudioAec = aec;
            setAudioState();
            mStreamController.setAudioAec(aec);
        }
    }

    /**
     * 获取当前相机是否检测到
     * @return
     */
    public boolean isCameraOk() {
        return isCameraOpen;
    }

    /**
     * 获取当前音频是否检测到
     * @return
     */
    public boolean isAudioOk() {
        // Runs the same microphone check that check() uses.
        return AudioUtils.checkMicSupport(mAudioConfiguration, mAudioAec);
    }

    /**
     * release the obj
     */
    public void release() {
        // The whole teardown runs under the frame lock, so a frame in progress finishes first and
        // later frames see the released flag.
        mGlContextLock.lock();
        // Flags go back to their defaults.
        isCameraOpen = false;
        mAudioAec = false;
        mCaptureAudio = true;
        mCaptureVideo = true;
        mIsLandscape = false;
        //release screen wake lock
        screenOff();
        // Once null, screenOn and screenOff do nothing.
        mWakeLock = null;
        mStreamController.release();
        mCameraController.release();
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
        mRenderScreen.setSurface(null);
        mRenderRecord.setRecorder(null);
        // GL objects are deleted while the context is made current, before the EGL manager itself
        // is released.
        mEglManager.makeEGLContext();
        GlCommonUtil.deleteGLTexture(mCameraTextureId);
        mCameraSurfaceTexture.release();
        mCameraSurfaceTexture.setOnFrameAvailableListener(null);
        mFilter.destroy();
        mEglManager.releaseEGLContext();
        mEglManager.release();
        mFrameDrop.clear();
        ContextHolder.instance().releaseContext();
        // Set last, still under the lock, so no callback can run between teardown and the flag.
        mIsGlContextRelease = true;
        mGlContextLock.unlock();
    }

    /**
     * 恢复扬声器模式
     */
    private void setAudioNormal(){
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // Mode goes back to normal and the speakerphone again follows the wired headset.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        boolean isHeadsetOn = audioManager.isWiredHeadsetOn();
        audioManager.setSpeakerphoneOn(!isHeadsetOn);
    }

    /**
     * 进入音频编码器的fps
     * @return
     */
    public int getAudioEncodeInputFps() {
        // Audio and video encoder stats come from the stream controller, or 0 when there is none.
        return mStreamController != null ? mStreamController.getAudioEncodeInputFps() : 0;
    }

    /**
     * 音频编码器输出fps
     * @return
     */
    public int getAudioEncodeOutputFps() {

        return mStreamController != null ? mStreamController.getAudioEncodeOutputFps() : 0;
    }

    /**
     * 每秒进入音频编码器的bps
     * @return
     */
    public int getAudioEncodeInputBps() {

        return mStreamController != null ? mStreamController.getAudioEncodeInputBps() : 0;
    }

    /**
     * 输出的bps
     * @return
     */
    public int getAudioEncodeOutputBps() {

        return mStreamController != null ? mStreamController.getAudioEncodeOutputBps() : 0;
    }

    /**
     * 回调进入编码器的音频帧
     * @return
     */
    public int getAudioRecordOutputFps() {

        return mStreamController != null ? mStreamController.getAudioRecordOutputFps() : 0;
    }

    /**
     * 输出的fps
     * @return
     */
    public int getVideoEncodeOutputFps() {

        return mStreamController != null ? mStreamController.getVideoEncodeOutputFps() : 0;
    }

    /**
     * 进入编码器的bps
     * @return
     */
    public int getVideoEncodeInputBps() {

        return 0;
    }

    /**
     * 视频编码器的输出码率
     * @return
     */
    public int getVideoEncodeOutputBps() {

        return mStreamController != null ? mStreamController.getVideoEncodeOutputBps() : 0;
    }

    /**
     * 进入编码器的的fps
     * @return
     */
    public int getVideoEncodeInputFps() {

        // Counted locally in calculateEncodeInputFps, not taken from the stream controller.
        return mVideoEncodeInputFps;
    }

    /**
     * 摄像头输入
     * @return
     */
    public int getCameraPreviewFps() {

        // Counted locally in calculateCameraPreviewFps for every camera frame.
        return mCameraPreviewOutputFps;
    }
}
