/*
 * Draws a loaded sticker: animated normal sprites through a skeletal program and overlay sprites
 * through a plain textured program, both with premultiplied-alpha blending. setupPrograms must run
 * first, because load writes overlay matrices into the sprite program state. load then builds the
 * StickerAnimationLoader, one AnimationState per normal sprite, the per-sprite uniforms, the
 * vertex buffer and the textures. setSize or setViewSize sets the viewport and camera matrices,
 * setTimestamp sets animation time, and draw reads all of this. close frees the textures and the
 * vertex buffer; all GL calls need the GL context to be current.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.opengl.GLBuffer;
import com.taobao.taopai.opengl.GLRenderer;
import com.taobao.taopai.opengl.GLResourceFactory;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ProgramState;
import com.taobao.taopai.opengl.ShaderLoader;
import com.taobao.taopai.opengl.ShaderProgram;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.opengl.TextureSampler;
import com.taobao.taopai.stage.content.StickerAnimationLoader;
import com.taobao.taopai.stage.content.StickerSprite;
import com.taobao.tixel.api.session.cache.ImageCache;
import com.taobao.tixel.log.TixelLog;

import java.io.Closeable;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class StickerRenderer implements Closeable {

    /**
     * Playback state of one normal sprite. Sprites without an action start playing; sprites with
     * an action start stopped, and update leaves a stopped state unchanged.
     */
    static class AnimationState {
        long startTime = 0;
        long elapsed = 0;

        StickerSprite sprite;

        public AnimationState(StickerSprite sprite) {
            this.sprite = sprite;
            this.playing = !sprite.hasAction();
        }

        void update(long timestamp) {
            if (!playing) {
                return;
            }
            // startTime is 0, so elapsed equals the timestamp passed in from draw.
            elapsed = timestamp - startTime;
            // A playing action sprite stops once elapsed reaches its duration, e.g. a duration of
            // 2000 and elapsed 2500.
            if (sprite.hasAction() && elapsed >= sprite.getDurationMillis()) {
                playing = false;
            }
        }

        long getElapsed() {
            return elapsed;
        }

        private boolean playing;

        boolean isPlaying() {
            return playing;
        }
    }

    private int width;
    private int height;
    private long timestamp;
    private final AssetManager assets;
    private GLResourceFactory resourceFactory;
    private ShaderProgram skeletalProgram;
    private ShaderProgram spriteProgram;
    private ProgramState skeletalState;
    private ProgramState spriteState;
    private GLBuffer paramBuffer;
    private StickerAnimationLoader loader;
    /**
     * One entry per normal sprite, in loader order; draw indexes it with the same i as the sprite.
     */
    private final ArrayList<AnimationState> states = new ArrayList<>();

    /**
     * Indexed by the animator's textureIndex; a slot whose file failed to load holds an empty
     * Texture.
     */
    private Texture[] textures;
    private int boneCount;

    public StickerRenderer(AssetManager assets, ImageCache cache) {
        this.assets = assets;
        this.resourceFactory = new GLResourceFactory(null, cache);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Also recomputes the camera matrices; a width or height of 0 leaves them unchanged.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        updateMatrices();
    }

    /**
     * Skeletal vertices are 6 floats (24 bytes): position at byte 0, texture coordinates at 8,
     * bone index at 16 and bone weight at 20. Sprite vertices are 4 floats (16 bytes). Uniform
     * block 0 holds uMVP at byte 0 and uMatrixImage at byte 64, the 128-byte slot that
     * uploadParams fills; block 1 holds 16 bone matrices.
     */
    public void setupPrograms() {
        final ShaderLoader loader = new ShaderLoader(this.assets);
        skeletalProgram = new PipelineBuilder()
                .addVertexShader("SkeletalTexture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addSamplerName(0, GLES20.GL_TEXTURE_2D, "sImage")
                .addTexture("aPosition", 0, 2, GLES20.GL_FLOAT, (Float.SIZE * 2 * 3) / 8, (Float.SIZE * 0 / 8))
                .addTexture("aTexCoords", 1, 2, GLES20.GL_FLOAT, (Float.SIZE * 2 * 3) / 8, (Float.SIZE * 2) / 8)
                .addTexture("aBoneIndexList", 2, 1, GLES20.GL_FLOAT, (Float.SIZE * 2 * 3) / 8, (Float.SIZE * 4) / 8)
                .addTexture("aBoneWeightList", 3, 1, GLES20.GL_FLOAT, (Float.SIZE * 2 * 3) / 8, (Float.SIZE * 5) / 8)
                .addUniform(0,"uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
                .addUniform(0,"uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, (Float.SIZE * 4 * 4) / 8)
                .addUniform(1,"uBoneList", GLES20.GL_FLOAT_MAT4, 16, 0)
                .build(loader);
        skeletalState = new ProgramState(skeletalProgram);
        skeletalState.setState(0, TextureSampler.LINEAR_CLAMP_TO_EDGE);

        spriteProgram = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addSamplerName(0, GLES20.GL_TEXTURE_2D, "sImage")
                .addTexture("aPosition", 0, 2, GLES20.GL_FLOAT, (Float.SIZE * 2 * 2) / 8, (Float.SIZE * 0 / 8))
                .addTexture("aTexCoords", 1, 2, GLES20.GL_FLOAT, (Float.SIZE * 2 * 2) / 8, (Float.SIZE * 2) / 8)
                .addUniform(0,"uMVP", GLES20.GL_FLOAT_MAT4, 1, 0)
                .addUniform(0,"uMatrixImage", GLES20.GL_FLOAT_MAT4, 1, (Float.SIZE * 4 * 4) / 8)
                .build(loader);
        spriteState = new ProgramState(spriteProgram);
        spriteState.setState(0, TextureSampler.LINEAR_CLAMP_TO_EDGE);
    }

    public boolean isLoaded() {
        return this.loader != null;
    }

    private final float[] viewMatrix = new float[16];
    private final float[] projMatrix = new float[16];
    private final float[] viewProjMatrix = new float[16];

    /**
     * The eye sits 3 × min(width, height) above the view centre, the near plane at half that
     * distance and the far plane at 1.5 times it. The frustum extents at the near plane are
     * width/4 and height/4, so at twice that distance, the z = 0 plane, they double and a width ×
     * height rectangle fills the view. Example 720×1280: eyeZ 2160, frustum ±180 × ±320 at near
     * 1080, far 3240.
     */
    private void updateMatrices() {
        if (0 == this.width || 0 == this.height) {
            return;
        }
        int fov = Math.min(this.width, this.height);
        float eyeZ = 3f * fov;
        Matrix.setLookAtM(this.viewMatrix, 0,
                this.width / 2, this.height / 2, eyeZ,
                this.width / 2, this.height / 2, 0f,
                0f, 1f, 0f
        );
        Matrix.frustumM(this.projMatrix, 0,
                -this.width / 4, this.width / 4,
                -this.height / 4, this.height / 4,
                eyeZ / 2, 3 * eyeZ / 2
        );
        Matrix.multiplyMM(this.viewProjMatrix, 0, this.projMatrix, 0, this.viewMatrix, 0);
    }

    /*
     * set view size for sprite params
     */
    public void setViewSize(int width, int height) {
        setSize(width, height);

        final float scale = 1.1f;
        Matrix.setIdentityM(this.spriteMatrix, 0);
        Matrix.translateM(this.spriteMatrix, 0, width / 2, height / 2, 0);
        Matrix.scaleM(this.spriteMatrix, 0, scale, scale, 1);
        Matrix.scaleM(this.spriteMatrix, 0, 1, -1, 1);
        Matrix.translateM(this.spriteMatrix, 0, -width / 2, -height / 2, 0);
        matrixBuffer.order(ByteOrder.nativeOrder());
        matrixBuffer.asFloatBuffer().put(this.spriteMatrix);
    }

    /**
     * No-op until load has set a loader. GL_ONE as source factor is the premultiplied-alpha blend,
     * and blending is disabled again at the end so later passes are unaffected.
     */
    public void draw() {
        if (this.loader == null) {
            return;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        StickerSprite sprite;
        AnimationState state;
        int vertexIndex;
        int textureIndex;
        int n = this.loader.getNormalSpriteCount();
        // Normal sprites advance only while their AnimationState is playing; the animator's
        // vertexIndex is the first vertex of a 4-vertex strip.
        for (int i = 0; i < n; ++i) {
            sprite = this.loader.getNormalSprite(i);
            state = this.states.get(i);
            state.update(this.timestamp);
            if (state.isPlaying()) {
                sprite.animator.setCurrentPlayTime(state.getElapsed());

                vertexIndex = (Integer) sprite.animator.getAnimatedValue("vertexIndex");
                textureIndex = (Integer) sprite.animator.getAnimatedValue("textureIndex");
                // One draw per bone slot; an offset of j × 1024 bytes steps over a whole uBoneList
                // of 16 matrices of 64 bytes each, so j = 2 starts at byte 2048.
                for (int j = 0; j < boneCount; ++j) {
                    skeletalState.setStride(1, j * 1024);
                    skeletalState.setTexture(0, textures[textureIndex]);
                    GLRenderer.applyProgram(skeletalProgram, skeletalState, paramBuffer);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, vertexIndex, 4);
                }
            }
        }
        // Overlay sprites have no playback state and are placed by the raw timestamp; the offset i
        // × 128 selects the uniform slot uploadParams wrote for sprite i.
        n = this.loader.getOverlaySpriteCount();
        for (int i = 0; i < n; ++i) {
            sprite = this.loader.getOverlaySprite(i);
            sprite.animator.setCurrentPlayTime(this.timestamp);

            vertexIndex = (Integer) sprite.animator.getAnimatedValue("vertexIndex");
            textureIndex = (Integer) sprite.animator.getAnimatedValue("textureIndex");

            spriteState.setStride(0, i * 32 * 4);
            spriteState.setTexture(0, textures[textureIndex]);
            GLRenderer.applyProgram(spriteProgram, spriteState, paramBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, vertexIndex, 4);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private final ByteBuffer uniformBuffer = ByteBuffer.allocateDirect(16 * 4);
    private final ByteBuffer matrixBuffer = ByteBuffer.allocateDirect(16 * 4);
    private final float[] spriteMatrix = new float[16];
    private final float[] scratchMatrix = new float[16];

    /**
     * Each overlay sprite gets a 32-float (128-byte) slot: bytes 0–63 hold its MVP from
     * computeSpriteMatrix, and bytes 64–127 hold an identity image matrix. For sprite 1 these
     * start at bytes 128 and 192. The matrices use width and height as they are at load time, so a
     * later setSize does not update them.
     */
    private void uploadParams() {
        int n = loader.getOverlaySpriteCount();
        ByteBuffer buffer = ByteBuffer.allocateDirect(n * 32 * 4);
        buffer.order(ByteOrder.nativeOrder());
        spriteState.setBuffer(0, buffer);
        Matrix.setIdentityM(scratchMatrix, 0);

        // image matrix defaults to identity
        for (int i = 0; i < n; ++i) {
            spriteState.uploadFloats(0, i * 32 * 4 + 16 * 4, scratchMatrix);
        }

        for (int i = 0; i < n; ++i) {
            loader.computeSpriteMatrix(i, width, height, scratchMatrix);
            spriteState.uploadFloats(0, i * 32 * 4 + 16 * 0, scratchMatrix);
        }
    }

    /**
     * Existing textures are closed first, so passing null files leaves none. A non-null buffer
     * refills the existing GL buffer or creates one, and a null buffer keeps the current one. A
     * texture that fails to load is replaced by an empty Texture, so textureIndex values stay
     * aligned with the files.
     */
    private void updateResources(ByteBuffer buffer, File[] files) throws Exception {
        if (this.textures != null) {
            for (Texture texture : this.textures) {
                texture.close();
            }
            this.textures = null;
        }
        if (null != buffer) {
            if (null != this.paramBuffer) {
                this.paramBuffer.bufferData(buffer, buffer.remaining(), GLES20.GL_DYNAMIC_DRAW);
            } else {
                this.paramBuffer = resourceFactory.createBuffer(buffer);
            }
        }
        if (null != files) {
            this.textures = new Texture[files.length];
            String path;
            for (int i = 0; i < files.length; ++i) {
                path = files[i].getAbsolutePath();
                this.textures[i] = resourceFactory.loadTexture(path);
                if (null == this.textures[i]) {
                    this.textures[i] = new Texture();
                    TixelLog.warnFormat("Sticker", "failed to load sticker texture: %s", path);
                }
            }
        }
    }

    /**
     * A null resource clears the loader, so draw becomes a no-op, and frees the textures but keeps
     * the vertex buffer. Otherwise the states are rebuilt before uploadParams and the resource
     * upload, and the previous states are discarded.
     */
    public void load(StickerRes1 stickerRes) throws Exception {
        if (null == stickerRes) {
            this.loader = null;
            updateResources(null, null);
            return;
        }
        this.loader = new StickerAnimationLoader(stickerRes, stickerRes.dir);
        this.loader.load();

        // create AnimationState for each sticker
        StickerSprite sprite;
        int n = this.loader.getNormalSpriteCount();
        this.states.clear();
        this.states.ensureCapacity(n);
        for (int i = 0; i < n; ++i) {
            sprite = this.loader.getNormalSprite(i);
            this.states.add(new AnimationState(sprite));
        }

        // upload sprite params
        uploadParams();

        // upload vertex data and textures
        updateResources(this.loader.getVertexBuffer(), this.loader.getFiles());
    }

    /**
     * Failures while closing textures are ignored so the vertex buffer is still closed.
     */
    @Override
    public void close() {
        try {
            updateResources(null, null);
        } catch (Exception e) {
        }

        if (this.paramBuffer != null) {
            this.paramBuffer.close();
            this.paramBuffer = null;
        }
    }
}
