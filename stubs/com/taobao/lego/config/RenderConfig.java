// Stand-in for the lego renderer's switches (com.taobao.lego.config.RenderConfig): whether the
// surfaces are merged on the GL thread, whether the record surface is rendered, and whether (and
// how often, in frames) the renderer collects its stats. The push screen sets the first two from
// its config before the media SDK starts and the debug window flips them; nothing else reads
// them (the built renderer, IRDecorView, reads its switches from lego.perf.RenderConfig).
package com.taobao.lego.config;

public class RenderConfig {
    public static boolean mergeOnGlThread = false;
    public static boolean recordSurfaceRender = false;
    public static boolean statsEnabled = false;
    public static int statsInterval = 10;
}
