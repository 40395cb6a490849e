// Stand-in for the lego renderer's switches (com.taobao.lego.config.RenderConfig): whether the
// glFinish waits are merged into one on the last surface, whether the per-surface render costs are
// recorded, and whether (and how often, in seconds) the renderer's frame stats are collected. The
// push screen sets the first two from its config before the media SDK starts and the debug window
// flips them; the renderer (IRDecorView) and the hardware monitor read them.
package com.taobao.lego.config;

public class RenderConfig {
    public static boolean mergeOnGlThread = false;
    public static boolean recordSurfaceRender = false;
    public static boolean statsEnabled = false;
    public static int statsInterval = 10;
}
