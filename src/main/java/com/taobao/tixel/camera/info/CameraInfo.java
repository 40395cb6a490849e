/*
 * Plain data holder that fastjson maps to and from a JSON object whose keys are set by each
 * field's JSONField name rather than the Java field name.
 */
package com.taobao.tixel.camera.info;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class CameraInfo {


    @JSONField(name = "id")
    public int cameraId;

    @JSONField(name = "lensFacing")
    public int lensFacing;

    @JSONField(name = "sensorOrientation")
    public int sensorOrientation;

    @JSONField(name = "canDisableShutterSound")
    public boolean canDisableShutterSound;

    /**
     * Free-form string-to-string entries kept as a map, so keys are unique and a repeated key
     * keeps only one value.
     */
    @JSONField(name = "parameters")
    public Map<String, String> parameters;

}
