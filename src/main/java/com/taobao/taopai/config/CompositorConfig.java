package com.taobao.taopai.config;

/**
 * The compositor switches. No config key for them appears in the tree, so each keeps one value.
 */
public class CompositorConfig {

    /**
     * Whether the skin track's whole parameter set goes to the beautifier: always on, as the
     * other compositors feed it (NativeCompositorImpl, BeautifierParams).
     */
    public static boolean isParameterSetEnabled() {
        return true;
    }

    /**
     * Whether face detection runs outside the race engine: always off, as the session bootstrap
     * adds its frame-processor stage only to the legacy compositor.
     */
    public static boolean isExternalDetectionEnabled() {
        return false;
    }
}
