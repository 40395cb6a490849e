/*
 * Draws an animated sticker over a video frame with OpenGL ES 2.0. doCreate builds two pipelines:
 * a skinned one for face-part layers and a plain textured one for overlay layers. setSticker loads
 * the sticker through Sticker1Interop, rebuilds the timing state for each face-part layer, fills
 * the overlay uniform buffer, and uploads the geometry and textures. Each doDraw draws the
 * face-part layers once per face and then the overlay layers, taking vertex and texture indices
 * from each layer's animator at the time given by setCurrentTime. doCreate has to run on the GL
 * thread before setSticker or doDraw.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBinding;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.stage.content.Sticker1Interop;
import com.taobao.taopai.stage.content.StickerLayer1;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.logging.Log;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class StickerDisplayLayer implements Closeable {

    private final AssetManager assets;

    private BufferFactory factory;

    private Pipeline pipeline;
    private PipelineBinding pipelineBinding;

    private Pipeline imagePipeline;
    private PipelineBinding imagePipelineBinding;

    private int width;
    private int height;

    /**
     * Number of faces that each face-part layer is drawn for; face f reads its bone matrices from
     * the 1024-byte slice of uniform block 1 that starts at byte 1024 * f.
     */
    private int faceCount;

    /**
     * Sticker clock, in the same milliseconds that PartState compares against getDurationMillis.
     */
    private long currentTime;

    /**
     * One entry per face-part layer, in the interop's layer order; doDraw uses the same index i
     * for this list and for getFacePartLayer.
     */
    private final ArrayList<PartState> partState = new ArrayList<>();
    private final float[] lookAt = new float[16];
    private final float[] proj = new float[16];
    /**
     * mvp = proj × lookAt. It is rebuilt on every size change and stays untouched until both
     * dimensions are non-zero.
     */
    private final float[] mvp = new float[16];

    private ArrayBuffer arrayBuffer;
    private Texture[] textureList;

    /**
     * Each of these 64-byte buffers holds exactly one 4x4 float matrix.
     */
    private final ByteBuffer rotation = ByteBuffer.allocateDirect(64);
    private final ByteBuffer display = ByteBuffer.allocateDirect(64);
    private final float[] displayData = new float[16];

    /**
     * Reused matrix for building uniform data, so no array is allocated per layer.
     */
    private final float[] scratchpad0 = new float[16];

    /**
     * Non-null only while a sticker is loaded; isActive and doDraw depend on it.
     */
    private Sticker1Interop interop;

    public StickerDisplayLayer(AssetManager assets, BitmapLoader bitmapLoader) {
        this.assets = assets;
        factory = new BufferFactory(null, bitmapLoader);
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setLayerSize(int width, int height) {
        this.width = width;
        this.height = height;
        configureCameraAndProjection();
    }

    public void doCreate() {
        final ResourceResolver loader = new ResourceResolver(assets);
        // Each 24-byte vertex holds the position (bytes 0-7), texture coordinates (8-15), one bone
        // index (16) and one bone weight (20). Block 0 holds uMVP at byte 0 and uMatrixImage at
        // byte 64, each a 64-byte mat4. Block 1 holds 16 bone matrices, which take 1024 bytes.
        pipeline = new PipelineBuilder()
                .addVertexShader("SkeletalTexture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addSampler(0, GLES20.GL_TEXTURE_2D, "sImage")
                .addAttrib("aPosition", 0, 2, GLES20.GL_FLOAT, 24, 0)
                .addAttrib("aTexCoords", 1, 2, GLES20.GL_FLOAT, 24, 8)
                .addAttrib("aBoneIndexList", 2, 1, GLES20.GL_FLOAT, 24, 16)
                .addAttrib("aBoneWeightList", 3, 1, GLES20.GL_FLOAT, 24, 20)
                .addUniform(0, "uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
                .addUniform(0, "uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, 64)
                .addUniform(1, "uBoneList", GLES20.GL_FLOAT_MAT4, 16, 0)
                .doCreate(loader);
        pipelineBinding = new PipelineBinding(pipeline);
        pipelineBinding.setSampler(0, Sampler.LINEAR_CLAMP_TO_EDGE);

        // Uses 16-byte vertices (position, then texture coordinates) and the same 128-byte
        // two-matrix layout in block 0 that doUpdateOverlayUniformBuffer writes for each overlay.
        imagePipeline = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addSampler(0, GLES20.GL_TEXTURE_2D, "sImage")
                .addAttrib("aPosition", 0, 2, GLES20.GL_FLOAT, 16, 0)
                .addAttrib("aTexCoords", 1, 2, GLES20.GL_FLOAT, 16, 8)
                .addUniform(0, "uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
                .addUniform(0, "uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, 64)
                .doCreate(loader);
        imagePipelineBinding = new PipelineBinding(imagePipeline);
        imagePipelineBinding.setSampler(0, Sampler.LINEAR_CLAMP_TO_EDGE);
    }

    public boolean isActive() {
        return null != interop;
    }

    private void configureCameraAndProjection() {
        // Both dimensions must be known before the camera can be placed; until then the previous
        // matrices stay as they are.
        if (0 == this.width) {
            return;
        }
        if (0 == this.height) {
            return;
        }
        final int max = Math.min(this.width, this.height);

        // Example for 720×1280: max = 720, so the eye sits at (360, 640, 2160) and looks straight
        // down at the z = 0 plane, with +Y as up.
        final int z_offset = 3 * max;

        Matrix.setLookAtM(
                lookAt,
                0,
                width / 2,
                height / 2,
                z_offset,
                width / 2,
                height / 2,
                0,
                0,
                1,
                0);

        // For 720×1280 the near plane is at 1080 and the far plane at 3240. The near half-extents
        // are 180 and 320 (integer division), so at the distance 2160 of the z = 0 plane the view
        // spans exactly 720×1280. Sticker coordinates in pixels therefore fill the layer.
        Matrix.frustumM(
                proj,
                0,
                -width / 4,
                width / 4,
                -height / 4,
                height / 4,
                z_offset / 2.0f,
                z_offset * 3.0f / 2.0f);

        Matrix.multiplyMM(mvp, 0, proj, 0, lookAt, 0);
    }

    /**
     * Builds a 1.1× enlargement with a vertical flip about the layer centre: translate to the
     * centre, scale, flip Y, translate back. For 720×1280 the point (360, 640) stays fixed and
     * (360, 0) maps to (360, 1344).
     */
    public void setFaceDisplayMatrix(int width, int height) {
        setLayerSize(width, height);

        Matrix.setIdentityM(displayData, 0);
        Matrix.translateM(displayData, 0, width / 2, height / 2, 0);
        Matrix.scaleM(displayData, 0, 1.1f, 1.1f, 1);
        Matrix.scaleM(displayData, 0, 1, -1, 1);
        Matrix.translateM(displayData, 0, -width / 2, -height / 2, 0);

        // The view takes its byte order when it is created, so the order is set first. A put on
        // the view leaves the buffer's position alone, so every call overwrites the same 64 bytes.
        display.order(ByteOrder.nativeOrder());
        display.asFloatBuffer().put(displayData);
    }

    public void doDraw() {
        if (null == interop) {
            return;
        }

        // The viewport uses the size from the last setLayerSize, which is the same size the
        // projection was built for.
        GLES20.glViewport(0, 0, this.width, this.height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the sticker colour is added as is, and the destination is
        // scaled by 1 - alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        final int facePartLayerCount = interop.getFacePartLayerCount();
        for (int i = 0; i < facePartLayerCount; ++i) {
            final StickerLayer1 layer = interop.getFacePartLayer(i);
            final PartState partState = this.partState.get(i);
            // Timing advances before the check, so an action layer that has just passed its
            // duration is already skipped in this frame.
            partState.setParentTime(this.currentTime);
            if (!partState.isActive()) {
                continue;
            }

            layer.animator.setCurrentPlayTime(partState.getCurrentTime());
            // The animator picks which 4-vertex quad in the shared array buffer to draw and which
            // texture to draw it with.
            final int vertexIndex = (Integer) layer.animator.getAnimatedValue("vertexIndex");
            final int textureIndex = (Integer) layer.animator.getAnimatedValue("textureIndex");

            for (int f = 0; f < this.faceCount; ++f) {
                // The offset selects face f's bone block; for example, face 2 starts at byte 2048.
                pipelineBinding.setUniformBufferOffset(1, 1024 * f);
                pipelineBinding.setTexture(0, textureList[textureIndex]);
                // The pipeline is bound again for each face because the uniform offset has
                // changed.
                DrawPass.doBindPipeline(pipeline, pipelineBinding, arrayBuffer);
                GLES20.glDrawArrays(pipeline.topology, vertexIndex, 4);
            }
        }

        final int overlayLayerCount = interop.getOverlayLayerCount();
        for (int i = 0; i < overlayLayerCount; ++i) {
            final StickerLayer1 layer = interop.getOverlayLayer(i);

            layer.animator.setCurrentPlayTime(this.currentTime);
            final int vertexIndex = (Integer) layer.animator.getAnimatedValue("vertexIndex");
            final int textureIndex = (Integer) layer.animator.getAnimatedValue("textureIndex");

            // Overlay i's 128-byte block holds its layout matrix and identity image matrix;
            // overlay 3, for example, starts at byte 384.
            imagePipelineBinding.setUniformBufferOffset(0, 128 * i);
            imagePipelineBinding.setTexture(0, textureList[textureIndex]);
            DrawPass.doBindPipeline(imagePipeline, imagePipelineBinding, arrayBuffer);
            GLES20.glDrawArrays(pipeline.topology, vertexIndex, 4);
        }

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Builds one 128-byte uniform block per overlay layer: bytes 0-63 hold the uMVP from
     * getOverlayLayout and bytes 64-127 an identity uMatrixImage. The layouts use the width and
     * height current at this call, so the layer size needs to be set before setSticker for them to
     * match.
     */
    private void doUpdateOverlayUniformBuffer() {
        final int overlayLayerCount = interop.getOverlayLayerCount();
        final ByteBuffer uniformBuffer = ByteBuffer.allocateDirect(overlayLayerCount * 128);
        uniformBuffer.order(ByteOrder.nativeOrder());

        imagePipelineBinding.setUniformBuffer(0, uniformBuffer);

        // All identity writes happen before the second loop, because getOverlayLayout overwrites
        // scratchpad0.
        Matrix.setIdentityM(scratchpad0, 0);
        for (int i = 0; i < overlayLayerCount; ++i) {
            imagePipelineBinding.putUniformData(0, i * 128 + 64, scratchpad0);
        }

        for (int i = 0; i < overlayLayerCount; ++i) {
            interop.getOverlayLayout(i, this.width, this.height, scratchpad0);
            imagePipelineBinding.putUniformData(0, i * 128 + 0, scratchpad0);
        }
    }

    private void doSetStickerData(ByteBuffer geometryData, File[] imageList) throws Exception {
        // The old textures are closed before the new ones load, so the list never mixes textures
        // from two stickers.
        if (null != textureList) {
            for (Texture texture : textureList) {
                texture.close();
            }
            textureList = null;
        }

        // With null geometry the existing vertex buffer stays allocated; only close frees it.
        if (null != geometryData) {
            if (null != arrayBuffer) {
                // The existing GL buffer is reused and refilled with all remaining bytes.
                arrayBuffer.doUpdate(geometryData, geometryData.remaining(), GLES20.GL_DYNAMIC_DRAW);
            } else {
                arrayBuffer = factory.doCreateArrayBuffer(geometryData);
            }
        }

        if (null != imageList) {
            textureList = new Texture[imageList.length];
            for (int i = 0; i < imageList.length; ++i) {
                final String imagePath = imageList[i].getAbsolutePath();
                textureList[i] = factory.doCreateTexture(imagePath);
                // An empty Texture stands in for an image that failed to load, so textureIndex
                // values still line up with imageList.
                if (null == textureList[i]) {
                    textureList[i] = new Texture();
                    Log.fw("Sticker", "failed to load sticker texture: %s", imagePath);
                }
            }
        }
    }

    /**
     * Replaces the current sticker; null unloads it. Exceptions from initialize or from resource
     * loading propagate to the caller.
     */
    public void setSticker(StickerRes1 sticker) throws Exception {
        if (null == sticker) {
            // Clearing interop first makes doDraw return early. The textures are closed, and the
            // vertex buffer is kept for reuse.
            interop = null;
            doSetStickerData(null, null);
        } else {
            interop = new Sticker1Interop(sticker, sticker.dir);
            interop.initialize();

            final int facePartLayerCount = interop.getFacePartLayerCount();
            // Rebuilt from scratch, so every layer's timing starts over with the new sticker.
            partState.clear();
            partState.ensureCapacity(facePartLayerCount);
            for (int i = 0; i < facePartLayerCount; ++i) {
                final StickerLayer1 layer = interop.getFacePartLayer(i);
                partState.add(new PartState(layer));
            }
            // This needs the initialized interop and imagePipelineBinding from doCreate.
            doUpdateOverlayUniformBuffer();
            doSetStickerData(interop.getGeometryData(), interop.getImageList());
        }
    }

    @Override
    public void close() {
        try {
            // Failures while releasing textures are ignored, so the vertex buffer below is still
            // closed.
            doSetStickerData(null, null);
        } catch (Exception ignore) {
        }
        if (null != arrayBuffer) {
            arrayBuffer.close();
            arrayBuffer = null;
        }
    }

    static class PartState {
        StickerLayer1 layer;
        long startTime = 0;
        long currentTime = 0;
        private boolean active;

        public PartState(StickerLayer1 layer) {
            this.layer = layer;
            // Layers without an action are active from the start. Layers with an action start
            // inactive.
            this.active = !layer.hasAction();
        }

        /**
         * Example: with startTime 0 and a duration of 2000 ms, a parent time of 2500 gives
         * currentTime 2500 ≥ 2000 and deactivates the layer. Once inactive, currentTime is no
         * longer updated.
         */
        void setParentTime(long time) {
            if (active) {
                this.currentTime = time - startTime;
                if (layer.hasAction() && this.currentTime >= layer.getDurationMillis()) {
                    this.active = false;
                }
            }
        }

        long getCurrentTime() {
            return this.currentTime;
        }

        boolean isActive() {
            return active;
        }
    }

}
