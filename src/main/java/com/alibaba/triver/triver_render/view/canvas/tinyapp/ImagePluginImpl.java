/*
 * A tiny canvas image plugin that holds a resource URL prefix, a temporary folder name and a
 * failure code.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin;

public class ImagePluginImpl implements TinyImagePlugin {
    private final String TINY_RESOURCE = "https://resource";
    private final String TMP_FILE_FOLDER = "gcanvas";
    /**
     * Numeric code kept public for callers reporting a failed file write.
     */
    public final int WRITE_TO_FILE_FAIL = 13;

}
