// Stand-in for the lego renderer's switches (com.taobao.lego.config.RenderConfig): whether the
// surfaces are merged on the GL thread and whether the record surface is rendered. The push
// screen sets them from its config before the media SDK starts; the renderer is not in this build,
// so nothing else reads them.
package com.taobao.lego.config;

public class RenderConfig {
    public static boolean mergeOnGlThread = false;
    public static boolean recordSurfaceRender = false;
}
