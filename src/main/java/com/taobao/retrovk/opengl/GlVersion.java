package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

/**
 * The OpenGL ES version of a context, read from the context current on the calling thread
 * (GL_VERSION, such as "OpenGL ES 3.2 V@415.0"), with the features that depend on it.
 */
public class GlVersion {
    public int majorVersion;
    public int minorVersion;
    public String versionString;
    public String vendor;
    public String renderer;

    /** The id of the context it was read from. */
    public int fingerprint;

    /** Reads the version of the context current on this thread, created with id fingerprint. */
    public void initialize(int fingerprint) {
        this.fingerprint = fingerprint;
        versionString = GLES20.glGetString(GLES20.GL_VERSION);
        vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        parse(versionString);
    }

    void parse(String version) {
        majorVersion = 0;
        minorVersion = 0;
        if (version == null) {
            return;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)").matcher(version);
        if (m.find()) {
            majorVersion = Integer.parseInt(m.group(1));
            minorVersion = Integer.parseInt(m.group(2));
        }
    }

    /** Fence syncs (glFenceSync) are core from OpenGL ES 3.0 on. */
    public boolean isFenceSyncSupported() {
        return majorVersion >= 3;
    }
}
