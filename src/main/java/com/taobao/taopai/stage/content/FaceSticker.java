/*
 * Shared constants and static converters for face stickers: part name prefixes and their numeric
 * sticker types, aspect-ratio modes, and face action codes with their names. stickerTypeFromName
 * and typeNameOf map between prefixes and type codes, and actionFromName and actionNameOf map
 * between action names and codes. aspectModeOf buckets a width/height ratio. As interface members,
 * all fields are implicitly public, static and final.
 */
package com.taobao.taopai.stage.content;

public interface FaceSticker {

    //------------------
    // file name pattern
    //------------------
    final String TYPE_NAME_FOREHEAD = "head";
    final String TYPE_NAME_EYE = "eye";
    final String TYPE_NAME_NOSE = "nose";
    final String TYPE_NAME_EAR = "ear";
    final String TYPE_NAME_MOUTH = "mouth";
    final String TYPE_NAME_CHIN = "chin";
    final String TYPE_NAME_SHOULDER = "shoulder";
    final String TYPE_NAME_FRAME = "frame";
    final String TYPE_NAME_FOREGROUND = "foreground";
    final String TYPE_NAME_FACE = "face";
    final String TYPE_NAME_FACE_3D = "3D";

    //------------------
    // aspect ratio
    //------------------

    final int ASPECT_MODE_BIT_1_1 = 2; // 1:1
    /**
     * The bit values are distinct powers of two, so several modes can be combined in one int mask;
     * for example, 1:1 plus 16:9 is 2 | 8 = 10.
     */
    final int ASPECT_MODE_BIT_3_4 = 4; // 3:4
    final int ASPECT_MODE_BIT_16_9 = 8; // 16:9
    final int ASPECT_MODE_BIT_FULL = 16; // 全屏
    final int ASPECT_MODE_NONE = 32; // 不限制

    /**
     * Plain mode indices 0 to 4, numbered separately from the bit values above.
     */
    final int ASPECT_MODE_9_16 = 0;
    final int ASPECT_MODE_1_1 = 1;
    final int ASPECT_MODE_3_4 = 2;
    final int ASPECT_MODE_16_9 = 3;
    final int ASPECT_MODE_FULL = 4;

    final float ASPECT_RATIO_9_16 = 9.0f / 16.0f;
    final float ASPECT_RATIO_1_1 = 1.0f;
    final float ASPECT_RATIO_3_4 = 3.0f / 4.0f;
    final float ASPECT_RATIO_16_9 = 16.0f / 9.0f;
    final float ASPECT_RATIO_FULL = 0.1f;

    final float ASPECT_RATIO_20_9_UNUSED = 20.0f / 9.0f;
    final float ASPECT_RATIO_9_20_UNUSED = 0.45f;


    //------------------
    // style type
    //------------------
    final int STICKER_TYPE_UNKNOWN = -1;
    /**
     * Part types run from 0 to 6, the frame and foreground types are 16 and 17, 3D is 32 and face
     * is 49.
     */
    final int STICKER_TYPE_FOREHEAD = 0;
    final int STICKER_TYPE_EYE = 1;
    final int STICKER_TYPE_NOSE = 2;
    final int STICKER_TYPE_EAR = 3;
    final int STICKER_TYPE_MOUTH = 4;
    final int STICKER_TYPE_CHIN = 5;
    final int STICKER_TYPE_SHOULDER = 6;
    final int STICKER_TYPE_FRAME = 16;
    final int STICKER_TYPE_FOREGROUND = 17;

    final int STICKER_TYPE_FACE_3D = 32;

    final int STICKER_TYPE_FACE = 49;

    /**
     * The range 0 to 31 includes the part, frame and foreground types but not STICKER_TYPE_FACE_3D
     * (32) or STICKER_TYPE_FACE (49).
     */
    final int STICKER_CLASS_SPRITE_SHEET_MIN = 0;
    final int STICKER_CLASS_SPRITE_SHEET_MAX = 31;

    //------------------
    // Action Type
    //------------------
    final int ACTION_MOUTH_OPEN = 0;
    final int ACTION_EYEBROW_RAISE = 1;
    final int ACTION_EYE_WINK = 2;
    final int ACTION_HEAD_NOD = 3;
    final int ACTION_NONE = -1;

    final String ACTION_NAME_EYE_WINK = "blink";
    final String ACTION_NAME_EYEBROW_RAISE = "eyebrow";
    final String ACTION_NAME_HEAD_NOD = "nod";
    final String ACTION_NAME_MOUTH_OPEN = "openmouth";
    final String ACTION_NAME_NONE = "";

    final int FILTER_ID_NONE = -1;

    /**
     * Matches by case-sensitive prefix in the order shown, and the first prefix that fits wins.
     * For example, "eyebrow_1" gives STICKER_TYPE_EYE and "3D_mask" gives STICKER_TYPE_FACE_3D.
     * "face3D" gives STICKER_TYPE_FACE, because only names that begin with "3D" map to the 3D
     * type. Null or unmatched names give STICKER_TYPE_UNKNOWN.
     */
    static int stickerTypeFromName(String name) {
        if (name == null) {
            return FaceSticker.STICKER_TYPE_UNKNOWN;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_FOREHEAD)) {
            return FaceSticker.STICKER_TYPE_FOREHEAD;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_EYE)) {
            return FaceSticker.STICKER_TYPE_EYE;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_NOSE)) {
            return FaceSticker.STICKER_TYPE_NOSE;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_EAR)) {
            return FaceSticker.STICKER_TYPE_EAR;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_MOUTH)) {
            return FaceSticker.STICKER_TYPE_MOUTH;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_CHIN)) {
            return FaceSticker.STICKER_TYPE_CHIN;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_SHOULDER)) {
            return FaceSticker.STICKER_TYPE_SHOULDER;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_FRAME)) {
            return FaceSticker.STICKER_TYPE_FRAME;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_FOREGROUND)) {
            return FaceSticker.STICKER_TYPE_FOREGROUND;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_FACE_3D)) {
            return FaceSticker.STICKER_TYPE_FACE_3D;
        } else if (name.startsWith(FaceSticker.TYPE_NAME_FACE)) {
            return FaceSticker.STICKER_TYPE_FACE;
        } else {
            return FaceSticker.STICKER_TYPE_UNKNOWN;
        }
    }

    /**
     * Case-sensitive suffix test; fileName must be non-null.
     */
    static boolean isJsonFile(String fileName) {
        return fileName.endsWith(".json");
    }

    /**
     * Only lower-case .png and .jpg count, so "a.PNG" and "a.jpeg" are rejected.
     */
    static boolean isImageFile(String fileName) {
        return fileName.endsWith(".png") || fileName.endsWith(".jpg");
    }

    /**
     * Null is handled before the switch because switching on a null String throws
     * NullPointerException. Other names must match exactly, and anything else gives ACTION_NONE.
     */
    static int actionFromName(String name) {
        if (name == null) {
            return FaceSticker.ACTION_NONE;
        }

        switch (name) {
            case FaceSticker.ACTION_NAME_MOUTH_OPEN:
                return FaceSticker.ACTION_MOUTH_OPEN;

            case FaceSticker.ACTION_NAME_EYE_WINK:
                return FaceSticker.ACTION_EYE_WINK;

            case FaceSticker.ACTION_NAME_EYEBROW_RAISE:
                return FaceSticker.ACTION_EYEBROW_RAISE;

            case FaceSticker.ACTION_NAME_HEAD_NOD:
                return FaceSticker.ACTION_HEAD_NOD;

            default:
                return FaceSticker.ACTION_NONE;
        }
    }

    /**
     * Returns a value from either constant group, picked by the first threshold the ratio exceeds.
     * For example, 1080x1920 gives 0.5625, which is above 0.225, so ASPECT_MODE_9_16. 1920x1080
     * gives about 1.78, which is above 25/18 (about 1.39), so ASPECT_MODE_BIT_16_9. 1200x1000
     * gives 1.2, so ASPECT_MODE_3_4. A zero height with a positive width yields infinity and so
     * ASPECT_MODE_NONE.
     */
    static int aspectModeOf(int width, int height) {
        final float ratio = (float)width / height;
        if (ratio > 2.0f) {
            return ASPECT_MODE_NONE;
        } else if (ratio > 25.0f / 18.0f) {
            return ASPECT_MODE_BIT_16_9;
        } else if (ratio > 3.0f / 2.0f) {
            return ASPECT_MODE_1_1;
        } else if (ratio > 1.0f) {
            return ASPECT_MODE_3_4;
        } else if (ratio > 0.225f) {
            return ASPECT_MODE_9_16;
        } else {
            return ASPECT_MODE_FULL;
        }
    }

    /**
     * Inverse of actionFromName for the four actions; any other id gives ACTION_NAME_NONE.
     */
    static String actionNameOf(int actionId) {
        switch (actionId) {

            case FaceSticker.ACTION_EYEBROW_RAISE:
                return ACTION_NAME_EYEBROW_RAISE;

            case FaceSticker.ACTION_EYE_WINK:
                return ACTION_NAME_EYE_WINK;

            case FaceSticker.ACTION_HEAD_NOD:
                return ACTION_NAME_HEAD_NOD;

            case FaceSticker.ACTION_MOUTH_OPEN:
                return ACTION_NAME_MOUTH_OPEN;

            default:
                return ACTION_NAME_NONE;
        }
    }

    /**
     * Inverse of stickerTypeFromName for the known type codes. STICKER_TYPE_UNKNOWN or any other
     * value returns fallback unchanged, and fallback may be null.
     */
    static String typeNameOf(int styleType, String fallback) {
        switch (styleType) {
            case FaceSticker.STICKER_TYPE_FOREHEAD:
                return FaceSticker.TYPE_NAME_FOREHEAD;
            case FaceSticker.STICKER_TYPE_EYE:
                return FaceSticker.TYPE_NAME_EYE;
            case FaceSticker.STICKER_TYPE_NOSE:
                return FaceSticker.TYPE_NAME_NOSE;
            case FaceSticker.STICKER_TYPE_EAR:
                return FaceSticker.TYPE_NAME_EAR;
            case FaceSticker.STICKER_TYPE_MOUTH:
                return FaceSticker.TYPE_NAME_MOUTH;
            case FaceSticker.STICKER_TYPE_CHIN:
                return FaceSticker.TYPE_NAME_CHIN;
            case FaceSticker.STICKER_TYPE_SHOULDER:
                return FaceSticker.TYPE_NAME_SHOULDER;
            case FaceSticker.STICKER_TYPE_FRAME:
                return FaceSticker.TYPE_NAME_FRAME;
            case FaceSticker.STICKER_TYPE_FOREGROUND:
                return FaceSticker.TYPE_NAME_FOREGROUND;
            case FaceSticker.STICKER_TYPE_FACE:
                return FaceSticker.TYPE_NAME_FACE;
            case FaceSticker.STICKER_TYPE_FACE_3D:
                return TYPE_NAME_FACE_3D;
            default:
                return fallback;
        }
    }
}
