/*
 * fastjson data holder for one camera's id, its characteristics entries and its physical camera
 * ids, with fixed JSON keys, marked as requiring API 21.
 */
package com.taobao.tixel.tracking.model.android.camera2;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraCharacteristicsReport
{
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "characteristics")
    public Object[] characteristics;

    @JSONField(name = "physicalCameraIds")
    public String[] physicalCameraIds;
}
