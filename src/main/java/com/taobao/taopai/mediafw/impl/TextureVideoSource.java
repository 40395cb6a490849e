/*
 * GL node that draws textures passed to render onto an Android Surface, acting as a renderable
 * registered with a StageEnvironment. onConfigure succeeds only once the Surface, the
 * StageEnvironment and the config link at index 0 are set. onStop then uploads the position matrix
 * and builds the RenderFrame for the surface, and onRelease closes it and unregisters. Textures
 * from another GL context are drawn on this node's context after a fence. Once onOutputBuffer
 * marks end of stream, later textures are released without drawing.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.taobao.taopai.config.DeviceCompat;
import com.taobao.taopai.media.BackendApi;
import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.GlRenderable;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.opengl.GLBuffer;
import com.taobao.taopai.opengl.GLRenderer;
import com.taobao.taopai.opengl.GLResourceFactory;
import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.MatrixUtils;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.RenderFrame;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.ShaderLoader;
import com.taobao.taopai.opengl.ShaderProgram;
import com.taobao.taopai.opengl.SyncPoint;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.opengl.TextureSampler;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.util2.FloatBufferUtils;
import com.taobao.tixel.log.TixelLog;

import java.nio.ByteBuffer;

public class TextureVideoSource extends GlMediaNode implements Port, GlRenderable {

    private final GLRenderer drawer;

    private final GLResourceFactory textureFactory;

    private final GLBuffer texture;

    private Surface surface;

    private StageEnvironment frameConsumer;

    private Capability sourcePort;

    private RenderFrame currentFrame;

    private boolean endOfStream;

    private int width;

    private int height;

    private int texWidth;

    private int texHeight;

    /**
     * Texture transform from setTextureInfo, read as a 3x3 matrix by setFromMatrix3 in onStop, so
     * it must be set before then.
     */
    private float[] transformMatrix;

    public TextureVideoSource(NodeContext host, GLThreadProxy glContext, Context androidContext, boolean externalOes) {
        super(host, glContext);

        AssetManager assets = androidContext.getAssets();

        ShaderLoader loader = new ShaderLoader(assets);

        // Vertices are interleaved with a 16-byte stride: two position floats at offset 0 and two
        // texture-coordinate floats at offset 8. The uniform block holds uMVP at byte 0 and
        // uMatrixImage at byte 64, one mat4 each.
        ShaderProgram program = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addTexture("aPosition", 0, 2, GLES20.GL_FLOAT, 16, 0)
                .addTexture("aTexCoord", 1, 2, GLES20.GL_FLOAT, 16, 8)
                .addSamplerName(0, GLES20.GL_TEXTURE_2D, "sImage")
                .addUniformWithSlot("uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
                .addUniformWithSlot("uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, 16 * 4)
                .buildWith(glContext, loader);

        this.drawer = new GLRenderer(glContext, program);
        // Both uniforms start as identity until onStop uploads the computed matrix.
        drawer.postUniformData(FloatBufferUtils.toNativeBuffer(new float[] {
                  1.0f,   0,   0,   0,
                    0, 1.0f,   0,   0,
                    0,   0, 1.0f,   0,
                    0,   0,   0, 1.0f,

                  1.0f,   0,   0,   0,
                    0, 1.0f,   0,   0,
                    0,   0, 1.0f,   0,
                    0,   0,   0, 1.0f,
        }));

        this.textureFactory = new GLResourceFactory(glContext, null);
        // The alternate vertex data is chosen only for external OES textures on devices that
        // DeviceCompat flags.
        this.texture = textureFactory.createBuffer(externalOes && DeviceCompat.useAlternateVertexData()
                ? BackendApi.alternateVertexData() : BackendApi.defaultVertexData());
        drawer.setVertexBuffer(texture);
        drawer.postSamplerState(TextureSampler.NEAREST_CLAMP_TO_EDGE);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setTextureInfo(int width, int height, @NonNull float[] transformMatrix) {
        this.texWidth = width;
        this.texHeight = height;
        this.transformMatrix = transformMatrix;
    }

    public void setSurface(@NonNull Surface surface) {
        this.surface = surface;
    }

    public void setFrameConsumer(StageEnvironment frameConsumer) {
        this.frameConsumer = frameConsumer;
    }

    @Override
    public void setConfig(int portIndex, Capability link) {
        switch (portIndex) {
            case 0:
                this.sourcePort = link;
                break;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    protected int onConfigure() {
        // Returns -1 when the consumer, the surface or the config link is missing, checking the
        // first two before the link.
        if (null == frameConsumer || null == surface) {
            TixelLog.warnFormat("TextureVideoSource", "Node(%d, %s): missing video source or surface",
                    nodeContext.getId(), nodeContext.getName());
            return -1;
        }
        if (null == sourcePort) {
            TixelLog.warnFormat("TextureVideoSource", "Node(%d, %s): missing source port link",
                    nodeContext.getId(), nodeContext.getName());
            return -1;
        }

        return 0;
    }

    @Override
    protected void onOutputBuffer(int id) {
        // After this, drawFrame releases incoming textures without drawing them.
        endOfStream = true;
        nodeContext.setTag(0);
    }

    @Override
    protected void onStop() {
        // Three 4x4 slots sit at offsets 0, 16 and 32. The result is M2 × (T × M1): T is the
        // texture transform, M1 is built from the rectangles (-1,1,1,-1) and
        // (0,0,texWidth,texHeight), and M2 from (0,0,width,height) and (-1,1,1,-1). The result
        // ends in slot 0, and slot 16 is reset to identity.
        float[] modelMatrix = new float[48];

        MatrixUtils.setFromMatrix3(modelMatrix, 0, transformMatrix, 0);
        MatrixUtils.setRectMapping(modelMatrix, 16,-1.0f, 1.0f, 1.0f, -1.0f, 0.0f, 0.0f, texWidth, texHeight);
        Matrix.multiplyMM(modelMatrix, 32, modelMatrix, 0, modelMatrix, 16);
        MatrixUtils.setRectMapping(modelMatrix, 16, 0.0f, 0.0f, width, height, -1.0f, 1.0f, 1.0f, -1.0f);
        Matrix.multiplyMM(modelMatrix, 0, modelMatrix, 16, modelMatrix, 32);
        Matrix.setIdentityM(modelMatrix, 16);
        // The 32 floats cover both uniforms, so the product goes to uMVP and the identity to
        // uMatrixImage.
        ByteBuffer modelMatrixData = FloatBufferUtils.toNativeBuffer(modelMatrix, 32);
        drawer.postUniformData(modelMatrixData);

        RenderFrame frame = new RenderFrame();
        frame.output = glContext.getCapabilities().createRenderTarget(surface);
        frame.setViewport(0, 0, width, height);
        frame.textureUnit = 0;
        currentFrame = frame;

        // Registers this node with the consumer; onRelease passes null to unregister it.
        frameConsumer.postMarker(this);
    }

    @Override
    protected void onRelease() {
        if (null != currentFrame) {
            currentFrame.output.close();
        }
        currentFrame = null;

        frameConsumer.postMarker(null);
    }

    @Override
    public void render(GLThreadProxy expectedContext, RefCounted<Texture> textureHandle, long timeNanos) {
        // With the same context, the frame is drawn at once. Otherwise a fence is created on the
        // producer's context and glFlush submits it, so the draw posted to this node's context can
        // wait for the producer's commands before it samples the texture.
        if (expectedContext == glContext) {
            drawFrame(textureHandle, null, timeNanos);
        } else {
            SyncPoint fence = expectedContext.createFence();
            GLES20.glFlush();
            glContext.post(() -> postDraw(textureHandle, fence, timeNanos));
        }
    }

    private void postDraw(RefCounted<Texture> textureHandle, SyncPoint fence, long timeNanos) {
        drawFrame(textureHandle, fence, timeNanos);
    }

    private void drawFrame(RefCounted<Texture> textureHandle, SyncPoint fence, long timeNanos) {
        // Draws only while a frame exists (from onStop until onRelease) and before end of stream;
        // either branch releases the texture reference exactly once.
        if (null != currentFrame && ! endOfStream) {
            if (null != fence) {
                glContext.waitFence(fence);
            }

            RenderOutput window = currentFrame.output;
            window.setTimestamp(timeNanos);

            // An invalid texture is only logged, and drawing continues.
            if (! GLES20.glIsTexture(textureHandle.get().id)) {
                TixelLog.errorFormat("TextureVideoSource", "invalid texture: %d", textureHandle.get().id);
            }

            drawer.setTexture(0, textureHandle.get());
            glContext.makeCurrent(window);
            drawer.drawTo(currentFrame);
            // The reference is dropped after drawTo and before the buffer swap.
            textureHandle.release();
            glContext.swapBuffers(window);
            GLRenderer.unbindAll();
        } else {
            textureHandle.release();
            if (null != fence) {
                fence.close();
            }
        }
    }

    @Override
    public Port getInput(int index) {
        switch (index) {
            case 0:
                return this;
            default:
                return null;
        }
    }
}
