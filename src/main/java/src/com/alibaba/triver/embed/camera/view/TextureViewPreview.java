/*
 * Shows the camera preview directly in a TextureView whose own SurfaceTexture is handed to the
 * camera. The surface listener tracks readiness and size. On each availability or size change it
 * stores the size, reapplies the transform and notifies listeners through dispatchSurfaceChanged.
 * updateTransform does two jobs. It builds a view matrix for the current rotation, and it resizes
 * and centers the backend container inside the outer view according to the preview frame size. A
 * new preview size also triggers updateTransform, so the layout follows the frame.
 */
package com.alibaba.triver.embed.camera.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.CameraPreviewBase;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class TextureViewPreview extends CameraPreviewBase {

    private final TextureView textureView;

    /**
     * Container whose layout params updateTransform replaces to size and center the preview.
     */
    private final RelativeLayout backendLayout;

    /**
     * Outer view whose measured size bounds the preview; while it reads 0 before layout, the
     * resize step is skipped.
     */
    private final View totalView;

    /**
     * Set when the surface becomes available and cleared when it is destroyed; isAvailable
     * requires it as well as a non-null texture.
     */
    private boolean surfaceReady = false;

    /**
     * Rotation in degrees: 90 and 270 take the corner mapping in updateTransform, 180 a half turn
     * about the center, and other values leave the identity matrix.
     */
    private int rotation;

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    @Override
    public View getPreviewView() {
        return textureView;
    }

    @Override
    public boolean isAvailable() {
        return textureView.getSurfaceTexture() != null && surfaceReady;
    }

    TextureViewPreview(Context context, ViewGroup root) {
        View view = View.inflate(context, R.layout.triver_texture_view, root);
        textureView = (TextureView) view.findViewById(R.id.texture_view);
        backendLayout = (RelativeLayout) view.findViewById(R.id.backend);
        totalView = view.findViewById(R.id.total);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureAvailable in:" + texture + " " + width + " " + height);
                // Marked ready before dispatchSurfaceChanged, so listeners already see isAvailable
                // as true.
                surfaceReady = true;
                setSize(width, height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureSizeChanged in:" + texture + " " + width + " " + height);
                setSize(width, height);
                updateTransform();
                dispatchSurfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureDestroyed in:" + texture);
                surfaceReady = false;
                setSize(0, 0);
                // Returning true lets the TextureView release the SurfaceTexture once this
                // callback returns.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureUpdated in:" + texture);
            }
        });
    }


    /**
     * handle orientation
     */
    void updateTransform() {
        Matrix matrix = new Matrix();
        try {
            // Matches 90 and 270, both of which swap the view's axes, and maps the four corners
            // directly.
            if (rotation % 180 == 90) {
                int viewW = getWidth();
                int viewH = getHeight();
                // Rotate the camera preview when the screen is landscape.
                matrix.setPolyToPoly(
                        new float[] {
                                0f, 0f, // top left
                                viewW, 0f, // top right
                                0f, viewH, // bottom left
                                viewW, viewH, // bottom right
                        }, 0,
                        rotation == 90 ?
                                // Clockwise
                                new float[] {
                                        0f, viewH, // top left
                                        0f, 0f, // top right
                                        viewW, viewH, // bottom left
                                        viewW, 0f, // bottom right
                                } : // Counter-clockwise
                                new float[] {
                                        viewW, 0f, // top left
                                        viewW, viewH, // top right
                                        0f, 0f, // bottom left
                                        0f, viewH, // bottom right
                                }, 0,
                        4);
            } else if (rotation == 180) {
                // The pivot uses integer halves, so an odd width such as 1081 pivots at 540.
                matrix.postRotate(180f, getWidth() /  2, getHeight() / 2);
            }

            int W = totalView.getWidth();
            int H = totalView.getHeight();
            RVLogger.d("TextureViewPreview", "Frame size: " + getPreviewHeight() + " " + getPreviewWidth() + " " + H + " " + W);
            if (getPreviewWidth() > 0 && getPreviewHeight() > 0 && H > 0 && W > 0) {
                FrameLayout.LayoutParams params;
                // Scales up only when the preview is smaller on both axes, by the smaller ratio so
                // it fits. Example: total 1080 x 2000 and preview 720 x 1280 give ratios 1.5 and
                // 1.5625, so rate 1.5 yields 1079 x 1919 after the minus one.
                if (getPreviewWidth() < W && getPreviewHeight() < H) {
                    // 视频比较小 width height
                    float rate = W/(float)getPreviewWidth() > H/(float)getPreviewHeight() ?  H/(float)getPreviewHeight() : W/(float)getPreviewWidth();
                    params = new FrameLayout.LayoutParams((int)(getPreviewWidth()*rate)-1, (int)(getPreviewHeight()*rate)-1);
                } else {
                    // Otherwise the preview keeps its own size. For example, 1280 x 720 in 1080 x
                    // 1920 stays 1280 x 720.
                    params = new FrameLayout.LayoutParams(getPreviewWidth(), getPreviewHeight());
                }
                // Centers along each axis where there is room and uses 0 where the preview
                // overflows. In the 1080 x 2000 example the margins are 0 and (2000 - 1919) / 2 =
                // 40; for 1280 x 720 they are 0 and 600.
                params.setMargins(W > params.width ? (W - params.width) / 2 : 0, H > params.height ? (H - params.height) / 2 : 0, 0, 0);
                backendLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            RVLogger.e("TextureViewPreview", "configureTransform exception:", e);
            // The matrix is rebuilt because the exception may have come after it was changed; this
            // path redoes only the rotation and leaves the container's layout params as they were.
            matrix = new Matrix();
            if (rotation % 180 == 90) {
                int viewW = getWidth();
                int viewH = getHeight();
                // Rotate the camera preview when the screen is landscape.
                matrix.setPolyToPoly(
                        new float[] {
                                0f, 0f, // top left
                                viewW, 0f, // top right
                                0f, viewH, // bottom left
                                viewW, viewH, // bottom right
                        }, 0,
                        rotation == 90 ?
                                // Clockwise
                                new float[] {
                                        0f, viewH, // top left
                                        0f, 0f, // top right
                                        viewW, viewH, // bottom left
                                        viewW, 0f, // bottom right
                                } : // Counter-clockwise
                                new float[] {
                                        viewW, 0f, // top left
                                        viewW, viewH, // top right
                                        0f, 0f, // bottom left
                                        0f, viewH, // bottom right
                                }, 0,
                        4);
            } else if (rotation == 180) {
                matrix.postRotate(180f, getWidth() /  2, getHeight() / 2);
            }
        }
        // Applied on both paths, so the view always gets the rotation for the current value.
        textureView.setTransform(matrix);
    }

    @Override
    public void setPreviewSize(int height, int width) {
        super.setPreviewSize(height, width);
        // Runs after the base class stores the new size, so the container is resized using the
        // updated preview dimensions.
        updateTransform();
    }

}
