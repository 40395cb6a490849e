/*
 * Hands out the CameraController serving as the current camera session.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.tixel.api.camera.CameraController;

public interface SessionProvider
{
    CameraController getSession();
}
