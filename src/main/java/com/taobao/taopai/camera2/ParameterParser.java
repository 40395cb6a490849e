/*
 * Translates legacy Camera.Parameters option strings and objects into the integer codes and int
 * arrays stored by CameraCapabilities, and codes back into option names. Paired tables of names
 * and codes drive the translation: mapValues converts a whole supported list and lookupValue a
 * single current value, and both use indexOf's position in the names table to pick the code. Size,
 * range and number lists become int[] or int[][], with null or empty input mapped to the shared
 * zero-length arrays. findSize and findArray match a current value against a converted list.
 */
package com.taobao.taopai.camera2;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParameterParser {

    /**
     * Each names table is paired by position with the values table after it, so reordering one
     * without the other changes every mapped code.
     */
    private static final String []antibandingModeNames = {
        Parameters.ANTIBANDING_OFF,
        Parameters.ANTIBANDING_AUTO,
        Parameters.ANTIBANDING_50HZ,
        Parameters.ANTIBANDING_60HZ,
    };

    /**
     * Example: ANTIBANDING_AUTO sits at index 1 of the names, so it maps to 3 here; 50 Hz maps to
     * 1 and 60 Hz to 2.
     */
    private static final int[] antibandingModeValues = {
            0,
            3,
        1,
        2,
    };

    private static final String []focusModeNames = {
        Parameters.FOCUS_MODE_AUTO,
        Parameters.FOCUS_MODE_EDOF,
        Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
        Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
        Parameters.FOCUS_MODE_MACRO,
    };

    /**
     * Codes for focusModeNames by position, the same numbers that focusModeName turns back into
     * names: auto 1, macro 2, continuous video 3, continuous picture 4, EDOF 5.
     */
    private static final int[] focusModeValues = {
        1,
        5,
        4,
        3,
        2,
    };

    /**
     * Shared results for empty input. Being zero-length, they have no elements to change, so
     * returning the same instance everywhere is harmless.
     */
    public static final int [] EMPTY_INT_ARRAY = new int[0];
    public static final int [][]EMPTY_INTV_ARRAY = new int[0][];

    /**
     * Any exception from the Parameters call is swallowed and reported as no formats.
     */
    static int[] previewFormats(Parameters params) {
        try {
            return toIntArray(params.getSupportedPreviewFormats());
        } catch (final Exception e) {
            return EMPTY_INT_ARRAY;
        }
    }

    /**
     * Same pattern as previewFormats: any exception yields the shared empty array.
     */
    static int[] pictureFormats(Parameters params) {
        try {
            return toIntArray(params.getSupportedPictureFormats());
        } catch (Exception e) {
            return EMPTY_INT_ARRAY;
        }
    }

    @NonNull
    static int[] antibandingModes(@Nullable List<String> options) {

        return mapValues(
            options,
            antibandingModeNames,
            antibandingModeValues);
    }
    
    /**
     * Yields 0 for an unknown or null name, which is the same code as ANTIBANDING_OFF.
     */
    static int antibanding(String str) {
        return lookupValue(antibandingModeNames, antibandingModeValues, str, 0);
    }

    @NonNull
    static int[] focusModes(List<String> options) {
        return mapValues(
            options,
            focusModeNames,
            focusModeValues);
    }
    
    /**
     * Yields 0 for null or for a name outside the table; no table entry uses 0.
     */
    static int focusMode(String str) {
        return lookupValue(focusModeNames, focusModeValues, str, 0);
    }


    /**
     * Off maps to 0, torch 2, on 3, auto 4 and red-eye 5; CameraCapabilities.isKeySupported checks
     * for any code above off.
     */
    @NonNull
    static int[] flashModes(List<String> options) {
        return mapValues(
                options,
                new String[]{
                        Parameters.FLASH_MODE_OFF,
                        Parameters.FLASH_MODE_TORCH,
                        Parameters.FLASH_MODE_ON,
                        Parameters.FLASH_MODE_AUTO,
                        Parameters.FLASH_MODE_RED_EYE,
                },
                new int[]{
                        0,
                        2,
                        3,
                        4,
                        5,
                });
    }

    /**
     * The only device check is that some flash mode is listed; with none listed the result is
     * null. The code is then mapped to its name, the inverse of flashModes, and an unmapped code
     * also gives null.
     */
    static String flashMode(int mode, Parameters params) {
        List<String> options = params.getSupportedFlashModes();

        if (null == options || 0 == options.size()) {
            return null;
        }

        switch(mode) {
            case 0:
                return Parameters.FLASH_MODE_OFF;
            case 4:
                return Parameters.FLASH_MODE_AUTO;
            case 3:
                return Parameters.FLASH_MODE_ON;
            case 2:
                return Parameters.FLASH_MODE_TORCH;
            case 5:
                return Parameters.FLASH_MODE_RED_EYE;

            default:
                return null;
        }
    }

    /**
     * Names absent from this table are dropped, so the result can be shorter than the device's
     * list.
     */
    @NonNull
    static int[] colorEffects(List<String> options) {
        return mapValues(
            options,
            new String[]{
                Parameters.EFFECT_NONE,
                Parameters.EFFECT_AQUA,
                Parameters.EFFECT_BLACKBOARD,
                Parameters.EFFECT_MONO,
                Parameters.EFFECT_NEGATIVE,
                Parameters.EFFECT_POSTERIZE,
                Parameters.EFFECT_SEPIA,
                Parameters.EFFECT_SOLARIZE,
                Parameters.EFFECT_WHITEBOARD,
            },
            new int[]{
                    0,
                    8,
                    7,
                    1,
                    2,
                    5,
                    4,
                    3,
                    6,
            });
    }

    /**
     * Codes follow position. For example SCENE_MODE_HDR, seventh in the names, maps to 18, the
     * seventh value.
     */
    @NonNull
    static int[] sceneModes(List<String> options) {
        return mapValues(
            options,
            new String[]{
                Parameters.SCENE_MODE_AUTO,
                Parameters.SCENE_MODE_ACTION,
                Parameters.SCENE_MODE_BARCODE,
                Parameters.SCENE_MODE_BEACH,
                Parameters.SCENE_MODE_CANDLELIGHT,
                Parameters.SCENE_MODE_FIREWORKS,
                Parameters.SCENE_MODE_HDR,
                Parameters.SCENE_MODE_LANDSCAPE,
                Parameters.SCENE_MODE_NIGHT,
                Parameters.SCENE_MODE_NIGHT_PORTRAIT,
                Parameters.SCENE_MODE_PARTY,
                Parameters.SCENE_MODE_PORTRAIT,
                Parameters.SCENE_MODE_SNOW,
                Parameters.SCENE_MODE_SPORTS,
                Parameters.SCENE_MODE_STEADYPHOTO,
                Parameters.SCENE_MODE_SUNSET,
                Parameters.SCENE_MODE_THEATRE,
            },
            new int[]{
                    0,
                    2,
                    16,
                    8,
                    15,
                    12,
                    18,
                    4,
                    5,
                    6,
                    14,
                    3,
                    9,
                    13,
                    11,
                    10,
                    7,
            });
    }

    /**
     * Auto maps to 1, not 0; no white-balance name maps to 0.
     */
    @NonNull
    static int[] whiteBalanceModes(List<String> options) {
        return mapValues(
            options,
            new String[]{
                Parameters.WHITE_BALANCE_AUTO,
                Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
                Parameters.WHITE_BALANCE_DAYLIGHT,
                Parameters.WHITE_BALANCE_FLUORESCENT,
                Parameters.WHITE_BALANCE_INCANDESCENT,
                Parameters.WHITE_BALANCE_SHADE,
                Parameters.WHITE_BALANCE_TWILIGHT,
                Parameters.WHITE_BALANCE_WARM_FLUORESCENT,
            },
            new int[]{
                    1,
                    6,
                    5,
                    3,
                    2,
                    8,
                    7,
                    4,
            });
    }

    /**
     * Unboxes each element in order; a null element would throw NullPointerException during
     * unboxing.
     */
    @NonNull
    static int[] toIntArray(@Nullable List<Integer> opts) {
        if (null == opts || opts.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }

        int [] r = new int[opts.size()];

        for (int i = 0; i < r.length; i++) {
            r[i] = opts.get(i);
        }

        return r;
    }

    /**
     * Keeps the device's order and any repeats, skipping names that indexOf cannot find. Example:
     * options [auto, off, foo] against the antibanding tables give indices 1, 0 and -1, so the
     * result is {3, 0}. If every name is unknown the list stays empty and the shared
     * EMPTY_INT_ARRAY is returned.
     */
    @NonNull
    static int[] mapValues(
        @Nullable List<String> options,
        String []values,
        int []mapped)
    {
        if (null == options || options.isEmpty()) {
            return EMPTY_INT_ARRAY;
        }

        ArrayList<Integer> array = new ArrayList<>();

        for (String opt : options) {
            int index = indexOf(values, opt);
            if (0 > index) {
                continue;
            }

            array.add(mapped[index]);
        }

        return toIntArray(array);
    }

    /**
     * List.toArray with a zero-length array allocates a new outer array, but its rows are the
     * list's own int[] objects.
     */
    @NonNull
    static int[][] toIntArrays(@Nullable List<int[]> opts) {
        if (null == opts || opts.isEmpty()) {
            return EMPTY_INTV_ARRAY;
        }

        return opts.toArray(EMPTY_INTV_ARRAY);
    }

    /**
     * Camera Size 转 int[] 数组，跳过空值，重复的尺寸只打印警告
     */
    static int[][] sizesToArrays(List<Size> srcSizes) {
        // Null input gives the shared empty array. An empty list runs through to the end and gives
        // a fresh zero-length array.
        if (null == srcSizes) {
            return EMPTY_INTV_ARRAY;
        }

        ArrayList<int[]> dstSizes = new ArrayList<>();

        for (int i = 0, size = srcSizes.size(); i < size; ++i) {
            Size srcSize = srcSizes.get(i);

            if (null == srcSize) {
                TixelLog.warn("CameraCompat1", "size is null");
                continue;
            }

            // Scanning every earlier pair for each entry makes the conversion quadratic in the
            // list length.
            for (int[] dstSize : dstSizes) {
                if (dstSize[0] == srcSize.width && dstSize[1] == srcSize.height) {
                    TixelLog.warn("CameraCompat1", "found duplicated size " + srcSize.width + "," + srcSize.height);
                }
            }

            // Pairs are {width, height}, the layout that findSize compares against.
            dstSizes.add(new int[]{srcSize.width, srcSize.height});
        }

        return dstSizes.toArray(new int[0][]);
    }

    /**
     * Returns the matching row itself, so the caller shares it with opts; otherwise it returns a
     * new {width, height} pair, so the result is never null. Example: searching 1280x720 in
     * {{1920,1080},{1280,720}} returns the second row. searchSize must not be null.
     */
    static int []findSize(Size searchSize, int[][] opts) {
        for (int []opt : opts) {
            if (searchSize.width == opt[0]
                && searchSize.height == opt[1]) {
                return opt;
            }
        }

        return new int[]{
            searchSize.width,
            searchSize.height
        };
    }
    
    /**
     * Calls equals on the table entry, so a null searchValue is simply not found and gives -1.
     */
    static int indexOf(String []values, String searchValue) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(searchValue)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Does for a single name what mapValues does for a list: the position from indexOf picks the
     * code, and -1 picks fallback.
     */
    static int lookupValue(
        String []values,
        int []mapped,
        String needle,
        int fallback
        ) {
        int index = indexOf(values, needle);

        if (0 <= index) {
            return mapped[index];
        }

        return fallback;
    }

    /**
     * Compares element by element with Arrays.equals and returns the list's own row, or null,
     * which callers must allow.
     */
    static int []findArray(int [][]list, int []entry) {
        for (int []e : list) {
            if (Arrays.equals(e, entry)) {
                return e;
            }
        }

        return null;
    }

    /**
     * Maps the CameraInfo facing to 1 for back and 0 for front; any other value is treated as back
     * and also gives 1.
     */
    static int toAutoExposure(int facing) {
        switch (facing) {
            case CameraInfo.CAMERA_FACING_BACK:
                return 1;
            case CameraInfo.CAMERA_FACING_FRONT:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Inverse of the focusModeNames/focusModeValues pairing, so focusMode(focusModeName(c))
     * returns c for c from 1 to 5; 0 and other unmapped codes give null.
     */
    static String focusModeName(int focus) {
        switch (focus) {
            case 1:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case 4:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case 3:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case 5:
                return Camera.Parameters.FOCUS_MODE_EDOF;
            case 2:
                return Camera.Parameters.FOCUS_MODE_MACRO;
            default:
                return null;
        }
    }
}
