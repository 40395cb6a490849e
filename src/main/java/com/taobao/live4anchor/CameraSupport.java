/*
 * Lets an implementer expose the CameraCompat it uses.
 */
package com.taobao.live4anchor;

import com.taobao.living.camera.CameraCompat;

public interface CameraSupport {

    CameraCompat getCamera();
}
