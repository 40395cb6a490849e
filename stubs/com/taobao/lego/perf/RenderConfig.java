// Stand-in for the renderer's performance switches (com.taobao.lego.perf.RenderConfig): the
// defaults, nothing synced or recorded beyond the frame stats every few seconds.
package com.taobao.lego.perf;

public class RenderConfig {
    public static boolean syncLastSurfaceOnly = false;
    public static boolean recordSurfaceCost = false;
    public static int fpsRecordInterval = 5;
}
