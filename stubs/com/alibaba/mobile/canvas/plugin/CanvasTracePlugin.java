// Stand-in for the canvas SDK's trace plugin type (com.alibaba.mobile.canvas.plugin.CanvasTracePlugin):
// what a host implements to be told of the canvas's exceptions. No canvas engine is in this build, so
// nothing calls it; it names no member.
package com.alibaba.mobile.canvas.plugin;

public interface CanvasTracePlugin {
}
