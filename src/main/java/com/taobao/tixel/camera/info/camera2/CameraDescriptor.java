/*
 * fastjson record for one camera: a string id, its characteristics, and the ids of any physical
 * cameras behind it.
 */
package com.taobao.tixel.camera.info.camera2;

import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Marks the class as needing API level 21 or newer, so lint flags its use on older levels.
 */
@RequiresApi(21)
public class CameraDescriptor {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "characteristics")
    public Object[] characteristics;


    @JSONField(name = "physicalCameraIds")
    public String[] physicalCameraIds;

}
