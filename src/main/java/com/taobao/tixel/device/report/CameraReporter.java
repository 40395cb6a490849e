/*
 * Builds camera capability reports and hands each one to DeviceReporter, which runs the builder in
 * a background task and records the resulting fastjson string once per key and system build. The
 * legacy path turns one CameraCapabilities object into a CameraInfo and splits its flattened
 * parameter string into a map. The camera2 path asks CameraManager for every camera id and fills
 * one CameraDescriptor per id from that camera's CameraCharacteristics. Along the way, framework
 * value types such as sizes, rects, rationals, ranges, black level patterns, color transforms and
 * stream configuration maps are flattened into plain arrays or maps by the helper converters.
 */
package com.taobao.tixel.device.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.camera2.CameraCapabilities;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.tixel.android.camera.CameraCharacteristicsKeys;
import com.taobao.tixel.api.function.ValueFunction;
import com.taobao.tixel.camera.info.CameraInfo;
import com.taobao.tixel.camera.info.camera2.CameraDescriptor;
import com.taobao.tixel.camera.info.camera2.CameraIdList;
import com.taobao.tixel.camera.info.camera2.StreamConfig;
import com.taobao.tixel.function.IntMapper;
import com.taobao.tixel.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Requires the camera2 API level. Each report is built lazily inside the callable passed to
 * DeviceReporter, so no camera query runs when the key was already reported for the current build.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraReporter {

    /**
     * Dispatches on descriptor.getIntValue(2): 1 selects the legacy report for this single camera
     * and 2 selects the camera2 report covering all cameras. Any other value, like a null
     * descriptor, reports nothing.
     */
    public static void report(Context context, ErrorReporter reporter, CameraCharacteristicsKeys descriptor) {
        if (null == descriptor) {
            return;
        }
        switch (descriptor.getIntValue(2)) {
        case 1:
            reportCamera1(context, reporter, descriptor);
            break;
        case 2:
            reportCamera2(context, reporter);
            break;
        }
    }

    static private void reportCamera1(Context context, ErrorReporter reporter, CameraCharacteristicsKeys descriptor) {
        // The legacy path needs descriptor to be a CameraCapabilities; any other implementation
        // returning 1 fails this cast with a ClassCastException on the caller's thread, before any
        // task starts.
        CameraCapabilities capabilities = (CameraCapabilities) descriptor;
        // The key includes the camera id, for example "CAMERA1_0", so each legacy camera is stored
        // and reported separately.
        DeviceReporter.report(context, reporter, "CAMERA1_" + capabilities.cameraId, () -> {
            return toCamera1Json(capabilities);
        });
    }

    static private String toCamera1Json(CameraCapabilities capabilities) throws Exception {
        return JSON.toJSONString(toCamera1Report(capabilities));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static private void reportCamera2(Context context, ErrorReporter reporter) {
        // Camera2 uses one fixed key, so all cameras are enumerated into a single report.
        DeviceReporter.report(context, reporter, "CAMERA2", () -> {
            return toCamera2Json(context);
        });
    }

    /**
     * Runs inside the background callable, so an exception thrown here reaches
     * ErrorReporter.reportException and no event is recorded.
     */
    static CameraInfo toCamera1Report(CameraCapabilities capabilities) {
        final CameraInfo report = new CameraInfo();
        report.cameraId = capabilities.cameraId;
        report.lensFacing = capabilities.facing;
        report.canDisableShutterSound = capabilities.canDisableShutterSound;
        report.sensorOrientation = capabilities.orientation;
        report.parameters = parseProperties(capabilities.flatParameters);
        return report;
    }

    // Splits flattened "name=value;name=value" parameters into a map.
    static private Map<String, String> parseProperties(@Nullable String flat) {
        // The initial capacity of 128 only presizes the map. Segments with no '=', including empty
        // ones between doubled ';', are skipped.
        Map<String, String> result = new HashMap<>(128);

        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(flat);

        for (String seg : splitter) {
            // The split happens at the first '=', so "a=b=c" gives name "a" and value "b=c", and
            // "a=" gives an empty value; a repeated name keeps its last value.
            int index = seg.indexOf('=');
            if (index == -1) {
                continue;
            }
            String name = seg.substring(0, index);
            String value = seg.substring(index + 1);
            result.put(name, value);
        }
        return result;
    }

    static private String toCamera2Json(Context context) throws Exception {
        return JSON.toJSONString(toCamera2Report(context));
    }

    static CameraIdList toCamera2Report(Context context) throws Exception {
        final CameraIdList report = new CameraIdList();

        // If getCameraIdList throws, the exception propagates out of the callable and is reported
        // as an exception, with no event recorded.
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        final String[] cameraIds = manager.getCameraIdList();
        if (null != cameraIds) {
            final CameraDescriptor[] cameras = new CameraDescriptor[cameraIds.length];
            for (int i = 0; i < cameras.length; ++i) {
                final String cameraId = cameraIds[i];
                final CameraDescriptor report_device = new CameraDescriptor();
                report_device.id = cameraId;
                // A failure reading one camera's characteristics is swallowed so the remaining
                // cameras are still reported; that entry then carries only its id.
                try {
                    CameraCharacteristics camera = manager.getCameraCharacteristics(cameraId);
                    fillCharacteristics(report_device, camera);
                } catch (Exception ignore) {
                }

                cameras[i] = report_device;
            }
            report.cameraList = cameras;
        }
        return report;
    }

    /**
     * Produces a flat characteristics array that alternates key name and converted value, for
     * example ["android.lens.facing", 0, ...], in the order camera.getKeys() returns the keys.
     */
    static void fillCharacteristics(CameraDescriptor report_device, CameraCharacteristics camera) throws Exception {
        ArrayList<Object> report_properties = new ArrayList<>();
        List<CameraCharacteristics.Key<?>> keys = camera.getKeys();
        for (final CameraCharacteristics.Key<?> key : keys) {
            final Object converted;
            // Both reading and converting a key sit inside the try, so a key whose get or
            // conversion throws is left out entirely, name included. This keeps names and values
            // paired.
            try {
                final Object value = camera.get(key);
                // Framework value types are turned into arrays or a StreamConfig here. Anything
                // not listed, such as boxed numbers, primitive arrays or booleans, is passed to
                // the serializer unchanged.
                if (value instanceof StreamConfigurationMap) {
                    converted = toStreamConfigs((StreamConfigurationMap) value);
                } else if (value instanceof RectF) {
                    converted = rectFToArray((RectF) value);
                } else if (value instanceof Rect) {
                    converted = rectToArray((Rect) value);
                } else if (value instanceof Rect[]) {
                    converted = rectsToArrays((Rect[]) value);
                } else if (value instanceof Rational) {
                    converted = rationalToArray((Rational) value);
                } else if (value instanceof Size) {
                    converted = sizeToArray((Size) value);
                } else if (value instanceof Size[]) {
                    converted = sizesToArrays((Size[]) value);
                } else if (value instanceof SizeF) {
                    converted = sizeFToArray((SizeF) value);
                } else if (value instanceof Range) {
                    converted = rangeToArray((Range) value);
                } else if (value instanceof Range[]) {
                    converted = rangesToArrays((Range<?>[]) value);
                } else if (value instanceof BlackLevelPattern) {
                    converted = patternToArray((BlackLevelPattern) value);
                } else if (value instanceof ColorSpaceTransform) {
                    converted = transformToMatrix((ColorSpaceTransform) value);
                } else {
                    converted = value;
                }
            } catch (Exception ignore) {
                continue;
            }
            report_properties.add(key.getName());
            report_properties.add(converted);
        }
        report_device.characteristics = report_properties.toArray();

        // getPhysicalCameraIds exists from API 28; on older systems physicalCameraIds is left
        // unset.
        if (28 <= Build.VERSION.SDK_INT) {
            report_device.physicalCameraIds = setToArray(camera.getPhysicalCameraIds());
        }
    }

    /**
     * Builds one StreamConfig whose per-format size tables are keyed by the integer image format,
     * plus the high-speed video sizes and fps ranges.
     */
    static StreamConfig toStreamConfigs(StreamConfigurationMap map) {
        StreamConfig deviceReport = new StreamConfig();
        deviceReport.outputFormats = map.getOutputFormats();
        // Formats for which getOutputSizes returns null are omitted from the map rather than
        // stored with a null value.
        deviceReport.formatOutputSizes = mapByIndex(deviceReport.outputFormats, map::getOutputSizes,
                (sizes) -> {
                    return sizesToArrays(sizes);
                });
        deviceReport.surfaceOutputSizes = mapByKey(new Class[] {}, map::getOutputSizes, Class::getName,
                (sizes) -> {
                    return sizesToArrays(sizes);
                });
        deviceReport.highSpeedVideoFpsRanges = rangesToArrays(map.getHighSpeedVideoFpsRanges());
        deviceReport.highSpeedVideoSizes = sizesToArrays(map.getHighSpeedVideoSizes());
        // High-resolution output sizes and the input/reprocessing queries exist from API 23, so on
        // older systems these four fields stay unset.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            deviceReport.formatHighResolutionOutputSizes = mapByIndex(deviceReport.outputFormats,
                    map::getHighResolutionOutputSizes,
                    (sizes) -> {
                        return sizesToArrays(sizes);
                    });
            deviceReport.inputFormats = map.getInputFormats();
            deviceReport.formatInputSizes = mapByIndex(deviceReport.inputFormats, map::getInputSizes,
                    (sizes) -> {
                        return sizesToArrays(sizes);
                    });
            // Keyed by input format; each value lists the output formats that this input can be
            // reprocessed into.
            deviceReport.formatValidOutputFormatsForInput = mapByIndex(deviceReport.inputFormats,
                    map::getValidOutputFormatsForInput,
                    (formats) -> {
                        return toIntArray(formats);
                    });
        }
        return deviceReport;
    }

    static private float[] sizeFToArray(SizeF size) {
        return new float[] { size.getWidth(), size.getHeight() };
    }

    static private int[] sizeToArray(Size size) {
        return new int[] { size.getWidth(), size.getHeight() };
    }

    /**
     * Each Size becomes [width, height] at the same index, so 1920x1080 becomes [1920, 1080]. A
     * null array stays null.
     */
    static private @Nullable int[][] sizesToArrays(@Nullable Size[] sizes) {
        if (null == sizes) return null;

        final int[][] reportSizes = new int[sizes.length][];
        ArrayUtils.mapArray(sizes, reportSizes, (size) -> {
            return sizeToArray(size);
        });

        return reportSizes;
    }

    static private int[] rectToArray(Rect rect) {
        return new int[] { rect.left, rect.top, rect.right, rect.bottom };
    }

    /**
     * Each Rect becomes [left, top, right, bottom] at the same index; a null array stays null.
     */
    static private @Nullable int[][] rectsToArrays(@Nullable Rect[] rects) {
        if (null == rects) return null;

        final int[][] array = new int[rects.length][];
        ArrayUtils.mapArray(rects, array, (rect) -> {
            return rectToArray(rect);
        });

        return array;
    }

    /**
     * Flattens the 3x3 transform row by row into nine [numerator, denominator] pairs. getElement
     * takes (column, row), so the element at row 1, column 2 lands at index 1*3+2 = 5.
     */
    static private int[][] transformToMatrix(ColorSpaceTransform transform) {
        int[][] matrix = new int[9][];

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 3; ++col) {
                matrix[row * 3 + col] = rationalToArray(transform.getElement(col, row));
            }
        }

        return matrix;
    }

    static private int[] rationalToArray(Rational rational) {
        return new int[] { rational.getNumerator(), rational.getDenominator() };
    }

    /**
     * The order is row 0 then row 1, each left to right, because getOffsetForIndex takes (column,
     * row).
     */
    static private int[] patternToArray(BlackLevelPattern pattern) {
        return new int[] {
            pattern.getOffsetForIndex(0, 0),
            pattern.getOffsetForIndex(1, 0),
            pattern.getOffsetForIndex(0, 1),
            pattern.getOffsetForIndex(1, 1),
        };
    }

    /**
     * Bounds are kept as their boxed objects, so a Range<Integer> of 15..30 becomes [15, 30], and
     * other element types pass through as they are.
     */
    static private Object[] rangeToArray(Range<?> range) {
        return new Object[] { range.getLower(), range.getUpper() };
    }

    static private @Nullable Object[][] rangesToArrays(@Nullable Range<?>[] ranges) {
        if (null == ranges) return null;

        final Object[][] reportRanges = new Object[ranges.length][];
        for (int i = 0; i < reportRanges.length; ++i) {
            reportRanges[i] = rangeToArray(ranges[i]);
        }

        return reportRanges;
    }

    static private float[] rectFToArray(RectF rect) {
        return new float[] { rect.left, rect.top, rect.right, rect.bottom };
    }

    /**
     * Returns null for a null set; the set's iteration order decides the order of the ids.
     */
    static private String[] setToArray(@Nullable Set<String> set) {
        if (null != set) {
            return set.toArray(new String[0]);
        }
        else {
            return null;
        }
    }

    static private int[] toIntArray(int[] src) {
        return src;
    }

    /**
     * Maps each integer format in src to fn(mapper(format)). A null src gives null, and formats
     * whose mapper result is null are skipped. A duplicate format overwrites its earlier entry.
     */
    static private @Nullable <R,I> Map<Integer, R> mapByIndex(
            @Nullable int[] src,
            @NonNull IntMapper<I> mapper,
            @NonNull ValueFunction<I, R> fn
    ) {
        if (null == src) return null;

        final Map<Integer, R> result = new HashMap<>(src.length);
        for (int i : src) {
            I input = mapper.apply(i);
            if (null == input) {
                continue;
            }
            R report = fn.apply(input);
            result.put(i, report);
        }

        return result;
    }

    /**
     * Same scheme as mapByIndex but for object keys: valueFn fetches the raw value, fn converts
     * it, and keyFn picks the map key, for example a class's name.
     */
    static private @Nullable <IK,IV,K,V> Map<K, V> mapByKey(
            @Nullable IK[] src,
            @NonNull ValueFunction<IK, IV> valueFn,
            @NonNull ValueFunction<IK, K> keyFn,
            @NonNull ValueFunction<IV, V> fn
    ) {
        if (null == src) return null;

        final Map<K, V> result = new HashMap<>(src.length);
        for (IK ok : src) {
            IV input = valueFn.apply(ok);
            if (null == input) {
                continue;
            }
            V report = fn.apply(input);
            K key = keyFn.apply(ok);
            result.put(key, report);
        }

        return result;
    }
}
