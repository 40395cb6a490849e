/*
 * Turns a TextureView, inflated from a layout into the given parent, into a camera preview
 * surface. A SurfaceTextureListener tracks whether the surface exists, passes its size to setSize,
 * recomputes the transform and notifies listeners through dispatchSurfaceChanged or, on each new
 * frame, dispatchSurfaceUpdate. configureTransform rotates the preview by mDisplayOrientation and
 * sizes and centres the background layout to the camera frame inside the total container. It runs
 * when the surface appears, when its size changes and whenever setFrameSize is called. isReady
 * needs both a live surface texture and the available flag.
 */
package com.alibaba.triver.embed.camera.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.embed.camera.R;
import com.alibaba.triver.embed.camera.base.PreviewImpl;

@TargetApi(14)
class TextureViewPreview extends PreviewImpl {
    /**
     * The view whose surface texture and transform matrix carry the preview; getView hands out
     * only this view.
     */
    private final TextureView mTextureView;
    
    /**
     * Layout that configureTransform resizes to the frame size and centres inside mTotal.
     */
    private final RelativeLayout mBackground;
    
    /**
     * Container whose measured width and height bound the frame; both are zero until it has been
     * laid out.
     */
    private final View mTotal;
    /**
     * Rotation in degrees read by configureTransform: 90 and 270 give a quarter turn, 180 a half
     * turn, and any other value leaves the matrix as identity.
     */
    private int mDisplayOrientation;
    
    /**
     * True between the available and destroyed callbacks, so isReady can reject a texture the view
     * still holds after destruction.
     */
    private boolean mIsAvailable = false;
    
    TextureViewPreview(Context context, ViewGroup parent) {
        // Because parent is passed, the layout is attached to it and the returned view is parent
        // itself, so the lookups below search the whole parent tree.
        final View view = View.inflate(context, R.layout.triver_texture_view, parent);
        mTextureView = (TextureView) view.findViewById(R.id.texture_view);
        mBackground = (RelativeLayout) view.findViewById(R.id.backend);
        mTotal = view.findViewById(R.id.total);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureAvailable in:" + surface + " " + width + " " + height);
                // The flag is set before setSize and the notification so anything reacting to
                // dispatchSurfaceChanged already sees isReady as true.
                mIsAvailable = true;
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }
    
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureSizeChanged in:" + surface + " " + width + " " + height);
                // A size change repeats the available path except for the flag, since the rotation
                // corners and the centring depend on the new width and height.
                setSize(width, height);
                configureTransform();
                dispatchSurfaceChanged();
            }
            
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureDestroyed in:" + surface);
                mIsAvailable = false;
                // Returning true lets the TextureView release the SurfaceTexture itself; the size
                // is zeroed so nothing keeps the old dimensions.
                setSize(0, 0);
                return true;
            }
            
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                RVLogger.d("TextureViewPreview", "onSurfaceTextureUpdated in:" + surface);
                // Fires once per new frame drawn into the texture, so dispatchSurfaceUpdate runs
                // at the preview frame rate.
                dispatchSurfaceUpdate();
            }
            
        });
    }
    
    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mTextureView.getSurfaceTexture();
    }
    
    @Override
    public View getView() {
        return mTextureView;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed: the texture can still be non-null after the destroyed callback
        // has cleared mIsAvailable.
        return mTextureView.getSurfaceTexture() != null && mIsAvailable;
    }
    
    /**
     * Builds a rotation matrix, adjusts the background layout, then always applies the matrix with
     * setTransform, even when the layout step fails.
     */
    void configureTransform() {
        Matrix matrix = new Matrix();
        try {
            // setPolyToPoly maps the four view corners to new positions; for 90 the top-left
            // corner goes to the bottom-left, which rotates the image a quarter turn, and any
            // other value passing this test, such as 270, takes the opposite mapping.
            if (mDisplayOrientation % 180 == 90) {
                // Rotate the camera preview when the screen is landscape.
                matrix.setPolyToPoly(
                        new float[]{
                                0.f, 0.f,                   // top left
                                (float)getWidth(), 0.f,         // top right
                                0.f, (float)getHeight(),        // bottom left
                                (float)getWidth(), (float)getHeight()
                        }, 0,
                        mDisplayOrientation == 90 ?
                                // Clockwise
                                new float[]{
                                        0.f, (float)getHeight(),    // top left
                                        0.f, 0.f,               // top right
                                        (float)getWidth(), (float)getHeight(), // bottom left
                                        (float)getWidth(), 0.f
                                } :
                                // mDisplayOrientation == 270, counter-clockwise
                                new float[]{
                                        (float)getWidth(), 0.f,     // top left
                                        (float)getWidth(), (float)getHeight(), // top right
                                        0.f, 0.f,               // bottom left
                                        0.f, (float)getHeight()
                                }, 0,
                        4);
    
            } else if (mDisplayOrientation == 180) {
                // A half turn about the view centre; integer division puts the pivot half a pixel
                // off when a side is odd.
                matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            }
            
            int w = mTotal.getWidth();
            int h = mTotal.getHeight();
    
            RVLogger.d("TextureViewPreview", "Frame size: " + getFrameHeight() + " " + getFrameWidth() + " " + h + " " + w);
            
            // Skipped until both the frame size and the container size are known, so nothing is
            // laid out against a zero size.
            if (getFrameWidth() > 0 && getFrameHeight() > 0 && h > 0 && w > 0) {
                FrameLayout.LayoutParams params;
                // Only a frame strictly smaller on both sides is scaled up; e.g. a 640x480 frame
                // in a 1080x1920 container gives ws 1.6875 and hs 4.0, r 1.6875 and a 1079x809
                // layout.
                if (getFrameWidth() < w && getFrameHeight() < h) {
                    float ws = (float) w / getFrameWidth();
                    float hs = (float) h / getFrameHeight();
                    // Scale up by the smaller ratio so the frame fits inside the container
                    float r = ws > hs ? hs : ws;
                    params = new FrameLayout.LayoutParams((int) (getFrameWidth() * r) - 1, (int) (getFrameHeight() * r) - 1);
                } else {
                    // A frame as large as the container on either side keeps its own size and is
                    // not scaled down.
                    params = new FrameLayout.LayoutParams(getFrameWidth(), getFrameHeight());
                }
                
                int left = 0;
                if (w > params.width) {
                    // Centres horizontally; in the example above left is (1080 - 1079) / 2 = 0.
                    left = (w - params.width) / 2;
                }
        
                int top = 0;
                if (h > params.height) {
                    // Centres vertically; in the example above top is (1920 - 809) / 2 = 555.
                    top = (h - params.height) / 2;
                }
        
                params.setMargins(left, top, 0, 0);
        
                mBackground.setLayoutParams(params);
            }
        } catch (Exception e) {
            RVLogger.e("TextureViewPreview", "configureTransform exception:", e);
            // Any exception drops the layout step, and the rotation is rebuilt on a fresh Matrix
            // so a rotation-only transform still reaches setTransform below.
            matrix = new Matrix();
            if (mDisplayOrientation % 180 == 90) {
                // Rotate the camera preview when the screen is landscape.
                matrix.setPolyToPoly(
                    new float[]{
                        0.f, 0.f,                   // top left
                        (float)getWidth(), 0.f,         // top right
                        0.f, (float)getHeight(),        // bottom left
                        (float)getWidth(), (float)getHeight()
                    }, 0,
                    mDisplayOrientation == 90 ?
                        // Clockwise
                        new float[]{
                            0.f, (float)getHeight(),    // top left
                            0.f, 0.f,               // top right
                            (float)getWidth(), (float)getHeight(), // bottom left
                            (float)getWidth(), 0.f
                        } :
                        // mDisplayOrientation == 270, counter-clockwise
                        new float[]{
                            (float)getWidth(), 0.f,     // top left
                            (float)getWidth(), (float)getHeight(), // top right
                            0.f, 0.f,               // bottom left
                            0.f, (float)getHeight()
                        }, 0,
                    4);
        
            } else if (mDisplayOrientation == 180) {
                matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
            }
        }
        mTextureView.setTransform(matrix);
    }
    
    @Override
    public void setFrameSize(int width, int height) {
        // The parent runs first, then the rotation and background layout are recomputed for the
        // new frame size.
        super.setFrameSize(width, height);
        configureTransform();
    }
}
