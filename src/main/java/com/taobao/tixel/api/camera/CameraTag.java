/*
 * Empty interface with no members.
 */
package com.taobao.tixel.api.camera;

public interface CameraTag {
}
