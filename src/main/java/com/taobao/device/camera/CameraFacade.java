package com.taobao.device.camera;

/**
 * An opened camera's parts, looked up by index (5 is its {@link OutputSizeProvider}); an index
 * the camera doesn't have gives null.
 */
public interface CameraFacade {

    <T> T getComponent(int index);
}
