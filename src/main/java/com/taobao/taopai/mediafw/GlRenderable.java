/*
 * Marks a frame that draws itself on the GL thread from a reference-counted texture at a given
 * timestamp.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.GLThreadProxy;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.pool.RefCounted;
import com.taobao.tixel.api.frame.FrameMarker;

public interface GlRenderable extends FrameMarker {
    void render(GLThreadProxy glThread, RefCounted<Texture> texture, long timestamp);
}
