/*
 * Top-level fastjson wrapper holding the array of camera descriptors under "cameraList".
 */
package com.taobao.tixel.camera.info.camera2;

import com.alibaba.fastjson.annotation.JSONField;

public class CameraIdList {
    @JSONField(name = "cameraList")
    public CameraDescriptor[] cameraList;
}
