/*
 * Composites a frame layout's children on the GPU using a blend mode for each child. Each child's
 * mode is stored as a view tag. When every child is Normal or untagged, the parent's ordinary
 * rendering is used. Otherwise the children are drawn in index order into offscreen textures taken
 * from a three-texture pool, and each later child is blended onto the running result by a fragment
 * program chosen by its mode and cached by mode name. The final texture is drawn to the current
 * target, and the pool and programs are released from GL when the size changes or the view leaves
 * its root.
 */
package com.taobao.gpuviewx.support.layermode;

import com.taobao.gpuviewx.base.Size;
import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.internal.descriptors.program.TransformMutiTextureProgramDescriptor;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class GPULayerModeFrameLayout extends GPUFrameLayout {

    /**
     * Tag key under which each child's LayerMode is kept; renderChild casts the tag back to
     * LayerMode, so storing any other type under this key would throw there.
     */
    private static final String LAYER_MODE_KEY = "key-layermode";

    /**
     * The mode takes effect at the parent's next render. A mode on the child at index 0 can switch
     * on the blending path, but it is not itself applied, since that child only forms the starting
     * base layer.
     */
    public static void setLayerBlendMode(GPUView view, LayerMode mode) {
        view.setTag(LAYER_MODE_KEY, mode);
    }

    /**
     * Pool of view-sized offscreen textures, filled with three by prepareTextures; textures are
     * taken from the front and returned to the back, and a texture that is checked out is not in
     * the list.
     */
    private final LinkedList<GLBlankTexture> mTextures = new LinkedList<>();
    /**
     * Blend programs keyed by LayerMode name, built the first time a mode is used and kept until
     * the view is detached from its root.
     */
    private Map<String, GLProgram<TransformMutiTextureProgramDescriptor>> mProgramMap = new HashMap<>();

    @Override
    protected void onViewSizeChanged(Size<Integer> size) {
        super.onViewSizeChanged(size);
        // The pooled textures were sized for the old view size, so they are detached from GL and
        // the list is emptied; prepareTextures rebuilds them at the new size on the next blended
        // frame.
        mRootView.getAttacher().detachFromGL(mTextures);
        mTextures.clear();
    }

    @Override
    protected void renderChild(GLCanvas canvas) {
        // Untagged children count as Normal, so a layout with no tags falls through to the
        // parent's rendering after this scan.
        boolean userBlend = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            GPUView child = getChildAtIndex(i);
            LayerMode blendMode = (LayerMode) child.getTag(LAYER_MODE_KEY);
            if (blendMode != null && blendMode != LayerMode.Normal) {
                userBlend = true;
                break;
            }
        }

        if (!userBlend) {
            super.renderChild(canvas);
            return;
        }

        // The pool is only filled when it is empty, which happens on the first blended frame and
        // after a resize or detach; at the end of each completed frame all three textures are back
        // in the pool, so they are reused rather than recreated.
        prepareTextures(canvas);

        GLBlankTexture base = null;

        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            GPUView child = getChildAtIndex(i);

            // The first child has nothing beneath it, so it is rendered straight into a texture
            // that becomes the running base, with no blend program.
            if (i == 0) {
                GLBlankTexture tex = requestTexture();
                // An empty pool ends the frame here, so nothing from this pass reaches the canvas.
                if (tex == null) {
                    return;
                }
                canvas.pushRenderTargetTexture(tex);
                renderOneChild(child, canvas);
                canvas.popRenderTargetTexture();

                base = tex;
            } else {
                // Untagged later children blend as Normal, which is plain alpha-over compositing
                // of the child onto the base.
                LayerMode mode = (LayerMode) child.getTag(LAYER_MODE_KEY);
                if (mode == null) {
                    mode = LayerMode.Normal;
                }

                // Each later child is first rendered alone into its own texture, so the program
                // can read its color and alpha separately from the base.
                GLBlankTexture mask = requestTexture();
                if (mask == null) {
                    return;
                }
                canvas.pushRenderTargetTexture(mask);
                {
                    renderOneChild(child, canvas);
                }
                canvas.popRenderTargetTexture();

                GLBlankTexture tex = requestTexture();
                if (tex == null) {
                    return;
                }
                // The blend result needs a third texture distinct from base and mask, because both
                // of those are inputs to this draw.
                canvas.pushRenderTargetTexture(tex);
                {
                    GLProgram<TransformMutiTextureProgramDescriptor> program = requestProgram(mode);
                    // Covers the whole view with the program's output, using base and mask as its
                    // two input textures.
                    canvas.drawMultiTextureWithProgram(program, 0, 0, v_size.width, v_size.height, base, mask);
                }
                canvas.popRenderTargetTexture();

                // Pool accounting with three textures: base holds one, mask and tex take the other
                // two, then mask and the old base go back, leaving two free for the next child; so
                // three textures suffice for any number of children.
                releaseTexture(mask);
                releaseTexture(base);
                base = tex;
            }
        }

        // base is null only if the loop ran no iterations; otherwise it holds the fully blended
        // stack, which is drawn once to the real target and then returned, so the pool is full for
        // the next frame.
        if (base != null) {
            canvas.drawTexture(base, 0, 0, v_size.width, v_size.height);
            releaseTexture(base);
        }
    }

    /**
     * Returns the cached program for this mode, or builds one from a LayerModeProgramDesc,
     * attaches it to GL and caches it under the mode's name, so each mode is built once until the
     * cache is cleared on detach.
     */
    private GLProgram<TransformMutiTextureProgramDescriptor> requestProgram(LayerMode mode) {
        GLProgram<TransformMutiTextureProgramDescriptor> program = mProgramMap.get(mode.name());
        if (program != null) {
            return program;
        }

        TransformMutiTextureProgramDescriptor blendProgramDescriptor = new LayerModeProgramDesc(mode);
        program = new GLProgram<>(blendProgramDescriptor);
        attachToGL(program);
        mProgramMap.put(mode.name(), program);
        return program;
    }

    /**
     * Returns null instead of allocating when the pool is empty; only prepareTextures adds
     * textures.
     */
    private GLBlankTexture requestTexture() {
        if (mTextures.isEmpty()) {
            return null;
        }

        return mTextures.removeFirst();
    }

    /**
     * After this call the caller must not draw with the texture, since the next requestTexture may
     * hand it out again.
     */
    private void releaseTexture(GLBlankTexture texture) {
        mTextures.addLast(texture);
    }

    /**
     * Reads v_size at call time, so all three textures match the current view size; the canvas
     * argument is not used.
     */
    private void prepareTextures(GLCanvas canvas) {
        if (!mTextures.isEmpty()) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            GLBlankTexture texture = new GLBlankTexture(v_size.width, v_size.height);
            texture.attach();
            mTextures.push(texture);
        }
    }

    @Override
    protected void onDetachFromRootView(GLRootView root) {
        super.onDetachFromRootView(root);
        // Textures are released through the root's attacher and programs through the root's
        // context; both collections are then cleared, so a later attach starts with an empty pool
        // and rebuilds programs on demand.
        root.getAttacher().detachFromGL(mTextures);
        root.getContext().detachFromGL(mProgramMap.values());
        mTextures.clear();
        mProgramMap.clear();
    }

    /**
     * Supplies the fragment shader for one LayerMode; one instance backs each cached program.
     */
    private static final class LayerModeProgramDesc extends TransformMutiTextureProgramDescriptor {

        private final LayerMode layerMode;

        public LayerModeProgramDesc(LayerMode layerMode) {
            this.layerMode = layerMode;
        }

        @Override
        public String getFragmentShaderCode() {
            switch (layerMode) {
                case Normal:
                    // Normal uses M itself as the blend color: with I 0.2, M 0.8 and M.a 0.5 the
                    // output is 0.1 + 0.4 = 0.5.
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;                                                               \n                                                                                  \nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + M.rgb * M.a, 1.0);\n}";
                case Addition:
                    // The sum is clamped at 1.0 per channel, so 0.7 + 0.6 becomes 1.0.
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = min(I.rgb + M.rgb, 1.0);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case Lighten:
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = max(I.rgb, M.rgb);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case Screen:
                    // Inverts, multiplies and inverts back: I 0.5 and M 0.5 give 1 - 0.25 = 0.75,
                    // never darker than either input.
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = 1.0 - (1.0 - M.rgb) * (1.0 - I.rgb);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case ColorDodge:
                case Dodge:
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = min(I.rgb / (1.0 - M.rgb), 1.0);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case ColorBurn:
                    // Computes one minus (1 - I) / M, clamped at 0: I 0.6 and M 0.8 give 1 - 0.5 =
                    // 0.5.
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = max(1.0 - (1.0 - I.rgb) / M.rgb, 0.0);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case DarkenOnly:
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = min(I.rgb, M.rgb);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                case Multiply:
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;\n\nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    vec3 blend = I.rgb * M.rgb;\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + blend * M.a, 1.0);\n}";
                // Any mode not listed above gets the same shader as Normal.
                default:
                    return "precision mediump float;                                                                                                                  \nuniform sampler2D u_texture_0;\nuniform sampler2D u_texture_1;                                                          \nvarying vec2 v_tcd;                                                               \n                                                                                  \nvoid main() {                                                                     \n    vec4 I = texture2D(u_texture_0, v_tcd);\n    vec4 M = texture2D(u_texture_1, v_tcd);\n\n    gl_FragColor = vec4(I.rgb * (1.0 - M.a) + M.rgb * M.a, 1.0);\n}";
            }
        }
    }
}
