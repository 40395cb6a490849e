/*
 * Maps face-shaping adjustment types (small integer ids) to config names, per-user preference
 * keys, render weights and icons, and assembles the values to apply. A value starts as the default
 * read from the "FaceShape" object of PelreRixPushCenter4.mConfig, which is cached on first use.
 * That default is passed to PreferenceUtils under a per-user key, and getFaceWeight then scales
 * the result. getFaceValues and getFaceValueStrings walk every mapped type this way and keep only
 * one of the three thin-face variants non-zero, while resetPreSet writes the config defaults over
 * the stored values.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;
import com.uc.webview.export.cyclone.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BeautyFaceConfig {

    /**
     * Must stay declared before typeToNameMap. Static fields initialise in textual order, and
     * createTypeToNameMap iterates this map, so moving it below would make that call see null.
     */
    public static Map<String,Integer> nameToTypeMap=createNameToTypeMap();
    /**
     * Built by inverting nameToTypeMap. Every type id there is distinct, so no name is lost in the
     * inversion.
     */
    public static Map<Integer, String> typeToNameMap=createTypeToNameMap();
    /**
     * Reassigned only while null, so later calls keep working with the object read the first time.
     */
    private static JSONObject faceShapeJson;


    /**
     * Builds the preference key by appending the logged-in user id to a per-type prefix, so each
     * user keeps separate stored values; for example type 8 with user id "42" gives
     * "I_BIGEYE_FACTOR42". Types without a case, such as 4 or 6, get an empty key.
     */
    public static String getFactorKey(int configType) {
        switch (configType) {
            case 0:
                return "I_CUTCHEEK_FACTOR" + Login.getUserId();
            case 1:
                return "I_CUTFACE_FACTOR" + Login.getUserId();
            case 2:
                return "I_THINFACE_FACTOR" + Login.getUserId();
            case 3:
                return "I_LONGFACE_FACTOR" + Login.getUserId();
            case 5:
                return "I_HIGHERJAW_FACTOR" + Login.getUserId();
            case 7:
                return "I_THINMANDIBLE_FACTOR" + Login.getUserId();
            case 8:
                return "I_BIGEYE_FACTOR" + Login.getUserId();
            case 10:
                return "I_CANTHUS_FACTOR" + Login.getUserId();
            case 14:
                return "I_THINNOSE_FACTOR" + Login.getUserId();
            case 15:
                return "I_NOSEWING_FACTOR" + Login.getUserId();
            case 19:
                return "I_MOUTHSIZE_FACTOR" + Login.getUserId();
            case 21:
                return "I_PHILTRUM_FACTOR" + Login.getUserId();
            case 32:
                return "I_VFACE_FACTOR" + Login.getUserId();
            case 33:
                return "I_FOREHEAD_FACTOR" + Login.getUserId();
            case 34:
                return "I_EYEHEIGHT_FACTOR" + Login.getUserId();
            case 35:
                return "I_LOWEYELID_FACTOR" + Login.getUserId();
            case 36:
                return "I_INNERCANTHUS_FACTOR" + Login.getUserId();
            case 37:
                return "I_OUTERCANTHUS_FACTOR" + Login.getUserId();
            case 38:
                return "I_LONGNOSE_FACTOR" + Login.getUserId();
            case 39:
                return "I_NOSEBRIDGE_FACTOR" + Login.getUserId();
            case 40:
                return "I_NASAL_FACTOR" + Login.getUserId();
            case 41:
                return "I_NOSETIP_FACTOR" + Login.getUserId();
            case 42:
                return "I_NOSEALL_FACTOR" + Login.getUserId();
            case 43:
                return "I_LIP_FACTOR" + Login.getUserId();
            case 44:
                return "I_SMILEMOUTH_FACTOR" + Login.getUserId();
            case 45:
                return "I_CALVARIA_FACTOR" + Login.getUserId();
            case 46:
                return "I_PUPIL_FACTOR" + Login.getUserId();
            case 47:
                return "I_EYEBROWTHICK_FACTOR" + Login.getUserId();
            case 48:
                return "I_EYEBROWHEIGHT_FACTOR" + Login.getUserId();
            case 49:
                return "I_THINFACE_BOY_FACTOR"+ Login.getUserId();
            case 50:
                return "I_THINFACE_GIRL_FACTOR"+ Login.getUserId();

            default:
                return "";
        }
    }

    /**
     * Looks up the per-user key through PreferenceUtils.getFloat2 and passes the config default
     * from getFaceConfigValue as its default argument. The config is read even when a stored value
     * exists.
     */
    public static  float getFaceTypeValue(int configType, Context context){
        float value=getFaceConfigValue(configType);
        return PreferenceUtils.getFloat2(context, getFactorKey(configType), value);
    }

    public static float getFaceConfigValue(int configType){
        // The cache is filled here only while it is null, so the config object is read once and
        // shared with resetPreSet.
        if (faceShapeJson == null) {
            faceShapeJson = PelreRixPushCenter4.mConfig.getJSONObject("FaceShape");
        }
        String key=typeToNameMap.get(configType);
        // The key is null for a type with no name mapping, and a missing config entry falls back
        // to 0, meaning no adjustment.
        return faceShapeJson.getFloatValue(key);
    }


    /**
     * Overwrites the stored per-user value of every name in nameToTypeMap with that name's
     * FaceShape default, so a later getFaceTypeValue reads the default back. A name absent from
     * the config is stored as 0.
     */
    public static void resetPreSet(Context context) {
        if(faceShapeJson==null){
            faceShapeJson = PelreRixPushCenter4.mConfig.getJSONObject("FaceShape");
        }
        for (Map.Entry<String, Integer> entry : nameToTypeMap.entrySet()) {
            String name = entry.getKey();
            int type = entry.getValue();
            float value = faceShapeJson.getFloatValue(name);
            PreferenceUtils.putFloat(context, BeautyFaceConfig.getFactorKey(type), value);
            Log.d("KVUtils", "resetPreSet: "+BeautyFaceConfig.getFactorKey(type));
            Log.d("KVUtils", "resetPreSet: "+value);

        }
    }


    /**
     * Returns type id mapped to effective strength, each being the stored or default value times
     * getFaceWeight; for example a stored 0.5 for type 8 becomes 0.4.
     */
    public static Map<Integer, Float> getFaceValues(Context context) {
        Map<Integer, Float> map = new HashMap<>();
        Set<Integer> types = typeToNameMap.keySet();
        for (int type : types) {
            // Equivalent to testing for ids 2, 49 and 50, the three thin-face variants.
            if(type==BeautyFaceConfig.nameToTypeMap.get("ThinFace")||type==BeautyFaceConfig.nameToTypeMap.get("ThinFaceBoy")||type==BeautyFaceConfig.nameToTypeMap.get("ThinFaceGirl")){
                // 瘦脸、男生瘦脸、女生瘦脸三选一，未选中的置0
                int faceType= PreferenceUtils.getInt2(context,"kb_beauty_id__thinFace_"+ Login.getUserId(), 2);
                // The selected variant id comes from a per-user preference with 2 passed as the
                // default. With 49 selected, the pass for type 2 writes its value and then zeroes
                // 2 and 50. The pass for 49 writes its own value, and the pass for 50 is zeroed
                // the same way. So whatever order the HashMap yields, only 49 ends non-zero. Any
                // other stored id matches none of these branches and leaves all three keys out of
                // the map.
                if(faceType== 2){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type, value * getFaceWeight(type, value > 0));
                    map.put(49,0f);
                    map.put(50,0f);
                }else if(faceType== 49){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type,value* getFaceWeight(type,value>0));
                    map.put(2,0f);
                    map.put(50,0f);
                }else if(faceType== 50){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type,value* getFaceWeight(type,value>0));
                    map.put(2,0f);
                    map.put(49,0f);
                }
            }else {
                float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                map.put(type, value * getFaceWeight(type, value > 0));
            }
        }

        return map;
    }


    /**
     * Mirrors getFaceValues with keys and values as strings, e.g. "8" to "0.4". The unselected
     * thin-face variants are written as "0", while a computed zero reads "0.0" from float
     * concatenation.
     */
    public static Map<String, String> getFaceValueStrings(Context context){
        Map<String,String> map=new HashMap<String, String>();
        Set<Integer> types = typeToNameMap.keySet();
        for (int type : types) {
            if(type==BeautyFaceConfig.nameToTypeMap.get("ThinFace")||type==BeautyFaceConfig.nameToTypeMap.get("ThinFaceBoy")||type==BeautyFaceConfig.nameToTypeMap.get("ThinFaceGirl")){
                int faceType= PreferenceUtils.getInt2(context,"kb_beauty_id__thinFace_"+ Login.getUserId(), 2);
                // Same selection rule as in getFaceValues; an id other than 2, 49 or 50 leaves all
                // three keys out.
                if(faceType== 2){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type+"", value * getFaceWeight(type, value > 0)+"");
                    map.put("49","0");
                    map.put("50","0");
                }else if(faceType== 49){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type+"",value* getFaceWeight(type,value>0)+"");
                    map.put("2","0");
                    map.put("50","0");
                }else if(faceType== 50){
                    float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                    map.put(type+"",value* getFaceWeight(type,value>0)+"");
                    map.put("2","0");
                    map.put("49","0");
                }
            }else {
                float value = BeautyFaceConfig.getFaceTypeValue(type, context);
                map.put(type + "", value * getFaceWeight(type, value > 0) + "");
            }
        }
        return map;
    }

    /**
     * Per-type scale for a value: types 2 and 8 are scaled to 0.8, and type 35 keeps positive
     * values at full strength but halves the rest, so -0.6 becomes -0.3. Every other type is
     * unscaled. Callers pass value > 0 as isIncrease, so zero takes the 0.5 branch but stays 0.
     */
    public static float getFaceWeight(int type,boolean isIncrease){
        switch (type) {
            case 2:
                return 0.8f;
            case 8:
                return 0.8f;
            case 35:
                if (isIncrease) {
                    return 1.0f;
                } else {
                    return 0.5f;
                }
        }

        return 1f;
    }


    /**
     * Icon for a type's entry; an unmatched id falls back to the cut-cheek icon instead of
     * failing.
     */
    public static int getFaceDrawable(int configType) {
        switch (configType) {
            case 0:
                return R.drawable.kb_cut_cheek;
            case 1:
                return R.drawable.kb_cut_face;
            case 2:
                return R.drawable.kb_thin_face;
            case 3:
                return R.drawable.kb_long_face;
            case 5:
                return R.drawable.kb_higher_jaw;
            case 7:
                return R.drawable.kb_thin_mandible;
            case 8:
                return R.drawable.kb_big_eye;
            case 10:
                return R.drawable.kb_canthus;
            case 14:
                return R.drawable.kb_thin_nose;
            case 15:
                return R.drawable.kb_nosewing;
            case 19:
                return R.drawable.kb_mouth_size;
            case 21:
                return R.drawable.kb_philtrum;
            case 32:
                return R.drawable.kb_v_face;
            case 33:
                return R.drawable.kb_fore_head;
            case 34:
                return R.drawable.kb_eye_height;
            case 35:
                return R.drawable.kb_low_eyelid;
            case 36:
                return R.drawable.kb_inner_canthus;
            case 37:
                return R.drawable.kb_outer_canthus;
            case 38:
                return R.drawable.kb_long_nose;
            case 39:
                return R.drawable.kb_nose_bridge;
            case 40:
                return R.drawable.kb_nasal;
            case 41:
                return R.drawable.kb_nose_tip;
            case 42:
                return R.drawable.kb_nose_all;
            case 43:
                return R.drawable.kb_lip;
            case 44:
                return R.drawable.kb_smile_mouth;
            case 45:
                return R.drawable.kb_calvaria;
            case 46:
                return R.drawable.kb_pupil;
            case 47:
                return R.drawable.kb_eye_brow_thick;
            case 48:
                return R.drawable.kb_eye_brow_height;
            case 49:
                return R.drawable.kb_thin_face_boy;
            case 50:
                return R.drawable.kb_thin_face_girl;
            default:
                return R.drawable.kb_cut_cheek;
        }
    }


    /**
     * Names are the keys looked up in the FaceShape config object, and ids are the type numbers
     * used everywhere else. The ids are not contiguous, with gaps such as 4, 6 and 9, so code
     * should iterate these maps rather than a numeric range.
     */
    public static Map<String, Integer> createNameToTypeMap() {
        Map<String, Integer> map = new HashMap<>();

        map.put("CutCheek", 0);
        map.put("CutFace", 1);
        map.put("ThinFace", 2);
        map.put("LongFace", 3);
        map.put("VFace", 32);

        map.put("HigherJaw", 5);
        map.put("ForeHead", 33);
        map.put("ThinMandible", 7);
        map.put("BigEye", 8);
        map.put("EyeHeight", 34);

        map.put("Canthus", 10);
        map.put("LowEyelid", 35);
        map.put("InnerCanthus", 36);
        map.put("OuterCanthus", 37);
        map.put("ThinNose", 14);
        map.put("Nosewing", 15);

        map.put("LongNose", 38);
        map.put("NoseBridge", 39);
        map.put("Nasal", 40);

        map.put("MouthSize", 19);

        map.put("NoseTip", 41);
        map.put("NoseAll", 42);
        map.put("Lip", 43);
        map.put("SmileMouth", 44);
        map.put("Calvaria", 45);
        map.put("Pupil", 46);

        map.put("Philtrum", 21);
        map.put("EyeBrowThick", 47);
        map.put("EyeBrowHeight", 48);
        map.put("ThinFaceBoy", 49);
        map.put("ThinFaceGirl", 50);

        return map;
    }

    /**
     * Depends on nameToTypeMap already being assigned, which the field order guarantees; each call
     * returns a newly built map.
     */
    public static Map<Integer, String> createTypeToNameMap() {
        Map<Integer, String> map = new HashMap<>();

        for (Map.Entry<String, Integer> entry : nameToTypeMap.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue();
            map.put(value, key);
        }
        return map;
    }





}
