/*
 * A canvas trace plugin that declares key names for an exception monitor point and an app id.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.mobile.canvas.plugin.CanvasTracePlugin;

public class ExceptionTraceImpl implements CanvasTracePlugin {
    public static final String TRIVER_CANVAS_MOINTORPOINT_EXCEPTION = "exception";
    public static final String APPID = "appId";

}
