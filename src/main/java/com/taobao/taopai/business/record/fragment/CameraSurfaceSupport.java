/*
 * Declares one accessor for the CameraClient that an implementer makes available.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.tixel.api.android.camera.CameraClient;

public interface CameraSurfaceSupport {
    public CameraClient getCamera();
}
