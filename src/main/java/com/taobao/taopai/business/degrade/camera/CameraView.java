/*
 * Owns at most one android.hardware.Camera at a time and shows its preview on a child SurfaceView.
 * start finds the first camera with the wanted facing, opens it, sets orientation and the stored
 * flash, and starts the preview if the surface is already valid. Otherwise surfaceCreated starts
 * it later. Facing and flash are kept while closed and applied on the next start. Callbacks hear
 * of each successful open and each picture. bindRecorder expects an open camera.
 */
package com.taobao.taopai.business.degrade.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera preview of the degrade record page on android.hardware.Camera. Facing 0 is the back
 * camera and 1 the front one; flash 0 is off, 1 on, 2 torch, 3 auto, 4 red-eye. A device without
 * the asked camera leaves the view a plain, empty preview.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public interface CameraEventCallback {
        void onCameraStateChanged(CameraView camera);

        void onPictureTaken(CameraView camera, byte[] data);
    }

    /**
     * Indexed by the flash value, so flash must lie in 0..4.
     */
    private static final String[] FLASH_MODES = {
        Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH,
        Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_RED_EYE};

    /**
     * Listeners in the order they were added; each one is told of every open and every picture.
     */
    private final List<CameraEventCallback> callbacks = new ArrayList<>();
    private final SurfaceView surfaceView;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private Camera camera;
    /**
     * Stays -1 until start finds a matching camera; bindRecorder reads it to pick the recorder
     * profile.
     */
    private int cameraId = -1;
    private int facing;
    private int flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(CameraEventCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // A second start while open does nothing, so reopening needs stop first, as setFacing
        // does.
        if (camera != null) {
            return;
        }
        // Reset first so a failed search leaves -1 rather than a stale id.
        cameraId = -1;
        // Takes the first match: facing 1 wants a front camera, and any other value wants a back
        // one.
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == (facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                cameraId = i;
                break;
            }
        }
        // With no matching camera the view stays closed, with no preview and no callback.
        if (cameraId < 0) {
            return;
        }
        // Camera.open throws a RuntimeException when the camera is busy or absent; the view then
        // stays closed and silent.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        // Portrait page: the front preview is mirrored by the system, so its turn is the inverse.
        camera.setDisplayOrientation(facing == 1 ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
        // Pictures get the sensor orientation as is. For a front sensor at 270, the display turns
        // (360 - 270) % 360 = 90, but JPEGs are tagged 270.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(cameraInfo.orientation);
        camera.setParameters(parameters);
        // A flash chosen while closed takes effect on the newly opened camera here.
        setFlash(flash);
        // Does nothing if the surface is not ready yet; surfaceCreated starts the preview then.
        startPreview();
        // Listeners are told of the open even if the preview has not started yet.
        for (CameraEventCallback callback : callbacks) {
            callback.onCameraStateChanged(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public int getFacing() {
        return facing;
    }

    /**
     * A new facing reopens an open camera at once; while closed, it only waits for the next start.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return flash;
    }

    /**
     * The value is stored even when the camera is closed or the mode unsupported, so getFlash
     * reports the requested mode, not the applied one.
     */
    public void setFlash(int flash) {
        this.flash = flash;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera has no flash modes, and an unlisted mode is skipped without
        // error.
        if (modes != null && modes.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // The preview stops for a capture, so it is restarted after all listeners get the JPEG
        // bytes.
        camera.takePicture(null, null, (data, c) -> {
            for (CameraEventCallback callback : callbacks) {
                callback.onPictureTaken(this, data);
            }
            c.startPreview();
        });
    }

    /**
     * Hands the open camera to a recorder (sources, profile, orientation and preview set), or
     * takes it back when the recorder is null.
     */
    public void bindRecorder(MediaRecorder recorder) {
        // Locks the camera back after a recorder is done with it; call this only after an earlier
        // call with a recorder.
        if (recorder == null) {
            camera.lock();
            return;
        }
        // Unlocks before setCamera so the recorder can use the camera; MediaRecorder needs the
        // sources set before the profile, as done here.
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
        recorder.setOrientationHint(cameraInfo.orientation);
        recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
    }

    /**
     * Focuses on the point (x, y), given as fractions 0..1 of the view; size scales a focus area
     * of a tenth of the camera's -1000..1000 range.
     */
    public void autoFocus(float x, float y, float size, CameraFocus.AutoFocusCallback callback) {
        if (camera == null) {
            // A closed camera answers with failure right away, so the caller always gets a reply.
            callback.onAutoFocusComplete(false);
            return;
        }
        // Example: size 1 gives half 100, a 200-wide square. x 0.99 maps to 980, which is clamped
        // to 900 so the square ends at 1000.
        int half = (int) (100 * size);
        int cx = Math.max(-1000 + half, Math.min(1000 - half, (int) (x * 2000 - 1000)));
        int cy = Math.max(-1000 + half, Math.min(1000 - half, (int) (y * 2000 - 1000)));
        Camera.Parameters parameters = camera.getParameters();
        // Cameras without focus areas skip the area and mode, but still run a focus in their
        // current mode.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(Collections.singletonList(
                new Camera.Area(new Rect(cx - half, cy - half, cx + half, cy + half), 1000)));
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
        }
        camera.autoFocus((success, c) -> callback.onAutoFocusComplete(success));
    }

    private void startPreview() {
        SurfaceHolder holder = surfaceView.getHolder();
        // Needs both an open camera and a valid surface; whichever of the two arrives second
        // triggers the preview.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // A surface that can't be bound closes the camera.
            stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open without a surface; the next surfaceCreated restarts the preview.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
