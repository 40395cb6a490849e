package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES31;
import android.opengl.Matrix;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.Surface;

import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.media.BackendApi;
import com.taobao.taopai.tracking.TrackerConstants;
import com.taobao.taopai.opengl.GLBuffer;
import com.taobao.taopai.opengl.GLRenderer;
import com.taobao.taopai.opengl.GLResourceFactory;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.MatrixUtils;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.RenderFrame;
import com.taobao.taopai.opengl.ShaderLoader;
import com.taobao.taopai.opengl.ShaderProgram;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.opengl.TextureSampler;
import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.util2.FloatBufferUtils;
import com.taobao.tixel.android.graphics.BitmapNative;

import java.nio.ByteBuffer;

/**
 * Renders a texture that the host supplies into an RGBA ImageReader and returns the result as a
 * Bitmap through a listener. The constructor builds a textured-quad shader, identity uniforms and
 * a vertex buffer. setImagePath fetches the path in the pipeline and posts setupSurfaces.
 * setupSurfaces replaces the reader, attaches the renderable as the host's source, and builds a
 * render target with an MVP matrix from the source size, the output size and the texture matrix.
 * When the host calls the renderable, the texture is drawn once; the target is then closed and the
 * source detached. The image that arrives is copied to a Bitmap, the path is evicted, and the
 * listener is called.
 */
public final
class ImageReaderRenderer extends StageOutput {
    private final StageHost host;
    /**
     * When false, resize records the output size but leaves the host's size unchanged.
     */
    private final boolean resizeHost;
    protected final GLThreadProxy thread;

    private final GLRenderer renderer;
    private final GLBuffer vertexBuffer;
    private final GLResourceFactory factory;

    private ImageReader imageReader;
    private RenderFrame output;

    private int width;
    private int height;

    private int sourceWidth;
    private int sourceHeight;

    public
    interface Listener {
        @UiThread
        void onBitmap(Bitmap bitmap);
    }

    @Nullable
    private Listener listener;

    /**
     * The host calls this with a reference-counted texture; it is drawn and its reference released
     * here.
     */
    private final GlRenderable renderable = new GlRenderable() {
        @Override
        public
        void render(GLThreadProxy thread, RefCounted<Texture> texture, long timestamp) {
            onTextureReady(texture.get(), timestamp);
            texture.release();
        }
    };
    private String imagePath = null;

    public
    ImageReaderRenderer(StageHost host, boolean resizeHost, boolean enhancedSettings) {
        this.host = host;
        this.resizeHost = resizeHost;
        this.thread = host.getGlContext();

        final AssetManager assetManager = host.getContext().getAssets();

        final ShaderLoader loader = new ShaderLoader(assetManager);
        // @formatter:off
        final ShaderProgram shader = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addTexture("aPosition", 0, 2, GLES31.GL_FLOAT, 16, 0)
                .addTexture("aTexCoord", 1, 2, GLES31.GL_FLOAT, 16, 8)
                .addSamplerName(0, GLES31.GL_TEXTURE_2D, "sImage")
                .addUniformWithSlot("uMVP", GLES31.GL_FLOAT_MAT4, 1, 0)
                .addUniformWithSlot("uMatrixImage", GLES31.GL_FLOAT_MAT4, 1, 64)
                .buildWith(thread, loader);
        // @formatter:on

        this.renderer = new GLRenderer(thread, shader);
        // layout=
        // 4x4 mvp || 4x4 IMAGE
        final float[] uniformData = new float[] {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, //
            0.0f, 0.0f, 0.0f, 1.0f,
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, //
            0.0f, 0.0f, 0.0f, 1.0f,
        };
        // Starts both matrices as identity until attachOutput computes the MVP.
        this.renderer.postUniformData(FloatBufferUtils.toNativeBuffer(uniformData));

        this.factory = new GLResourceFactory(this.thread, host.getPipeline());
        // The alternate (row-flipped) vertex data is used only when enhanced settings are requested
        // and the device config asks for it.
        this.vertexBuffer = this.factory.createBuffer((enhancedSettings && DeviceCompat.useAlternateVertexData())? BackendApi.alternateVertexData(): BackendApi.defaultVertexData());
        renderer.setVertexBuffer(vertexBuffer);
        renderer.postSamplerState(TextureSampler.NEAREST_CLAMP_TO_EDGE);
    }

    private void resizeOnThread(int width, int height) {
        applySize(width, height);
    }

    public void resize(int width, int height) {
        thread.post(() -> resizeOnThread(width, height));
    }

    private void applySize(int width, int height) {
        this.width = width;
        this.height = height;
        if (resizeHost) {
            host.resize(width, height);
        }
    }

    public void setSourceSize(int width, int height) {
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    /**
     * Row-major 3x3 texture matrix, read only when attachOutput runs.
     */
    private float[] textureMatrix = {
            1, 0, 0,
            0, 1, 0,
            0, 0, 1,
    };

    public void setMatrix(float[] matrix) {
        // Keeps the array itself, so it takes effect at the next setupSurfaces.
        textureMatrix = matrix;
    }

    private void onTextureReady(Texture texture, long timestamp) {
        // Null when no target is attached or after the single frame has been drawn.
        if (output == null) {
            return;
        }

        // send texture
        this.renderer.setTexture(0, texture);

        // do render
        this.renderer.draw(output);

        // One draw per attached target: the target is closed and the source detached, so later
        // textures are ignored until setImagePath is called again.
        if (imageReader != null) {
            output.output.close();
            output = null;
            host.attachSource((GlRenderable) null);
        }
    }

    /**
     * Pass null to stop fetching an image path
     */
    public void setImagePath(String path) {
        // A null path skips the fetch, but a new reader and target are still set up.
        imagePath = path;
        if (imagePath != null) {
            host.getPipeline().fetch(imagePath);
        }

        final Handler handler = this.thread.getHandler();
        handler.post(this::setupSurfaces);
    }

    public void clearImagePath() {
        setImagePath(null);
    }

    @SuppressLint("WrongConstant")
    private void setupSurfaces() {
        createReader(this.thread.getHandler());
        final Surface surface = imageReader.getSurface();
        attachOutput(surface);
    }

    /**
     * Uses the size fields current on the GL thread, so resize and setSourceSize must come before
     * setImagePath.
     */
    private void attachOutput(Surface surface) {
        host.attachSource(renderable);
        final RenderFrame output = new RenderFrame();
        output.output = this.thread.getCapabilities().createRenderTarget(surface);

        int width = this.width;
        int height = this.height;
        int sourceWidth = this.sourceWidth;
        int sourceHeight = this.sourceHeight;

        // calculate matrix
        float[] matrix = new float[4 * 4 * 3];

        MatrixUtils.setFromMatrix3(matrix, 0, textureMatrix, 0);
        MatrixUtils.setRectMapping(matrix, 16, -1, 1, 1, -1, 0, 0, sourceWidth, sourceHeight);
        // Scratch = texture matrix × mapping between the clip square and the source pixel
        // rectangle. Each product writes to a slot that is not one of its inputs, as multiplyMM
        // requires.
        Matrix.multiplyMM(matrix, 32, matrix, 0, matrix, 16);
        MatrixUtils.setRectMapping(matrix, 16, 0, 0, width, height, -1, 1, 1, -1);
        // MVP = output-rectangle mapping × scratch, stored in slot 0 for uMVP. Slot 16 is then
        // reset to identity for uMatrixImage.
        Matrix.multiplyMM(matrix, 0, matrix, 16, matrix, 32);
        Matrix.setIdentityM(matrix, 16);

        // send it to gpu
        final ByteBuffer data = FloatBufferUtils.toNativeBuffer(matrix, 4 * 4 * 2);
        renderer.postUniformData(data);

        output.setViewport(0, 0, width, height);
        output.framebuffer = 0;
        this.output = output;
        Keyframe2 kf = new Keyframe2();
        host.applyTransform(kf);
    }

    private void createReader(Handler handler) {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            imageReader = null;
        }

        // Holds up to 20 images. Each one is closed right after its pixels are copied.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 20);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

            @Override
            public
            void onImageAvailable(ImageReader reader) {
                @Nullable
                final Image image = acquireImage(reader);

                if (null == image) {
                    return;
                }

                final int width = image.getWidth();
                final int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                final int pixelStride = planes[0].getPixelStride();
                final int rowStride = planes[0].getRowStride();

                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Row length in pixels is rowStride / pixelStride, which skips any row padding.
                BitmapNative.copyPixelsFromBuffer(bitmap, buffer, width, height, rowStride / pixelStride);

                handler.post(() -> deliverBitmap(bitmap));

                buffer.clear();
                image.close();
            }

            private
            void deliverBitmap(Bitmap bitmap) {
                ImageReaderRenderer.this.onBitmapReady(bitmap);
            }
        }, handler);
    }

    @Override
    public void onStop() {
        // The reader is closed at once, while detaching the source is posted to the GL thread.
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, this.thread.getHandler());
            imageReader.close();
            imageReader = null;
        }
        thread.getHandler().post(this::releaseRenderable);
    }

    private void releaseRenderable() {
        host.attachSource((GlRenderable) null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onBitmapReady(Bitmap bitmap) {
        // Runs on the handler for each bitmap, so the path is evicted after every delivered image.
        if (imagePath != null) {
            host.getPipeline().evict(imagePath);
        }

        final Listener listener = this.listener;
        if (listener != null) {
            listener.onBitmap(bitmap);
        }
    }

    @Nullable
    private static
    Image acquireImage(@NonNull ImageReader reader) {
        try {
            return reader.acquireNextImage();
        } catch (Throwable exception) {
            TrackerConstants.reportError(0, exception);
            return null;
        }
    }
}
