/*
 * Empty abstract base type for frame buffers, with no state or behaviour of its own.
 */
package com.taobao.device.camera.frame;

public abstract class FrameBuffer {
}
