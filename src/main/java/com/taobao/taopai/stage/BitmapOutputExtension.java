/*
 * Captures one rendered frame as a Bitmap. capture() posts work to the command queue's handler,
 * which builds a fresh ImageReader at the desired video size and an OutputSpec drawing into its
 * surface. It then registers textureReceiver with the host and schedules a frame. The next texture
 * the host writes is blitted through a textured-quad pipeline into the reader; after that the spec
 * is closed and the receiver unregistered, so each capture yields one frame. The reader's listener
 * copies the RGBA image into a Bitmap and posts it to the tracker and callback.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Surface;

import com.taobao.taopai.media.MediaGraphicSupport;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.device.utils.AtomicRefCounted;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.util.BufferUtil;
import com.taobao.tixel.android.graphics.BitmapNative;

import java.nio.ByteBuffer;

public final
class BitmapOutputExtension extends AbstractExtension
{
    public interface CaptureCallback
    {
        @UiThread
        public
        void captured(Bitmap bitmap);
    }

    /**
     * Host-facing sink: draws the incoming texture, then releases the reference it was handed, so
     * the count drops even when doTexture returns early on a null spec.
     */
    private final TextureOutputLink textureReceiver = new TextureOutputLink()
    {
        @Override
        public void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> textureRef, long timeInUs) {
            doTexture(textureRef.get(), timeInUs);
            textureRef.release();
        }
    };

    /**
     * Set by capture(action) and read again in doCaptureResult; a second capture before the first
     * result arrives overwrites it, so both begin and end report the newer label.
     */
    private String captureAction = null;

    protected final DefaultCommandQueue commandQueue;
    private final ExtensionHost host;
    private final DrawPass drawPassBlit;
    private final BufferFactory bufferFactory;
    private final ArrayBuffer unitRect;
    private final boolean primary;
    /**
     * Non-null only between scheduleFrame and the first drawn texture; doTexture treats null as no
     * pending capture.
     */
    private OutputSpec spec;

    private ImageReader imageReader;
    private CaptureCallback captureCallback;

    private int videoWidth;
    private int videoHeight;

    private int videoInputWidth;
    private int videoInputHeight;
    /**
     * 3x3 matrix, expanded to 4x4 through Matrix4.fromMatrix3T when a frame is scheduled; identity
     * by default.
     */
    private float[] videoTransform = new float[]{1,0, 0, 0,1, 0, 0,0, 1};

    public
    BitmapOutputExtension(ExtensionHost host, boolean primary, boolean inverseTexture)
    {
        this.host = host;
        this.primary = primary;
        this.commandQueue = host.getCommandQueue();

        AssetManager am = host.getContext().getAssets();
        ResourceResolver resolver = new ResourceResolver(am);

        // Vertices are 4 floats (16 bytes) each, position at byte 0 and texture coordinate at byte
        // 8; the two mat4 uniforms sit at bytes 0 and 64 of one uniform buffer.
        Pipeline P_blitShared = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addAttrib("aPosition", 0, 2, GLES30.GL_FLOAT, 4 * 4, 0)
                .addAttrib("aTexCoord", 1, 2, GLES30.GL_FLOAT, 4 * 4, 8)
                .addSampler(0, GLES30.GL_TEXTURE_2D, "sImage")
                .addUniform("uMVP", GLES30.GL_FLOAT_MAT4, 1, 0)
                .addUniform("uMatrixImage", GLES30.GL_FLOAT_MAT4, 1, 4 * 16)
                .create(commandQueue, resolver);

        this.drawPassBlit = new DrawPass(commandQueue, P_blitShared);

        // One identity matrix per uniform, so the blit is a plain copy until scheduleFrame uploads
        // a real MVP.
        float[] I = new float[] {
                1,0,0,0,
                0,1,0,0,
                0,0,1,0,
                0,0,0,1,

                1,0,0,0,
                0,1,0,0,
                0,0,1,0,
                0,0,0,1
        };

        this.drawPassBlit.setUniformBuffer(BufferUtil.toDirect(I));

        this.bufferFactory = new BufferFactory(commandQueue, host.getBitmapLoader());

        final float[] unitRectVertices;

        // The Y-flipped quad is used only when the caller asks for it and
        // TpSdkOrangeHelper.isOpenOrientationOptimize() is true.
        if (inverseTexture && TpSdkOrangeHelper.isOpenOrientationOptimize()) {
            unitRectVertices = MediaGraphicSupport.newFlipYUnitRect();
        } else {
            unitRectVertices = MediaGraphicSupport.newUnitRect();
        }

        this.unitRect = this.bufferFactory.fromFloatArray(unitRectVertices);

        this.drawPassBlit.setArrayBuffer(this.unitRect);
        this.drawPassBlit.setSamplers(Sampler.NEAREST_CLAMP_TO_EDGE);
    }

    public
    void setDesiredVideoSize(int widthInPixels, int heightInPixels)
    {
        // Deferred onto the command queue so the size fields and the canvas change happen in order
        // with other queued work.
        this.commandQueue.enqueue(() -> doSetOutputSize(widthInPixels, heightInPixels));
    }

    private
    void doSetOutputSize(int widthInPixels, int heightInPixels)
    {
        videoWidth = widthInPixels;
        videoHeight = heightInPixels;
        if (primary) {
            host.setCanvasSize(widthInPixels, heightInPixels);
        }
    }

    /**
     * Unlike setDesiredVideoSize, this and setVideoTransform write fields directly on the caller's
     * thread; the values take effect at the next scheduleFrame.
     */
    public
    void setVideoInputSize(int widthInPixels, int heightInPixels)
    {
        videoInputWidth = widthInPixels;
        videoInputHeight = heightInPixels;
    }

    public
    void setVideoTransform(float[] matrix)
    {
        videoTransform = matrix;
    }

    private
    void doTexture(Texture texture, long timeInUs)
    {
        // No capture pending: textures delivered outside a capture are dropped.
        if (null == spec) {
            return ;
        }

        drawPassBlit.doSetTexture(0, texture);
        drawPassBlit.doDrawAndCommit(spec);

        // Tear down after the first drawn frame so one capture gives one image; unregistering the
        // receiver stops further deliveries.
        if (null != imageReader) {
            spec.output.close();
            spec = null;
            host.setCaptureOutput(null);
        }
    }

    public
    void capture(String action) {
        captureAction = action;

        if (captureAction != null) {
            this.host.getTracker().sendActionBegin(captureAction);
        }

        // The begin event is sent on the caller's thread; the reader and frame setup run on the
        // command queue's handler.
        commandQueue.getHandler().post(() -> doCapture());
    }

    public
    void capture()
    {
        capture(null);
    }

    @SuppressLint("WrongConstant")
    private
    void doCapture()
    {
        initImageReader(commandQueue.getHandler());
        scheduleFrame(imageReader.getSurface());
    }

    private
    void scheduleFrame(Surface surface)
    {
        host.setCaptureOutput(textureReceiver);

        OutputSpec spec = new OutputSpec();
        spec.output = commandQueue.getDevice().createWindowSurfaceRenderOutput(surface);

        int W = videoWidth;
        int H = videoHeight;

        int srcW = videoInputWidth;
        int srcH = videoInputHeight;

        // Three 16-float slots: 0 holds the transform as 4x4, 16 is a scratch rect mapping, 32 an
        // intermediate product.
        float[] tmp = new float[48];

        Matrix4.fromMatrix3T(tmp, 0, videoTransform, 0);

        Matrix4.setRectToRect(tmp, 16, -1, 1, 1, -1, 0, 0, srcW, srcH);
        // Slot 32 = transform * (NDC to source pixels).
        Matrix.multiplyMM(tmp, 32, tmp, 0, tmp, 16);

        Matrix4.setRectToRect(tmp, 16, 0, 0, W, H, -1, 1, 1, -1);
        // Slot 0 = (output pixels to NDC) * slot 32, so a vertex goes NDC, source pixels,
        // transform, back to NDC over W x H. Example: identity transform with srcW=W=720,
        // srcH=H=1280 maps (-1,1) to (0,0) and back to (-1,1), an identity MVP.
        Matrix.multiplyMM(tmp, 0, tmp, 16, tmp, 32);

        // Slot 16 becomes identity for uMatrixImage, so texture coordinates pass through
        // unchanged.
        Matrix.setIdentityM(tmp, 16);

        // Replaces the identity pair set in the constructor with the MVP followed by the identity.
        ByteBuffer confinedUniform = BufferUtil.toDirect(tmp, 32);
        drawPassBlit.setUniformBuffer(confinedUniform);

        spec.setViewport(0, 0, W, H);
        spec.framebuffer = 0;

        this.spec = spec;
        this.host.scheduleFrame(new ScheduleData());
    }

    private
    void initImageReader(Handler handler)
    {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            imageReader = null;
        }

        imageReader = ImageReader.newInstance(videoWidth, videoHeight, PixelFormat.RGBA_8888, 20);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener()
        {
            @Override
            public
            void onImageAvailable(ImageReader reader)
            {
                // Null when acquiring fails; the error is reported and this event ignored.
                Image image = guardedAcquireNextImage(reader);
                if (null == image) {
                    return;
                }

                int width = image.getWidth();
                int height = image.getHeight();

                Image.Plane[] planes = image.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();

                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // Rows are copied one by one since the plane may pad them: with width 720,
                // rowStride 2944 and pixelStride 4, each source row spans 736 pixels, of which 720
                // are kept.
                BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, width, height, rowStride/pixelStride);

                handler.post(() -> doCaptureResult(bitmap));

                // The Bitmap already holds the pixels, so the image is closed at once, freeing a
                // slot in the reader.
                buffer.clear();

                image.close();
            }
        }, handler);
    }

    @Override
    public
    void release()
    {
        // Posted to the handler so teardown runs on the same thread as doCapture and the reader
        // listener.
        commandQueue.getHandler().post(() -> {
            host.setCaptureOutput(null);
            if (imageReader != null) {
                imageReader.setOnImageAvailableListener(null, commandQueue.getHandler());
                imageReader.close();
                imageReader = null;
            }
        });
    }
    
    public
    void setCaptureCallback(CaptureCallback cb)
    {
        this.captureCallback = cb;
    }

    private
    void doCaptureResult(Bitmap bitmap)
    {
        if (captureAction != null) {
            this.host.getTracker().sendActionEnd(captureAction);
        }

        // Read once into a local so a concurrent setCaptureCallback cannot null it between the
        // check and the call.
        CaptureCallback cb = captureCallback;
        if (null != cb)
        {
            cb.captured(bitmap);
        }
    }

    /**
     * Wraps acquireNextImage so a failure inside the reader callback is reported rather than
     * thrown.
     */
    @Nullable
    private static
    Image guardedAcquireNextImage(@NonNull ImageReader imageReader)
    {
        try {
            return imageReader.acquireNextImage();
        } catch (Throwable ex) {
            Trackers.sendError(0, ex);
            return null;
        }
    }
}
