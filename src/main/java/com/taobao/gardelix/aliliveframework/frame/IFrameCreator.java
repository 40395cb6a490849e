package com.taobao.gardelix.aliliveframework.frame;

/**
 * Creator of a frame, kept in FrameRegistry under the frame's name.
 */
public interface IFrameCreator {
}
