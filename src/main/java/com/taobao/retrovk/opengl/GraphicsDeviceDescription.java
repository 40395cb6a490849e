/*
 * Collects an OpenGL ES device's identity strings, extension list and integer limits into public
 * fields that fastjson serializes under the same names. initialize queries the driver through GLES
 * and reads ES3 and extension-dependent limits only when the version or a parsed extension allows;
 * fields that are not queried keep their default of 0. parseExtension turns the raw extension
 * names into an EnumSet of the few Extension values it knows.
 */
package com.taobao.retrovk.opengl;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.EnumSet;

public class GraphicsDeviceDescription {
    public static final int MAJOR_VERSION_2 = 2;
    public static final int MAJOR_VERSION_3 = 3;


    @JSONField(name = "vendor")
    public String vendor;
    @JSONField(name = "renderer")
    public String renderer;
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "versionMajor")
    public int versionMajor; // 主版本号
    @JSONField(name = "versionMinor")
    public int versionMinor; // 子版本号
    @JSONField(name = "extensions")
    public String[] extensions; // GL_EXTENSIONS

    @JSONField(name = "maxTextureImageUnits")
    public int maxTextureImageUnits; // GL_MAX_TEXTURE_IMAGE_UNITS
    @JSONField(name = "maxVertexTextureImageUnits")
    public int maxVertexTextureImageUnits; // GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS
    @JSONField(name = "maxCombinedTextureImageUnits")
    public int maxCombinedTextureImageUnits; // GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS
    @JSONField(name = "maxTextureSize")
    public int maxTextureSize; // GL_MAX_TEXTURE_SIZE
    @JSONField(name = "maxCubeMapTextureSize")
    public int maxCubeMapTextureSize; // GL_MAX_CUBE_MAP_TEXTURE_SIZE
    @JSONField(name = "maxVertexAttribs")
    public int maxVertexAttribs; // GL_MAX_VERTEX_ATTRIBS
    @JSONField(name = "maxVaryingVectors")
    public int maxVaryingVectors;  // GL_MAX_VARYING_VECTORS
    @JSONField(name = "maxVertexUniformVectors")
    public int maxVertexUniformVectors; // GL_MAX_VERTEX_UNIFORM_VECTORS

    // 注：我们优先采用ES3特性，其次再尝试EXT拓展
    @JSONField(name = "maxArrayTextureLayers")
    public int maxArrayTextureLayers; // GL_MAX_ARRAY_TEXTURE_LAYERS,ES3
    @JSONField(name = "max3DTextureSize")
    public int max3DTextureSize; //  GL_MAX_3D_TEXTURE_SIZE,ES3/OES_texture_3D
    @JSONField(name = "maxColorAttachments")
    public int maxColorAttachments; // GL_MAX_COLOR_ATTACHMENTS，ES3/EXT_draw_buffers
    @JSONField(name = "maxDrawBuffers")
    public int maxDrawBuffers; // GL_MAX_DRAW_BUFFERS，ES3/EXT_draw_buffers
    @JSONField(name = "maxSamples")
    public int maxSamples;  // GL_MAX_SAMPLES，ES3/EXT_multisampled_render_to_texture

    /**
     * The caller's major version decides which queries run, while the stored version fields may
     * come from the driver instead.
     */
    public void initialize(int versionMajor) {
        final int[] ret = new int[1];

        // For 3 or more, the driver's own major and minor replace the argument, e.g. passing 3 on
        // a driver reporting 3.2 stores 3 and 2; below 3 the argument is stored with minor 0.
        if (MAJOR_VERSION_3 <= versionMajor) {
            this.versionMajor = glGet1i(GLES30.GL_MAJOR_VERSION, ret);
            this.versionMinor = glGet1i(GLES30.GL_MINOR_VERSION, ret);
        } else {
            this.versionMajor = versionMajor;
            this.versionMinor = 0;
        }

        this.vendor = GLES.glGetString(GLES20.GL_VENDOR);
        this.renderer = GLES.glGetString(GLES20.GL_RENDERER);
        this.version = GLES.glGetString(GLES20.GL_VERSION);

        String extensionsStr = GLES.glGetString(0x1f03); // GL_EXTENSIONS
        if (null != extensionsStr) {
            // Splitting on single spaces gives one entry per extension name; extensions stays null
            // when the string is null.
            this.extensions = extensionsStr.split(" ");
        }

        // A null extensions array yields an empty set, so only the version checks below can enable
        // the optional limits.
        final EnumSet<Extension> extSet = parseExtension(this.extensions);

        this.maxTextureImageUnits = glGet1i(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, ret);
        this.maxVertexTextureImageUnits = glGet1i(GLES30.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, ret);
        this.maxCombinedTextureImageUnits = glGet1i(GLES30.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, ret);
        this.maxTextureSize = glGet1i(GLES30.GL_MAX_TEXTURE_SIZE, ret);
        this.maxCubeMapTextureSize = glGet1i(GLES30.GL_MAX_CUBE_MAP_TEXTURE_SIZE, ret);
        this.maxVertexAttribs = glGet1i(GLES30.GL_MAX_VERTEX_ATTRIBS, ret);
        this.maxVaryingVectors = glGet1i(GLES30.GL_MAX_VARYING_VECTORS, ret);
        this.maxVertexUniformVectors = glGet1i(GLES30.GL_MAX_VERTEX_UNIFORM_VECTORS, ret);

        // These checks use the argument, not this.versionMajor; limits skipped here stay 0.
        if (versionMajor >= 3) {
            this.maxArrayTextureLayers = glGet1i(GLES30.GL_MAX_ARRAY_TEXTURE_LAYERS, ret);
        }

        // ES3 or the matching extension enables each limit, e.g. an ES2 context listing
        // GL_EXT_draw_buffers still reads color attachments and draw buffers.
        if ((versionMajor >= 3) || extSet.contains(Extension.GL_EXT_draw_buffers)) {
            this.maxColorAttachments = glGet1i(GLES30.GL_MAX_COLOR_ATTACHMENTS, ret);
            this.maxDrawBuffers = glGet1i(GLES30.GL_MAX_DRAW_BUFFERS, ret);
        }
        if ((versionMajor >= 3) || extSet.contains(Extension.GL_OES_texture_3D)) {
            this.max3DTextureSize = glGet1i(GLES30.GL_MAX_3D_TEXTURE_SIZE, ret);
        }

        if ((versionMajor >= 3) || extSet.contains(Extension.GL_EXT_multisampled_render_to_texture)) {
            this.maxSamples = glGet1i(GLES30.GL_MAX_SAMPLES, ret);
        }

    }

    /**
     * Reuses the caller's one-element buffer: each query overwrites ret[0], which is read back at
     * once, so one array serves every call.
     */
    private static int glGet1i(int p, final int[] ret) {
        GLES.glGetIntegerv(p, ret);
        return ret[0];
    }

    @NonNull
    static EnumSet<Extension> parseExtension(@Nullable String[] extensions) {
        final EnumSet<Extension> ret = EnumSet.noneOf(Extension.class);

        // Names outside the enum make valueOf throw and are skipped; repeated names collapse in
        // the set, and input order does not matter.
        if (null != extensions) {
            for (String item : extensions) {
                Extension e = null;
                try {
                    e = Extension.valueOf(item);
                } catch (Exception ex) {
                    continue;
                }

                ret.add(e);
            }
        }

        return ret;
    }

    /**
     * Reads the stored major version, so after initialize with 3 or more it reflects the
     * driver-reported value.
     */
    public boolean hasFenceSyncES3() {
        return versionMajor >= 3;
    }
}
