/*
 * fastjson record of output and input stream options, with sizes grouped per format. Integer-keyed
 * maps group size arrays by integer format code, while surfaceOutputSizes uses string keys.
 */
package com.taobao.tixel.camera.info.camera2;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class StreamConfig {

    @JSONField(name = "outputFormats")
    public int[] outputFormats;

    @JSONField(name = "formatOutputSizes")
    public Map<Integer, int[][]> formatOutputSizes;

    @JSONField(name = "formatHighResolutionOutputSizes")
    public Map<Integer, int[][]> formatHighResolutionOutputSizes;

    @JSONField(name = "surfaceOutputSizes")
    public Map<String, int[][]> surfaceOutputSizes;

    @JSONField(name = "highSpeedVideoSizes")
    public int[][] highSpeedVideoSizes;

    /**
     * Object elements allow range entries whose values are not restricted to ints.
     */
    @JSONField(name = "highSpeedVideoFpsRanges")
    public Object[][] highSpeedVideoFpsRanges;


    @JSONField(name = "inputFormats")
    public int [] inputFormats;
    @JSONField(name = "formatInputSizes")
    public Map<Integer, int[][]> formatInputSizes;
    @JSONField(name = "formatValidOutputFormatsForInput")
    public Map<Integer, int[]> formatValidOutputFormatsForInput;
}
