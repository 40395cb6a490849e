/*
 * Handles the stored intensity values for the 31 face-shape types, numbered 0 through 30.
 * faceTypeToSPKey turns a type into a SharedPreferences key ending in Login.getUserId(), so values
 * are kept per logged-in user. getFaceTypeValue reads a value with a type-specific default, and
 * resetPreSet writes those defaults back. genShapeMap and genShapeParams read every type, scale it
 * by getFaceTypeRatioValue, and keep only the thin-face variant (2, 29 or 30) selected by the
 * "kb_beauty_id__thinFace_" int. The defaults are repeated in getFaceTypeValue, resetPreSet and
 * getFaceTypeDefaultValue: 0.35 for types 2, 29 and 30, 0.19 for type 8, and 0 otherwise. Changing
 * one copy without the others makes reset and read disagree.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;

import java.util.HashMap;
import java.util.Map;

public class BeautyShapeKVUtils {

    /**
     * Each of types 0 through 30 has its own prefix, and the user id is appended to it. Any other
     * type returns an empty string instead of throwing.
     */
    public static String faceTypeToSPKey(int faceType) {
        switch (faceType) {
            case 0:
                return "I_CUTCHEEK_FACTOR" + Login.getUserId();
            case 1:
                return "I_CUTFACE_FACTOR" + Login.getUserId();
            case 2:
                return "I_THINFACE_FACTOR" + Login.getUserId();
            case 3:
                return "I_LONGFACE_FACTOR" + Login.getUserId();
            case 4:
                return "I_VFACE_FACTOR" + Login.getUserId();
            case 5:
                return "I_HIGHERJAW_FACTOR" + Login.getUserId();
            case 6:
                return "I_FOREHEAD_FACTOR" + Login.getUserId();
            case 7:
                return "I_THINMANDIBLE_FACTOR" + Login.getUserId();
            case 8:
                return "I_BIGEYE_FACTOR" + Login.getUserId();
            case 9:
                return "I_EYEHEIGHT_FACTOR" + Login.getUserId();
            case 10:
                return "I_CANTHUS_FACTOR" + Login.getUserId();
            case 11:
                return "I_LOWEYELID_FACTOR" + Login.getUserId();
            case 12:
                return "I_INNERCANTHUS_FACTOR" + Login.getUserId();
            case 13:
                return "I_OUTERCANTHUS_FACTOR" + Login.getUserId();
            case 14:
                return "I_THINNOSE_FACTOR" + Login.getUserId();
            case 15:
                return "I_NOSEWING_FACTOR" + Login.getUserId();
            case 16:
                return "I_LONGNOSE_FACTOR" + Login.getUserId();
            case 17:
                return "I_NOSEBRIDGE_FACTOR" + Login.getUserId();
            case 18:
                return "I_NASAL_FACTOR" + Login.getUserId();
            case 19:
                return "I_MOUTHSIZE_FACTOR" + Login.getUserId();
            case 20:
                return "I_NOSETIP_FACTOR" + Login.getUserId();
            case 21:
                return "I_NOSEALL_FACTOR" + Login.getUserId();
            case 22:
                return "I_LIP_FACTOR" + Login.getUserId();
            case 23:
                return "I_SMILEMOUTH_FACTOR" + Login.getUserId();
            case 24:
                return "I_CALVARIA_FACTOR" + Login.getUserId();
            case 25:
                return "I_PUPIL_FACTOR" + Login.getUserId();
            case 26:
                return "I_PHILTRUM_FACTOR" + Login.getUserId();
            case 27:
                return "I_EYEBROWTHICK_FACTOR" + Login.getUserId();
            case 28:
                return "I_EYEBROWHEIGHT_FACTOR" + Login.getUserId();
            case 29:
                return "I_THINFACE_BOY_FACTOR" + Login.getUserId();
            case 30:
                return "I_THINFACE_GIRL_FACTOR" + Login.getUserId();
            default:
                return "";
        }
    }

    /**
     * Reads the stored value for a type, falling back to its default when nothing is saved. For
     * example, an unsaved type 8 reads 0.19, and an unsaved type 5 reads 0.
     */
    public static float getFaceTypeValue(int faceType, Context context) {
        float result;
        if (faceType == 2) {
            result = SharedPreferencesHelper.getFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(faceType), 0.35f);
        } else if (faceType == 8) {
            result = SharedPreferencesHelper.getFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(faceType), 0.19f);
        } else if (faceType == 29 || faceType == 30) {
            result = SharedPreferencesHelper.getFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(faceType), 0.35f);
        } else {
            result = SharedPreferencesHelper.getFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(faceType), 0.0f);
        }
        return result;
    }

    /**
     * 将所有美型参数恢复为默认值，瘦脸选中"自然"
     *
     * @param context
     */
    public static void resetPreSet(Context context) {
        // The bound of 31 covers every case in faceTypeToSPKey. Adding a face type means raising
        // it here and in both gen methods.
        for (int i = 0; i < 31; i++) {
            if (i == 2) {
                SharedPreferencesHelper.setFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(i), 0.35f);
            } else if (i == 8) {
                SharedPreferencesHelper.setFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(i), 0.19f);
            } else if (i == 29 || i == 30) {
                SharedPreferencesHelper.setFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(i), 0.35f);
            } else {
                SharedPreferencesHelper.setFloat(context, BeautyShapeKVUtils.faceTypeToSPKey(i), 0f);
            }
        }
        // Restores the thin-face selection to type 2. This is also the default that the gen
        // methods use when the key is missing.
        SharedPreferencesHelper.setInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), 2);
    }

    /**
     * Returns type mapped to scaled value. For each thin-face type, the value of i is put first,
     * then the two non-selected variants are set to 0. When i itself is not selected, that zeroing
     * overwrites it. With selection 29, the passes for 2 and 30 end with those keys at 0, and the
     * pass for 29 leaves 29 scaled. A stored selection other than 2, 29 or 30 puts none of those
     * three keys in the map.
     */
    public static Map<Integer, Float> genShapeMap(Context context) {
        Map<Integer, Float> map = new HashMap<>();
        for (int i = 0; i < 31; i++) {
            if (i == 2 || i == 29 || i == 30) {
                // The selection is read again on each of the three thin-face passes; the same
                // value is expected every time.
                int thinFaceId = SharedPreferencesHelper.getInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), 2);
                if (thinFaceId == 2) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    // For example, a stored type-2 value of 0.35 becomes 0.35 × 0.8 = 0.28, and a
                    // type-11 value of -0.4 becomes -0.4 × 0.5 = -0.2.
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    map.put(i, newValue);
                    map.put(29, 0f);
                    map.put(30, 0f);
                } else if (thinFaceId == 29) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    map.put(i, newValue);
                    map.put(2, 0f);
                    map.put(30, 0f);
                } else if (thinFaceId == 30) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    map.put(i, newValue);
                    map.put(2, 0f);
                    map.put(29, 0f);
                }
            } else {
                float value = getFaceTypeValue(i, context);
                boolean isIncrease = value > 0f;
                float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                map.put(i, newValue);
            }
        }
        return map;
    }

    /**
     * Same selection and scaling as genShapeMap, with string keys and values. Zeroed thin-face
     * entries are written as "0" by integer concatenation. A computed value of 0f is written
     * through float-to-string concatenation, giving "0.0".
     */
    public static Map<String, String> genShapeParams(Context context) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < 31; i++) {
            if (i == 2 || i == 29 || i == 30) {
                int thinFaceId = SharedPreferencesHelper.getInt(context, "kb_beauty_id__thinFace_" + Login.getUserId(), 2);
                if (thinFaceId == 2) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    params.put(i + "", newValue + "");
                    params.put("29", 0 + "");
                    params.put("30", 0 + "");
                } else if (thinFaceId == 29) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    params.put(i + "", newValue + "");
                    params.put("2", 0 + "");
                    params.put("30", 0 + "");
                } else if (thinFaceId == 30) {
                    float value = getFaceTypeValue(i, context);
                    boolean isIncrease = value > 0f;
                    float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                    params.put(i + "", newValue + "");
                    params.put("2", 0 + "");
                    params.put("29", 0 + "");
                }
            } else {
                float value = getFaceTypeValue(i, context);
                boolean isIncrease = value > 0f;
                float newValue = value * getFaceTypeRatioValue(i, isIncrease);
                params.put(i + "", newValue + "");
            }
        }
        return params;
    }

    /**
     * Any type outside 0 through 30 falls back to the type-0 drawable instead of failing.
     */
    public static int faceTypeToDrawable(int faceType) {
        switch (faceType) {
            case 0:
                return R.drawable.kb_cut_cheek;
            case 1:
                return R.drawable.kb_cut_face;
            case 2:
                return R.drawable.kb_thin_face;
            case 3:
                return R.drawable.kb_long_face;
            case 4:
                return R.drawable.kb_v_face;
            case 5:
                return R.drawable.kb_higher_jaw;
            case 6:
                return R.drawable.kb_fore_head;
            case 7:
                return R.drawable.kb_thin_mandible;
            case 8:
                return R.drawable.kb_big_eye;
            case 9:
                return R.drawable.kb_eye_height;
            case 10:
                return R.drawable.kb_canthus;
            case 11:
                return R.drawable.kb_low_eyelid;
            case 12:
                return R.drawable.kb_inner_canthus;
            case 13:
                return R.drawable.kb_outer_canthus;
            case 14:
                return R.drawable.kb_thin_nose;
            case 15:
                return R.drawable.kb_nosewing;
            case 16:
                return R.drawable.kb_long_nose;
            case 17:
                return R.drawable.kb_nose_bridge;
            case 18:
                return R.drawable.kb_nasal;
            case 19:
                return R.drawable.kb_mouth_size;
            case 20:
                return R.drawable.kb_nose_tip;
            case 21:
                return R.drawable.kb_nose_all;
            case 22:
                return R.drawable.kb_lip;
            case 23:
                return R.drawable.kb_smile_mouth;
            case 24:
                return R.drawable.kb_calvaria;
            case 25:
                return R.drawable.kb_pupil;
            case 26:
                return R.drawable.kb_philtrum;
            case 27:
                return R.drawable.kb_eye_brow_thick;
            case 28:
                return R.drawable.kb_eye_brow_height;
            case 29:
                return R.drawable.kb_thin_face_boy;
            case 30:
                return R.drawable.kb_thin_face_girl;

            default:
                return R.drawable.kb_cut_cheek;
        }
    }

    /**
     * Returns the same defaults as getFaceTypeValue and resetPreSet, but neither of them calls it.
     * All three must be kept equal by hand.
     */
    public static float getFaceTypeDefaultValue(int type) {
        if (type == 2) {
            return 0.35f;
        } else if (type == 8) {
            return 0.19f;
        } else if (type == 29 || type == 30) {
            return 0.35f;
        } else {
            return 0f;
        }
    }

    /**
     * Types 2 and 8 are scaled by 0.8 in either direction. Type 11 keeps positive values at full
     * size and halves values of zero or below. All other types are left unchanged. For example,
     * type 8 at 0.19 becomes 0.152.
     */
    public static float getFaceTypeRatioValue(int type, boolean isIncrease) {
        if (type == 2 || type == 8) {
            return 0.8f;
        } else if (type == 11) {
            return isIncrease ? 1.0f : 0.5f;
        } else {
            return 1.0f;
        }
    }
}
