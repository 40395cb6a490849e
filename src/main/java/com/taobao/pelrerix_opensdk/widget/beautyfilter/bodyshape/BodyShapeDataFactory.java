/*
 * Builds one body-shape list item per effect, each wrapping a KBBodyShapeRes whose starting
 * strength comes from the "BodyShape" section of BeautyFrame4.mConfig. Each create method puts a
 * single enabled BodyShapeParam for its TBConstants.BodyShapeType, with value -1, into a fresh
 * list. It then looks up its own key in the shared config section and turns the float found there
 * into an int alpha by scaling by 100, or uses 0 when the section or key is absent. The section is
 * fetched once, by the static initializer, so later changes to mConfig are not picked up here.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.living.api.TBConstants;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.BeautyFrame4;

import java.util.ArrayList;
import java.util.List;

public class BodyShapeDataFactory {
    /**
     * Read once when the class is initialized and shared by every create method; it may be null,
     * which each method checks before reading a key.
     */
    static JSONObject bodyShapeConfig = BeautyFrame4.mConfig.getJSONObject("BodyShape");

    /**
     * Example: with {"SmallHead":0.35} in the section, alpha and defaultAlpha become 35, tid is 30
     * and categoryId is "smallhead"; without the key both are 0.
     */
    public static BodyShapeSetData createSmallHead(Context mContext){
        KBBodyShapeRes smallHead;
        List<KBBodyShapeRes.BodyShapeParam> params = new ArrayList<>();
        params.add(new KBBodyShapeRes.BodyShapeParam(TBConstants.BodyShapeType.SMALL_HEAD, true, -1));
        // A null section, an empty section or a missing key all lead to the fallback branch with
        // alpha 0.
        if (null != bodyShapeConfig && !bodyShapeConfig.isEmpty()
                && bodyShapeConfig.containsKey("SmallHead")) {
            Float value = bodyShapeConfig.getFloat("SmallHead");
            // Scales the configured fraction to a 0–100 style integer and rounds to nearest, so
            // 0.456 gives 45.6 and then 46.
            int alpha = Math.round(value * 100);
            smallHead = new KBBodyShapeRes("小头", R.drawable.kb_smallhead, "美体｜建议全身出镜使用", true, alpha, 30, "smallhead", params);
        } else {
            smallHead = new KBBodyShapeRes("小头", R.drawable.kb_smallhead, "美体｜建议全身出镜使用", true, 0, 30, "smallhead", params);
        }
        return new BodyShapeSetData(smallHead);
    }

    /**
     * Same flow as createSmallHead with key "LongLeg" and tid 31.
     */
    public static BodyShapeSetData createLongLeg(Context mContext){
        KBBodyShapeRes longLeg;
        List<KBBodyShapeRes.BodyShapeParam> params = new ArrayList<>();
        params.add(new KBBodyShapeRes.BodyShapeParam(TBConstants.BodyShapeType.LONG_LEG, true, -1));
        if (null != bodyShapeConfig && !bodyShapeConfig.isEmpty()
                && bodyShapeConfig.containsKey("LongLeg")) {
            Float value = bodyShapeConfig.getFloat("LongLeg");
            int alpha = Math.round(value * 100);
            longLeg = new KBBodyShapeRes("长腿", R.drawable.kb_longleg, "美体｜建议全身出镜使用", true, alpha, 31, "longleg", params);
        } else {
            longLeg = new KBBodyShapeRes("长腿", R.drawable.kb_longleg, "美体｜建议全身出镜使用", true, 0, 31, "longleg", params);
        }
        return new BodyShapeSetData(longLeg);
    }

    /**
     * Same flow with key "ThinWaist" and tid 32.
     */
    public static BodyShapeSetData createThinWaist(Context mContext){
        KBBodyShapeRes thinWaist;
        List<KBBodyShapeRes.BodyShapeParam> params = new ArrayList<>();
        params.add(new KBBodyShapeRes.BodyShapeParam(TBConstants.BodyShapeType.THIN_WAIST, true, -1));
        if (null != bodyShapeConfig && !bodyShapeConfig.isEmpty()
                && bodyShapeConfig.containsKey("ThinWaist")) {
            Float value = bodyShapeConfig.getFloat("ThinWaist");
            int alpha = Math.round(value * 100);
            thinWaist = new KBBodyShapeRes("瘦腰", R.drawable.kb_thinwaist, "美体｜建议全身出镜使用", true, alpha, 32, "thinwaist", params);
        } else {
            thinWaist = new KBBodyShapeRes("瘦腰", R.drawable.kb_thinwaist, "美体｜建议全身出镜使用", true, 0, 32, "thinwaist", params);
        }
        return new BodyShapeSetData(thinWaist);
    }

    /**
     * Same flow with key "ThinBody" and tid 33.
     */
    public static BodyShapeSetData createThinBody(Context mContext){
        KBBodyShapeRes thinBody;
        List<KBBodyShapeRes.BodyShapeParam> params = new ArrayList<>();
        params.add(new KBBodyShapeRes.BodyShapeParam(TBConstants.BodyShapeType.THIN_BODY, true, -1));
        if (null != bodyShapeConfig && !bodyShapeConfig.isEmpty()
                && bodyShapeConfig.containsKey("ThinBody")) {
            Float value = bodyShapeConfig.getFloat("ThinBody");
            int alpha = Math.round(value * 100);
            thinBody = new KBBodyShapeRes("瘦身", R.drawable.kb_thinbody, "美体｜建议全身出镜使用", true, alpha, 33, "thinbody", params);
        } else {
            thinBody = new KBBodyShapeRes("瘦身", R.drawable.kb_thinbody, "美体｜建议全身出镜使用", true, 0, 33, "thinbody", params);
        }
        return new BodyShapeSetData(thinBody);
    }

    /**
     * Same flow with tid 34, but the config key is "OneStepBeauty", which differs from both the
     * shape type name and the "onestepbody" categoryId.
     */
    public static BodyShapeSetData createOneStepBody(Context mContext){
        KBBodyShapeRes oneStepBody;
        List<KBBodyShapeRes.BodyShapeParam> params = new ArrayList<>();
        params.add(new KBBodyShapeRes.BodyShapeParam(TBConstants.BodyShapeType.ONE_STEP_BODY, true, -1));
        if (null != bodyShapeConfig && !bodyShapeConfig.isEmpty()
                && bodyShapeConfig.containsKey("OneStepBeauty")) {
            Float value = bodyShapeConfig.getFloat("OneStepBeauty");
            int alpha = Math.round(value * 100);
            oneStepBody = new KBBodyShapeRes("一键美体", R.drawable.kb_onestepbody, "美体｜建议全身出镜使用", true, alpha, 34, "onestepbody", params);
        } else {
            oneStepBody = new KBBodyShapeRes("一键美体", R.drawable.kb_onestepbody, "美体｜建议全身出镜使用", true, 0, 34, "onestepbody", params);
        }
        return new BodyShapeSetData(oneStepBody);
    }
}
