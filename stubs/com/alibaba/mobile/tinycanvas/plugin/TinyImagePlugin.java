// Stand-in for the mini program canvas SDK's image plugin type (com.alibaba.mobile.tinycanvas.plugin.TinyImagePlugin):
// what a host implements to load the canvas's images. No canvas engine is in this build, so nothing
// calls it; it names no member.
package com.alibaba.mobile.tinycanvas.plugin;

public interface TinyImagePlugin {
}
