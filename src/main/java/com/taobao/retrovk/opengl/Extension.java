/*
 * Constants named exactly as GL extension strings, so Extension.valueOf can parse them.
 */
package com.taobao.retrovk.opengl;

public enum Extension {
    GL_OES_texture_3D,
    GL_EXT_draw_buffers,
    GL_EXT_multisampled_render_to_texture,
}
