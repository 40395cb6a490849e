/*
 * Wraps a single legacy android.hardware.Camera in a process-wide singleton. The expected order
 * is: choose the facing index and desired width, call setupCamera to open the camera and fix its
 * rotation and preview size, call configureCameraParameters to attach a SurfaceTexture and apply
 * the size and fps range, call startCameraPreview, and finally call release. Most camera calls are
 * serialised on one lock object. Failures are mostly printed and swallowed, except a failure to
 * open, which is sent as a local broadcast with an error type.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraController implements Camera.ErrorCallback,Handler.Callback {

	private Camera mCamera = null;
	/**
	 * setupCamera uses this index for both Camera.open and getCameraInfo. A change only takes
	 * effect on the next setupCamera after release, since setupCamera does nothing while a camera
	 * is open.
	 */
	public int mCameraIndex = 0;
	/**
	 * The target rate for findClosestFpsRange; 25 means it looks for a range strictly containing
	 * 25000.
	 */
	private int mFps = 25;
	/**
	 * Holds the preview size chosen by setupCamera, either the supported size nearest the desired
	 * width or the current preview size.
	 */
	public Camera.Size mCameraPictureSize;

	/**
	 * The orientation of the camera.
	 */
	public int mRotation;
	/**
	 * Set this before setupCamera; if it is left at 0, the narrowest supported preview size is
	 * chosen.
	 */
	private int mDesiredWidth;
    /**
     * Only a true result is cached; a false result is queried again on each call.
     */
    private boolean mIsSupportFontFacingCamera;

	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully built
	 * instance.
	 */
	private static volatile CameraController sInstance;

	/**
	 * Guards opening, configuring, previewing, reading parameters and releasing, so these calls do
	 * not overlap across threads.
	 */
	private final Object mLock = new Object();

	public final static String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR"; // 广播Action
	/**
	 * This is the key of the integer extra, which holds TYPE_OPEN_CAMERA_ERROR_UNKNOWN or
	 * TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE.
	 */
	public final static String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE"; // 广播TYPE
	public static final int TYPE_OPEN_CAMERA_ERROR_UNKNOWN = 0; // Broadcast for error when open camera failed
	public static final int TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE = 1; // Broadcast for error when open camera failed because the permission of using camera is disable

    private CameraController() {

	}

	public static CameraController getInstance() {
		if (sInstance == null) {
			synchronized (CameraController.class) {
				if (sInstance == null) {
					sInstance = new CameraController();
				}
			}
		}
		return sInstance;
	}

	public void setCamerDesiredPreviewWidth(int desiredWidth){
		mDesiredWidth = desiredWidth;
	}

	/**
	 * Does nothing without an open camera. If no matching flash mode is supported, the parameters
	 * are still written back without changes.
	 */
	public void setFlashlightMode(boolean onoff){
		if (mCamera != null) {
			Camera.Parameters parameter = mCamera.getParameters();
			String flash = chooseFlashlightMode(parameter, onoff);
			if (flash != null)
				parameter.setFlashMode(flash);
			mCamera.setParameters(parameter);
		}
	}

	public boolean isSupportFacingCamera(){
        if(!mIsSupportFontFacingCamera){
            try{
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numberOfCameras = Camera.getNumberOfCameras();
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, info);
                    if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
                        mIsSupportFontFacingCamera = true;
                        break;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return mIsSupportFontFacingCamera;
    }

	/**
	 * Opens the camera at mCameraIndex, or the default camera when none are listed. Any exception
	 * during opening or orientation setup clears mCamera and sends the error broadcast.
	 */
	public void setupCamera(Context context){
		if(mCamera == null){
			synchronized (mLock){
				try{
					if (Camera.getNumberOfCameras() > 0) {
						mCamera = Camera.open(mCameraIndex);
					} else {
						mCamera = Camera.open();
					}

					Camera.CameraInfo inf = new Camera.CameraInfo();
					Camera.getCameraInfo(mCameraIndex, inf);
					mRotation = calcCameraRotation(inf, 0);

					mCamera.setDisplayOrientation(mRotation);
				}catch(Exception e){
					e.printStackTrace();
					mCamera = null;
					e.printStackTrace();
					Intent intent = new Intent(BROADCAST_ACTION_OPEN_CAMERA_ERROR);
					String errorInfo = e.getMessage();
					// The error is classed as a disabled permission only when the exception
					// message contains the lowercase word "permission"; an empty message counts as
					// unknown.
					intent.putExtra(TYPE_OPEN_CAMERA_ERROR_TYPE, TextUtils.isEmpty(errorInfo) || !errorInfo.contains("permission") ?
                            TYPE_OPEN_CAMERA_ERROR_UNKNOWN : TYPE_OPEN_CAMERA_ERROR_PERMISSION_DISABLE);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				}

				//compute the target preview size
				if(mCamera != null){
					// If reading sizes fails, the error is only printed and mCameraPictureSize
					// keeps its earlier value.
					try {
						Camera.Parameters cp = getCameraParameters();
						List<Camera.Size> cs = cp.getSupportedPreviewSizes();
						if (cs != null && !cs.isEmpty()){
							mCameraPictureSize = getClosestSupportedSize(cs);
						} else {
							mCameraPictureSize = mCamera.getParameters().getPreviewSize();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        }
	}

	// the front camera is mirrored, so its rotation is inverted
	private int calcCameraRotation(Camera.CameraInfo info, int degrees) {
		// The degrees argument is always 0 here: a front sensor at 270 gives (360 - 270) % 360 =
		// 90, and a back sensor at 90 gives 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			return (360 - (info.orientation + degrees) % 360) % 360;
		else
			return (info.orientation - degrees + 360) % 360;
	}

    /**
     * Needs an open camera from setupCamera and a non-null texture, or it does nothing. A null
     * previewSize keeps the current size, and exceptions, including one for an empty fps list, are
     * only printed.
     */
    public void configureCameraParameters(SurfaceTexture surfaceTexture, Camera.Size previewSize){
		try {
			Camera.Parameters cp = getCameraParameters();
			if(cp != null && mCamera != null && surfaceTexture != null){
				mCamera.setPreviewTexture(surfaceTexture);
				synchronized (mLock) {
					if (previewSize != null) {
						cp.setPreviewSize(previewSize.width, previewSize.height);
					}

					int[] fpsValues = findClosestFpsRange(mFps, cp);
					// Both values are in thousandths of a frame per second, as the platform
					// expects.
					cp.setPreviewFpsRange(fpsValues[0], fpsValues[1]);
					mCamera.setParameters(cp);
					Log.d("fxj","setupCamera: "+ cp.getFocusMode());

					mCamera.setErrorCallback(this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when startPreview did not throw; with no open camera it returns false.
	 */
	public boolean startCameraPreview(){
		if (mCamera != null) {
			synchronized (mLock) {
				try {
					mCamera.startPreview();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Returns null when no camera is open or the read throws, so callers must check.
	 */
	public Camera.Parameters getCameraParameters(){

		if (mCamera != null){
			synchronized (mLock) {
				try {
					return mCamera.getParameters();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	private Camera.Size getClosestSupportedSize(List<Camera.Size> supportedSizes) {
		// Only width counts: with desired width 1000 and sizes 1920, 1280 and 640, the differences
		// are 920, 280 and 360, so 1280 is chosen.
		return Collections.min(supportedSizes, new Comparator<Camera.Size>() {
			private int diff(Camera.Size size) {
				return Math.abs(mDesiredWidth - size.width);
			}

			@Override
			public int compare(Camera.Size lhs, Camera.Size rhs) {
				return diff(lhs) - diff(rhs);
			}
		});
	}

	@Override
	public void onError(int error, Camera camera) {
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * Get the orientation of the camera.
	 *
	 * @return An integer with the orientation. The supported values are, 0, 90,
	 *         180 and 270.
	 */
	public int getCameraRotation() {
		// This value is the display orientation set in setupCamera, already inverted for a front
		// camera.
		return mRotation;
	}

	/**
	 * Reads the raw sensor orientation on every call with no mirroring adjustment, and it does not
	 * need an open camera.
	 */
	public int getCameraInfoRotation() {
		Camera.CameraInfo inf = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraIndex, inf);
		return inf.orientation;
	}

	/**
	 * The first supported mode in priority order wins: turning on with off, auto and torch
	 * supported gives torch, while turning off with only torch and on supported gives null.
	 */
	public String chooseFlashlightMode(Camera.Parameters parameters, boolean onoff) {
		List<String> supported_flash_mode_list = parameters.getSupportedFlashModes();
		if (supported_flash_mode_list == null)
			return null;
		if (onoff)
			return findString(supported_flash_mode_list, "torch", "on", "red-eye", Camera.Parameters.FLASH_MODE_AUTO);
		else
			return findString(supported_flash_mode_list, "off", Camera.Parameters.FLASH_MODE_AUTO);
	}

	/**
	 * Search order follows the desired arguments, not the list, so earlier arguments take
	 * priority.
	 */
	public static String findString(List<String> list, String... desired) {
		for (String d : desired)
			if (list.contains(d))
				return d;
		return null;
	}

	public void setCameraFacingIndex(int index) {
		mCameraIndex = index;
	}

	public void setCameraFacing(boolean isCameraFacingBack) {
		// Maps the back camera to index 0 and the front to index 1, which isCameraFacingFront
		// relies on.
		setCameraFacingIndex(isCameraFacingBack ? 0 : 1);
	}

	public boolean isCameraFacingFront() {
	    return mCameraIndex == 1;
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what){
		}
		return false;
	}

	public void release(){
		// mCamera is cleared in finally even if releasing throws, so the next setupCamera opens
		// the camera again.
		if(mCamera != null){

			synchronized (mLock) {
				try {
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
					mCamera.release();
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					mCamera = null;
				}
			}
		}
	}

	/**
	 * Picks a supported preview fps range that strictly contains the requested
	 * fps, preferring one that lies inside the current choice, starting from
	 * the first supported range.
	 *
	 * @param fps
	 *            the requested frames per second
	 * @param params
	 *            The camera parameters
	 * @return the chosen range, with values scaled by 1000
	 */
	private int[] findClosestFpsRange(int fps, Camera.Parameters params) {
		// The list must not be empty: get(0) throws otherwise, and configureCameraParameters
		// catches that.
		List<int[]> fpsList = params.getSupportedPreviewFpsRange();
		// Starts from the first listed range; a range strictly containing the target replaces it
		// when the current choice does not contain the target or when it nests inside the current
		// choice. With fps 25, starting from 15000 to 30000, a range of 20000
		// to 28000 replaces it.
		int[] lastMatchingFpsRange = fpsList.get(0);
		for (int[] fpsRange : fpsList) {
			// Containment is strict, so for fps 25 a range from 25000 to 30000 does not count.
			if (fpsRange[0] < fps * 1000 && fpsRange[1] > fps * 1000) {
				if (!(lastMatchingFpsRange[0] < fps * 1000 && lastMatchingFpsRange[1] > fps * 1000)
						|| (fpsRange[0] > lastMatchingFpsRange[0] && fpsRange[1] < lastMatchingFpsRange[1])) {
					lastMatchingFpsRange = fpsRange;
				}
			}
		}
		Log.v("CameraController", "Requested fps: " + fps + "." + "Closest frame rate range: [" + lastMatchingFpsRange[0] / 1000. + "," + lastMatchingFpsRange[1] / 1000. + "]");
		// When no range strictly contains the target, the first listed range is returned
		// unchanged.
		return lastMatchingFpsRange;
	}
}
