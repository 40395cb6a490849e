/*
 * Shows the camera preview inside a frame layout and scans preview frames for product codes and QR
 * codes. init creates a camera manager, attaches its preview to the inflated container, registers
 * a frame callback, then opens the camera and starts the preview. The callback lets through at
 * most one frame per SCAN_INTERVAL, and only while no decode is in flight. It decodes that frame
 * on a background task over the area from buildFindArea and posts the outcome to mHandler, which
 * turns it into CameraCallback calls on the handler's thread. pause, resume and destroy drive the
 * camera manager from the host's lifecycle.
 */
package com.taobao.android.minicamera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;
import com.taobao.android.camera.CameraManager2;
import com.taobao.android.camera.CameraWrapper;
import com.taobao.android.camera.FrameCallback;
import com.taobao.android.minivideo.R;
import com.taobao.android.minivideo.util.LogUtil;
import com.taobao.android.task.Coordinator;

import java.util.concurrent.atomic.AtomicBoolean;

public class TBMiniAppCamera extends FrameLayout {

    /**
     * Message codes for mHandler: DECODE_SUCCESS carries the decoded string in obj, and
     * OPEN_CAMERA_FAILURE is sent both for camera setup failures and for decode exceptions.
     */
    public final static int DECODE_SUCCESS = 17;
    public final static int OPEN_CAMERA_FAILURE = 1;

    private CameraManager2 cameraManager;
    /**
     * Camera taken from the manager in init, or fetched again on a later frame if it was still
     * null then.
     */
    private Camera mCamera;
    /**
     * Preview size read once from the first scanned frame and reused for every later frame.
     */
    private Camera.Size cameraSize;

    private Context mContext;
    private FrameLayout cameraView;
    private CameraCallback iCameraCallback;

    public TBMiniAppCamera(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TBMiniAppCamera(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LogUtil.log("TBMiniAppCamera", "initView");
        // The layout must contain a FrameLayout with id mini_app_camera, which becomes the
        // container the camera manager attaches its preview to.
        inflate(mContext, R.layout.layout_mini_camera_embed, this);
        cameraView = (FrameLayout)findViewById(R.id.mini_app_camera);
    }

    /**
     * Bound to the looper of the thread that constructs the view, so callback methods run there
     * even though decoding happens on a background task.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DECODE_SUCCESS:
                    if (iCameraCallback != null) {
                        iCameraCallback.onScanSuccess(msg.obj);
                    }
                    break;
                case OPEN_CAMERA_FAILURE:
                    if (iCameraCallback != null) {
                        iCameraCallback.onStop("OPEN_CAMERA_FAILURE");
                    }
                    break;
            }
        }
    };

    private void postToHandler(Message msg) {
        // mHandler is read into a local once, so a destroy that nulls it between the check and the
        // send cannot cause a NullPointerException; messages after destroy are dropped.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public void setCameraCallback(CameraCallback iCameraCallback) {
        this.iCameraCallback = iCameraCallback;
    }

    private Rect mCameraPreviewRect;
    private Rect mViewFinderRect;

    public void updatePreviewRect(View pr) {
        if (pr != null) {
            if (mCameraPreviewRect == null) {
                mCameraPreviewRect = new Rect();
            }

            // Bounds are relative to the view's parent, not the screen.
            mCameraPreviewRect.left = pr.getLeft();
            mCameraPreviewRect.top = pr.getTop();
            mCameraPreviewRect.right = pr.getRight();
            mCameraPreviewRect.bottom = pr.getBottom();
        }
    }

    public void updateViewFinderRect(View vf) {
        if (vf != null) {
            if (mViewFinderRect == null) {
                mViewFinderRect = new Rect();
            }

            int[] location = new int[2];
            vf.getLocationOnScreen(location);

            // Like the preview rect, the finder rect uses parent-relative bounds.
            mViewFinderRect.left = vf.getLeft();
            mViewFinderRect.top = vf.getTop();
            mViewFinderRect.right = vf.getRight();
            mViewFinderRect.bottom = vf.getBottom();
        }
    }

    /**
     * Maps the view finder from view coordinates into image coordinates for the decoder, or
     * returns null when either rect is unset.
     */
    private Rect buildFindArea(YuvImage yuvImage) {
        Rect area = null;

        if (mViewFinderRect != null && mCameraPreviewRect != null) {
            // Image and preview are both normalised so that width is the longer side, which makes
            // the mapping independent of orientation.
            int width = yuvImage.getWidth() > yuvImage.getHeight() ? yuvImage.getWidth() : yuvImage.getHeight();
            int height = yuvImage.getWidth() > yuvImage.getHeight() ? yuvImage.getHeight() : yuvImage.getWidth();
            int lWidth = mCameraPreviewRect.right > mCameraPreviewRect.bottom ? mCameraPreviewRect.right
                : mCameraPreviewRect.bottom;
            int lHeight = mCameraPreviewRect.right > mCameraPreviewRect.bottom ? mCameraPreviewRect.bottom
                : mCameraPreviewRect.right;
            float ratioWidth = width / (float)lWidth;
            float ratioHeight = height / (float)lHeight;

            // The preview is rotated relative to the image, so the view finder's axes are swapped
            Rect rect = mViewFinderRect;
            // Example: a 640x480 image and a preview with right 1080 and bottom 1920 give lWidth
            // 1920, lHeight 1080 and ratios 0.333 and 0.444. A finder of (0,0,1080,1920) then maps
            // to left 0, top round((1080-1080)*0.444)=0, right round(1920*0.333)=640 and bottom
            // round(1080*0.444)=480, which is the whole image.
            int left = Math.round(rect.top * ratioWidth);
            int top = Math.round((lHeight - rect.right) * ratioHeight);
            int right = Math.round(rect.bottom * ratioWidth);
            int bottom = Math.round((lHeight - rect.left) * ratioHeight);
            area = new Rect(left, top, right, bottom);
        }

        return area;
    }

    public void init() {
        LogUtil.log("TBMiniAppCamera", "init");
        cameraManager = new CameraManager2(this.mContext);
        cameraManager.attachToLayout(cameraView);

        try {
            // The camera may still be null here; onFrame fetches it again when needed.
            mCamera = cameraManager.getCamera();
            cameraManager.addFrameCallback(new FrameCallback() {

                @Override
                public void onFrame(final byte[] data, final Camera camera, boolean frontFacing) {
                    LogUtil.log("TBMiniAppCamera", "onFrame");
                    long now = System.currentTimeMillis();
                    // Throttle: with scanTime 700, a frame at 1000 is dropped, and one at 1200
                    // proceeds and becomes the new scanTime. Dropped frames do not reset the
                    // timer.
                    if (now - scanTime < SCAN_INTERVAL) {
                        return;
                    }
                    scanTime = now;

                    // runable is cleared before work starts and set back in the decode task's
                    // finally or in the catch below, so one decode runs at a time and frames
                    // arriving meanwhile are skipped.
                    if (runable.get()) {
                        try {
                            runable.set(false);
                            if (mCamera == null) {
                                mCamera = cameraManager.getCamera();
                            }

                            if (cameraSize == null) {
                                cameraSize = camera.getParameters().getPreviewSize();
                            }

                            // Both rects are filled once, both from cameraView, so the finder area
                            // equals the whole preview unless updateViewFinderRect is called with
                            // another view.
                            if (mCameraPreviewRect == null) {
                                updatePreviewRect(cameraView);
                                updateViewFinderRect(cameraView);
                            }
                            Coordinator.execute(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // Frame bytes are wrapped using the camera's current
                                        // preview format and the cached size.
                                        final YuvImage image = new YuvImage(data,
                                            camera.getParameters().getPreviewFormat(), cameraSize.width,
                                            cameraSize.height, null);
                                        DecodeResult[] result = MaAnalyzeAPI.decode(image, buildFindArea(image),
                                            DecodeType.PRODUCT, DecodeType.QRCODE);
                                        // Only the first result is used, and the message carries
                                        // the bare decoded string rather than the labelled text.
                                        if (result != null && result.length > 0 && result[0] != null) {
                                            String text = "Scan code result : " + result[0].strCode;
                                            Message msg = new Message();
                                            msg.what = DECODE_SUCCESS;
                                            msg.obj = result[0].strCode;
                                            postToHandler(msg);
                                        }
                                    } catch (Exception e) {
                                        Message msg = new Message();
                                        msg.what = OPEN_CAMERA_FAILURE;
                                        postToHandler(msg);
                                        e.printStackTrace();
                                    } finally {
                                        runable.set(true);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A failure before the task is submitted reports OPEN_CAMERA_FAILURE
                            // and restores runable so later frames can try again.
                            LogUtil.log("TBMiniAppCamera", "onFrame error");
                            Message msg = new Message();
                            msg.what = OPEN_CAMERA_FAILURE;
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                            runable.set(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If obtaining the camera or registering the frame callback fails, the failure is
            // reported and init still goes on to open the camera.
            e.printStackTrace();
            LogUtil.log("TBMiniAppCamera", "init error");
            Message msg = new Message();
            msg.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(msg);
        }
        cameraManager.addListener(new CameraWrapper.CameraListener() {
        });

        try {
            // Each step has its own catch, so a failure is reported but the following steps still
            // run; a failed openCamera, for example, still leads to a startPreview attempt.
            cameraManager.openCamera();
            LogUtil.log("TBMiniAppCamera", "openCamera");

        } catch (Exception e) {
            LogUtil.log("TBMiniAppCamera", "openCamera failure");
            Message msg = new Message();
            msg.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(msg);
        }

        try {
            // Start the preview right after opening so frames arrive without waiting for resume().
            cameraManager.startPreview();
            LogUtil.log("TBMiniAppCamera", "startPreview");
        } catch (Exception e) {
            LogUtil.log("TBMiniAppCamera", "startPreview failure");
            Message msg = new Message();
            msg.what = OPEN_CAMERA_FAILURE;
            mHandler.sendMessage(msg);
        }

    }

    public void changeFrontOrback() {
        if (cameraManager != null) {
            // Reopens the camera with the opposite facing.
            boolean facing = cameraManager.isFrontFacing();
            cameraManager.openCameraFacing(!facing);
        }
    }

    public void pause() {
        LogUtil.log("TBMiniAppCamera", "pause");
        if (cameraManager != null) {
            // pause closes the camera through the manager, while resume only calls startPreview on
            // it.
            cameraManager.closeCamera();
        }
    }

    public void resume() {
        LogUtil.log("TBMiniAppCamera", "resume");
        if (cameraManager != null) {
            cameraManager.startPreview();
        }
    }

    public void destroy() {
        LogUtil.log("TBMiniAppCamera", "destroy");
        if (cameraManager != null) {
            cameraManager.destroy();
            // Once cameraManager is null, later pause, resume and changeFrontOrback calls do
            // nothing.
            cameraManager = null;
        }

        if (mHandler != null) {
            // Pending messages are dropped and the handler nulled, so decode threads still running
            // afterwards skip posting to it.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 多久进行一次扫码
     */
    public final int SCAN_INTERVAL = 500;

    /**
     * True when no decode is in flight; it is shared between the frame callback and the background
     * decode task, hence atomic.
     */
    private AtomicBoolean runable = new AtomicBoolean(true);

    /**
     * 最后一次扫码时间
     */
    private long scanTime = 0;
}
