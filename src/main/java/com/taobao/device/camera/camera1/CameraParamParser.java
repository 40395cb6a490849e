/*
 * Converts Camera1 parameter data into int arrays and integer codes. String modes are translated
 * through paired name and value tables, where the name at index i maps to the value at index i.
 * mapToValues converts a device's supported list, lookupValue converts one current name, and
 * focusModeName and flashModeName turn a code back into a name. Null or empty inputs produce the
 * shared zero-length constants instead of null.
 */
package com.taobao.device.camera.camera1;

import android.hardware.Camera;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.device.log.CameraLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraParamParser {



    /**
     * Parallel tables that must keep the same length and order. For example, "auto" is at index 1,
     * so it maps to 3.
     */
    private static final String[] antibandingNames = new String[]{"off", "auto", "50hz", "60hz"};
    private static final int[] antibandingValues = new int[]{0, 3, 1, 2};

    private static final String[] focusModeNames = new String[]{"auto", "edof", "continuous-picture", "continuous-video", "macro"};
    private static final int[] focusModeValues = new int[]{1, 5, 4, 3, 2};

    /**
     * These constants are zero-length, so every caller can share them without risk of one caller's
     * writes showing up in another's.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final int[][] EMPTY_INTV_ARRAY = new int[0][];

     /**
      * Wraps the conversion in a try block, so any exception from the getter or the conversion
      * yields an empty array instead of propagating.
      */
     static int[] parsePreviewFormats(Camera.Parameters parameters) {
        try {
            return CameraParamParser.toIntArray(parameters.getSupportedPreviewFormats());
        } catch (Exception ignored) {
            return CameraParamParser.EMPTY_INT_ARRAY;
        }
    }

     static int[] parsePictureFormats(Camera.Parameters parameters) {
        try {
            return CameraParamParser.toIntArray(parameters.getSupportedPictureFormats());
        } catch (Exception ignored) {
            return CameraParamParser.EMPTY_INT_ARRAY;
        }
    }

    @NonNull
    static int[] parseAntibanding(@Nullable List<String> availableAntibanding) {
        return mapToValues(availableAntibanding, antibandingNames, antibandingValues);
    }

    /**
     * Returns 0 for a null or unknown name. That is the same code "off" maps to, so the two cases
     * cannot be told apart.
     */
    static int antibandingValue(final String name) {
        return lookupValue(antibandingNames, antibandingValues, name, 0);
    }

    @NonNull
    static int[] parseFocusModes(final List<String> focusModes) {
        return mapToValues(focusModes, focusModeNames, focusModeValues);
    }

    static int focusModeValue(final String mode) {
        return lookupValue(focusModeNames, focusModeValues, mode, 0);
    }

    @NonNull
    static int[] parseFlashModes(final List<String> flashModes) {
        // These tables are local, so they are rebuilt on each call. The names and values are
        // paired by index, like the static tables.
        final String[] names = new String[]{"off", "torch", "on", "auto", "red-eye"};
        final int[] values = new int[]{0, 2, 3, 4, 5};
        return mapToValues(flashModes, names, values);
    }

    /**
     * Returns null whenever the device lists no flash modes, whatever the code. Otherwise it maps
     * the code back to its name without checking that the name is in the list. For example, 4
     * gives "auto", and 1 has no case and gives null.
     */
    static String flashModeName(int flashMode, final Camera.Parameters params) {
        final List<String> flashModes = params.getSupportedFlashModes();
        if (flashModes == null || flashModes.size() == 0) {
            return null;
        }
        switch (flashMode) {
            case 0: {
                return "off";
            }
            case 4: {
                return "auto";
            }
            case 3: {
                return "on";
            }
            case 5: {
                return "red-eye";
            }
            case 2: {
                return "torch";
            }
            default: {
                return null;
            }
        }
    }

    @NonNull
    static int[] parseColorEffects(final List<String> colorEffects) {
        final String[] names = new String[]{"none", "aqua", "blackboard", "mono", "negative", "posterize", "sepia", "solarize", "whiteboard"};
        final int[] values = new int[]{0, 8, 7, 1, 2, 5, 4, 3, 6};
        return mapToValues(colorEffects, names, values);
    }

    @NonNull
    static int[] parseSceneModes(final List<String> sceneModes) {
        final String[] names = new String[]{"auto",
                "action",
                "barcode",
                "beach",
                "candlelight",
                "fireworks",
                "hdr",
                "landscape",
                "night",
                "night-portrait",
                "party",
                "portrait",
                "snow",
                "sports",
                "steadyphoto",
                "sunset",
                "theatre"};
        // Seventeen codes paired by index with the seventeen names above. For example, "hdr" at
        // index 6 maps to 18.
        final int[] values = new int[]{0, 2, 16, 8, 15, 12, 18, 4, 5, 6, 14, 3, 9, 13, 11, 10, 7};
        return mapToValues(sceneModes, names, values);
    }

    @NonNull
    static int[] parseWhiteBalanceModes(final List<String> whiteBalanceModes) {
        final String[] names = new String[]{"auto",
                "cloudy-daylight",
                "daylight",
                "fluorescent",
                "incandescent",
                "shade",
                "twilight",
                "warm-fluorescent"};
        // "auto" is first and maps to 1. No name in this table maps to 0.
        final int[] values = new int[]{1, 6, 5, 3, 2, 8, 7, 4};
        return mapToValues(whiteBalanceModes, names, values);
    }

    @NonNull
    static int[] toIntArray(@Nullable final List<Integer> values) {
        if (values == null || values.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }
        final int[] arr = new int[values.size()];
        for (int i = 0; i < arr.length; ++i) {
            arr[i] = values.get(i);
        }
        return arr;
    }

    @NonNull
    static int[] mapToValues(@Nullable final List<String> names, final String[] keys, final int[] values) {
        if (names == null || names.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }

        ArrayList<Integer> list = new ArrayList<>();
        for (String s : names) {
            int i = indexOf(keys, s);
            if (i < 0) {
                continue;
            }
            list.add(values[i]);
        }
        return toIntArray(list);
    }

    @NonNull
    static int[][] toIntArrays(@Nullable final List<int[]> lst) {
        if (lst == null || lst.isEmpty()) {
            return EMPTY_INTV_ARRAY;
        }
        return lst.toArray(EMPTY_INTV_ARRAY);
    }

    /**
     * Null entries are logged and skipped. Repeated sizes are logged but still added, so the
     * result can contain the same pair twice. An empty list gives a new zero-length array rather
     * than the shared constant.
     */
    static int[][] toSizeArrays(List<Camera.Size> sizes) {
        if (sizes == null) {
            return EMPTY_INTV_ARRAY;
        }
        final ArrayList<int[]> arr = new ArrayList<>();
        final int N = sizes.size();
        for (int i = 0; i < N; ++i) {
            final Camera.Size sz = sizes.get(i);
            if (sz == null) {
                CameraLogger.debug("CameraCompat1", "size is null");
                continue;
            }
            for (int[] chk : arr) {
                if (chk[0] == sz.width && chk[1] == sz.height) {
                    CameraLogger.debug("CameraCompat1", "found duplicated size " + sz.width + "," + sz.height);
                }
            }
            arr.add(new int[]{sz.width, sz.height});
        }
        return arr.toArray(new int[0][]);
    }

    /**
     * Returns the first stored pair equal by value, so callers can compare it by identity with the
     * array's entries. Otherwise it builds a new pair. The size argument must not be null.
     */
    static int[] findSize(Camera.Size size, int[][] sizes) {
        for (int[] chk : sizes) {
            if (size.width == chk[0] && size.height == chk[1]) {
                return chk;
            }
        }
        return new int[]{size.width, size.height};
    }

    /**
     * equals is called on the table entry, so a null currentValue simply returns -1. The table
     * entries themselves must not be null.
     */
    static int indexOf(final String[] arr, final String currentValue) {
        for (int i = 0; i < arr.length; ++i) {
            final String com = arr[i];
            if (com.equals(currentValue)) {
                return i;
            }
        }
        return -1;
    }

    static int lookupValue(final String[] keys, final int[] values, final String currentName, final int defaultValue) {
        int index = indexOf(keys, currentName);
        if (index >= 0) {
            return values[index];
        }
        return defaultValue;
    }

    /**
     * Compares by content and returns the stored instance, or null when nothing matches.
     */
    static int[] findMatchingArray(final int[][] arrays, final int[] current) {
        for (int[] com : arrays) {
            if (Arrays.equals(com, current)) {
                return com;
            }
        }
        return null;
    }

    /**
     * Any value other than the two CameraInfo constants is treated as back-facing.
     */
    static int mapFacing(final int facing) {
        switch (facing) {
            case Camera.CameraInfo.CAMERA_FACING_BACK: {
                return 1;
            }
            case Camera.CameraInfo.CAMERA_FACING_FRONT: {
                return 0;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * Reverses focusModeValues. Code 0, which focusModeValue returns for unknown modes, has no
     * case and gives null.
     */
    static String focusModeName(int focusMode) {
        switch (focusMode) {
            case 1: {
                return "auto";
            }
            case 4: {
                return "continuous-picture";
            }
            case 3: {
                return "continuous-video";
            }
            case 5: {
                return "edof";
            }
            case 2: {
                return "macro";
            }
            default: {
                return null;
            }
        }
    }
}
