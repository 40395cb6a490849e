/*
 * Builds per-camera lookup tables from CameraManager: focal length as text, zoom-ratio range and
 * lens facing for each camera id, plus the physical camera ids of each logical multi-camera.
 * setUpCameraIds fills the tables and has to run before the getters, which return null for ids
 * that were not scanned. Physical ids get focal, zoom and facing entries too, but a group entry
 * only if they also appear in the main id list. Each calculate helper catches and logs its own
 * failure, but an exception in the main loop ends the scan for the remaining ids.
 */
package com.taobao.device.camera.dual;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Range;

import com.taobao.device.log.CameraLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DualCameraIdManager {

    /**
     * Maps a logical id to its physical ids; a camera that is not logical maps to an empty list,
     * so null from getPhysicalCameraIds means the id was never scanned.
     */
    private Map<String, List<String>> cameraGroups = new HashMap<>();

    /**
     * An id whose device lacks the zoom-ratio key is stored with a null range.
     */
    private Map<String, Range<Float>> zoomRanges = new HashMap<>();

    /**
     * Keyed by camera id; holds the first listed focal length, formatted with up to two decimals.
     */
    private Map<String, String> focalLengths = new HashMap<>();

    private Map<String, Integer> lensFacings = new HashMap<>();

    public Range<Float> getZoomRange(String id) {
        return zoomRanges.get(id);
    }

    /**
     * Null both for unscanned ids and for cameras that did not report LENS_FACING.
     */
    public Integer getLensFacing(String id) {
        return lensFacings.get(id);
    }

    public String getFocalLength(String id) {
        return focalLengths.get(id);
    }

    /**
     * @param id the logical camera id
     */
    public List<String> getPhysicalCameraIds(String id) {
        return cameraGroups.get(id);
    }

    /**
     * Collects every camera id and, for logical multi-cameras, the ids of their physical cameras.
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public void setUpCameraIds(CameraManager manager) {
        if (manager == null) {
            return;
        }
        // One try covers the whole loop: a failure reading one id's characteristics ends the scan,
        // while the calculate helpers handle their own errors.
        try {
            for (String id : manager.getCameraIdList()) {
                calculateFocalLength(manager, id);
                calculateZoomRange(manager, id);
                calculateZoomSize(manager, id);
                calculateLensFacing(manager, id);
                calculateActiveArraySize(manager, id);

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // A camera counts as logical only if its capabilities list LOGICAL_MULTI_CAMERA; a
                // null capability array means not logical.
                int[] availableCapabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
                boolean isLogical = false;
                if (availableCapabilities != null) {
                    for (int availableCapability : availableCapabilities) {
                        if (availableCapability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                            isLogical = true;
                            break;
                        }
                    }
                }
                List<String> logicalId = new ArrayList<>();
                if (isLogical) {
                    Set<String> physicalIds = characteristics.getPhysicalCameraIds();
                    // Each physical camera is measured like a top-level camera, so its facing,
                    // focal length and zoom range can be looked up by its own id.
                    for (String physicalId : physicalIds) {
                        calculateFocalLength(manager, physicalId);
                        calculateZoomRange(manager, physicalId);
                        calculateZoomSize(manager, physicalId);
                        calculateLensFacing(manager, physicalId);
                        calculateActiveArraySize(manager, physicalId);
                    }
                    logicalId.addAll(physicalIds);
                }

                // Every scanned id gets a group entry; a repeated call overwrites entries but
                // never removes those for ids that are no longer listed.
                cameraGroups.put(id, logicalId);
            }
        } catch (Exception e) {
            CameraLogger.error("DualCamera", "setUpCameraId", e);

        }
        CameraLogger.debug("DualCamera", "mCameraGroup: " + cameraGroups);
    }

    private void calculateFocalLength(CameraManager manager, String id) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            float[] focalLengthArray = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

            CameraLogger.debug("DualCamera", "camera:" + id + ", focalLength: " + Arrays.toString(focalLengthArray));

            String focalLength = "";
            if (focalLengthArray != null && focalLengthArray.length > 0) {
                // Only the first listed focal length is kept; under pattern 0.## a value of
                // 4.7399998 formats as 4.74 and 5.0 as 5.
                float value = focalLengthArray[0];
                DecimalFormat decimalFormat = new DecimalFormat("0.##");
                focalLength = decimalFormat.format(value) + "";
            }
            focalLengths.put(id, focalLength);
        } catch (Exception e) {
            CameraLogger.error("DualCamera", "calculateFocalLength", e);
        }
    }

    private void calculateLensFacing(CameraManager manager, String id) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

            CameraLogger.debug("DualCamera", "camera:" + id + ", facing: " + facing);

            // A null facing is stored as it is.
            lensFacings.put(id, facing);
        } catch (Exception e) {
            CameraLogger.error("DualCamera", "calculateLensFacing", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private void calculateZoomRange(CameraManager manager, String id) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Range<Float> zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            zoomRanges.put(id, zoomRange);

            CameraLogger.debug("DualCamera", "camera:" + id + ", zoomRange: " + zoomRange.toString());
        } catch (Exception e) {
            CameraLogger.error("DualCamera", "calculateZoomSize", e);
        }
    }

    /**
     * Reads the maximum digital zoom for logging only; nothing is stored.
     */
    private void calculateZoomSize(CameraManager manager, String id) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            //zoomSize: 最大的放大倍数
            Float zoomSize = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

            CameraLogger.debug("DualCamera", "camera:" + id + ", zoomSize: " + zoomSize);

        } catch (Exception e) {
            CameraLogger.error("DualCamera", "calculateZoomSize", e);
        }
    }

    /**
     * Logs the width and height of the sensor's active array; the value is not kept.
     */
    private void calculateActiveArraySize(CameraManager manager, String id) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            //activeArraySize: sensor有效裁切区内设置级别的宽高坐标
            Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

            CameraLogger.debug("DualCamera", "camera:" + id + ", activeArraySize: width:"
                    + activeArraySize.width() + "height:" + activeArraySize.height());
        } catch (Exception e) {
            CameraLogger.error("DualCamera", "calculateActiveArraySize", e);
        }
    }

}
