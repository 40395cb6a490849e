/*
 * Builds the preset beauty-panel entries for eight categories: whitening, smoothing, clarity, face
 * thinning, nasolabial folds, teeth, eyes and pouch. Each category gets one BeautySetData, filled
 * from a template JSON that is read once into a static field. Every getter follows the same
 * pattern: if the template holds the needed section, the stored fractions are multiplied by 100
 * and rounded into int strengths; otherwise fixed numbers or TaoLiveOrangeConfig defaults are
 * used. Whitening and smoothing also ask DeviceSupport whether to build a multi-option HoldData or
 * a single KBBeautyRes. The getters only read templateConfig and share no other state, so they can
 * be called in any order.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.living.api.TBConstants;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.device.DeviceSupport;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FaceDetailEditAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBBeautyRes.BeautyResItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Static factory with no instances. Each call builds new lists and new KBBeautyRes or EditInfo
 * objects, so a caller that edits the returned data does not change what later calls return.
 */
public class BeautyDataFactory {
    /**
     * Fetched once when the class is initialized, and nothing in this class assigns it again, so
     * every getter reads this same reference. When it is null, empty or lacks the section a getter
     * checks, that getter uses its built-in values instead.
     */
    static JSONObject templateConfig = PelreRixPushCenter4.getTempleteConfig();

    /**
     * 美白
     */
    public static BeautySetData getWhitenessSetData(Context context) {
        BeautySetData beautySetData;
        // Devices with legacy support get a grouped picker with a global option and a skin-only
        // option. All other devices get one plain whitening entry at 50, wrapped directly in
        // BeautySetData.
        if (DeviceSupport.isLegacyBeautySupported()) {
            KBBeautyRes mLocalResWhiteness;
            String logMessage = "BeautySetData: "+ templateConfig;
            BeautySetData.HoldData holdData = new BeautySetData.HoldData();
            holdData.drawableId = R.drawable.kb_skin_whiten;
            holdData.name = "美白";
            holdData.categoryId = "whiteness";
            // Options are appended in the order built below, global first and skin second.
            holdData.mKbBeautyResList = new LinkedList<>();

            // Once BaseBeauty exists, a missing FaceWhiting section or a missing key leaves that
            // option at 0, not at the 50 used when there is no template. A partial template
            // therefore sets the unlisted option to zero strength.
            if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")) {
                int anInt=0;
                int anInt1=0;
                JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
                if (baseBeauty.containsKey("FaceWhiting")) {
                    JSONObject faceWhiting = templateConfig.getJSONObject("BaseBeauty").getJSONObject("FaceWhiting");
                    String whitingMessage = "initWhitenessSetData: " + faceWhiting;
                    if (faceWhiting.containsKey("GloabalWhiting")) {
                        float gloabalWhiting = faceWhiting.getFloat("GloabalWhiting");
                        // Template values are fractions scaled to ints. For example,
                        // GloabalWhiting 0.42 gives about 42.0 after multiplying by 100, which
                        // rounds to 42. Nothing clamps the result, so 1.5 would give 150. Keys are
                        // matched exactly as spelled here.
                        anInt = Math.round(gloabalWhiting*100);
                    }
                    if (faceWhiting.containsKey("SkinWhiting")) {
                        float skinWhiting = faceWhiting.getFloat("SkinWhiting");
                        anInt1 = Math.round(skinWhiting*100);
                    }
                }
                List<BeautyResItem> beautyResItemList3 = new ArrayList<>();
                // Both whitening options carry SKIN_WHITEN enabled with -1. They differ only in
                // the ENABLELOCALSKINWHITENING item, which is off with 0 in this option and on
                // with 2 in the skin option.
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1));
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0));
                // The arguments are the label, icon, description text, a flag, the scaled template
                // value (anInt), the int 1 (2 for the skin option) and the category id. Both
                // options share the category id "whiteness".
                mLocalResWhiteness = new KBBeautyRes("全局美白", R.drawable.kb_whiten, "", true, anInt, 1, "whiteness", beautyResItemList3);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

                List<BeautyResItem> beautyResItemList4 = new ArrayList<>();
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1));
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, true, 2));
                // Same shape as the global option, but it uses the skin icon, the description
                // text, the SkinWhiting value (anInt1) and the int 2.
                mLocalResWhiteness = new KBBeautyRes("皮肤美白", R.drawable.kb_skin_whiten, "不对商品生效，微性能损耗；", true, anInt1, 2, "whiteness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
                beautySetData = new BeautySetData(holdData);
            }else {
                // No usable template: the two options and their item lists are built the same way
                // as above, with both values fixed at 50.
                List<BeautyResItem> beautyResItemList3 = new ArrayList<>();
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1));
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0));
                mLocalResWhiteness=new KBBeautyRes("全局美白", R.drawable.kb_whiten, "", true, 50, 1, "whiteness", beautyResItemList3);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

                List<BeautyResItem> beautyResItemList4 = new ArrayList<>();
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1));
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, true, 2));
                mLocalResWhiteness=new KBBeautyRes("皮肤美白", R.drawable.kb_skin_whiten, "不对商品生效，微性能损耗；", true, 50, 2, "whiteness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
                beautySetData = new BeautySetData(holdData);
            }

        } else {
            // Single-entry path, labelled 美白. It has the same items as the global option above,
            // with the local-skin flag off.
            List<BeautyResItem> beautyResItemList = new ArrayList<>();
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1));
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0));
            KBBeautyRes res = new KBBeautyRes("美白", R.drawable.kb_whiten, "", true,
                    50, 1, "whiteness", beautyResItemList);
            beautySetData = new BeautySetData(res);
        }
        return beautySetData;
    }

    /**
     * 磨皮
     */
    public static BeautySetData getSmoothnessSetData(Context context) {
        BeautySetData beautySetData;
        // This check runs before isLowEndDevice, so a device that passes both gets the
        // three-option list. Devices that pass neither check get one plain smoothing entry at 40.
        if (DeviceSupport.isMidRangeDevice()) {
            BeautySetData.HoldData holdData = new BeautySetData.HoldData();
            holdData.drawableId = R.drawable.kb_buff;
            holdData.name = "磨皮";
            holdData.categoryId = "smoothness";
            holdData.mKbBeautyResList = new LinkedList<>();

            // As with whitening, once BaseBeauty exists, a missing FaceBuffing section or a
            // missing key leaves that option at 0 instead of the 40 used without a template.
            if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")) {
                int anInt=0;
                int anInt1=0;
                int anInt2=0;
                JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
                if (baseBeauty.containsKey("FaceBuffing")) {
                    JSONObject faceBuffing = templateConfig.getJSONObject("BaseBeauty").getJSONObject("FaceBuffing");
                    String buffingMessage = "initWhitenessSetData: " + faceBuffing;
                    // SkinBuffing feeds the skin option (anInt1), GloabalBuffing the normal option
                    // (anInt) and AIBuffing the AI option (anInt2). For example, AIBuffing 0.6
                    // makes the AI option 60.
                    if (faceBuffing.containsKey("SkinBuffing")) {
                        float skinBuffing = faceBuffing.getFloat("SkinBuffing");
                        anInt1=Math.round(skinBuffing*100);
                    }
                    if (faceBuffing.containsKey("GloabalBuffing")) {
                        float gloabalWhiting = faceBuffing.getFloat("GloabalBuffing");
                        anInt=Math.round(gloabalWhiting*100);
                    }
                    if (faceBuffing.containsKey("AIBuffing")) {
                        float skinWhiting = faceBuffing.getFloat("AIBuffing");
                        anInt2=Math.round(skinWhiting*100);
                    }
                }
                // Normal smoothing has SKIN_BUFF and sharpening on, GAN_SKIN_BUFF off, and
                // ENABLELOCALBUFFER on with 1.
                List<BeautyResItem> beautyResItemList3 = new ArrayList<>();
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 1));
                //gan色磨皮
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));
                //锐化
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));
                KBBeautyRes mLocalResWhiteness = new KBBeautyRes("普通磨皮", R.drawable.kb_buff, "", true, anInt, 1, "smoothness", beautyResItemList3);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

                // Skin smoothing enables the same buff and sharpening items as the normal option,
                // with ENABLELOCALBUFFER listed last and given 3 instead of 1.
                List<BeautyResItem> beautyResItemList4 = new ArrayList<>();
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));//磨皮选中
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));//gan色磨皮
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));//锐化
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3));

                mLocalResWhiteness = new KBBeautyRes("皮肤磨皮", R.drawable.kb_skin_buff, "不对商品生效，微性能损耗；", true, anInt1, 2, "smoothness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

                List<BeautyResItem> beautyResItemList5 = new ArrayList<>();
                // AI smoothing reverses the buff choice: SKIN_BUFF and sharpening are off and
                // GAN_SKIN_BUFF is on, with ENABLELOCALBUFFER given 2. The ints 1, 2 and 3 after
                // the value also tell the three options apart.
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, false, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, true, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, false, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 2));
                mLocalResWhiteness = new KBBeautyRes("AI磨皮", R.drawable.kb_ai_buff, "针对皮肤的高级磨皮，高性能损耗；", true, anInt2, 3, "smoothness", beautyResItemList5);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
                beautySetData = new BeautySetData(holdData);
            }else {
                // No usable template: the same three options with the same item lists, each fixed
                // at 40.
                List<BeautyResItem> beautyResItemList3 = new ArrayList<>();
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 1));
                //gan色磨皮
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));
                //锐化
                beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));
                KBBeautyRes mLocalResWhiteness = new KBBeautyRes("普通磨皮", R.drawable.kb_buff, "", true,40 , 1, "smoothness", beautyResItemList3);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
                List<BeautyResItem> beautyResItemList4 = new ArrayList<>();
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));//磨皮选中
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));//gan色磨皮
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));//锐化
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3));
                mLocalResWhiteness = new KBBeautyRes("皮肤磨皮", R.drawable.kb_skin_buff, "不对商品生效，微性能损耗；", true, 40, 2, "smoothness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

                List<BeautyResItem> beautyResItemList5 = new ArrayList<>();
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, false, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, true, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, false, -1));
                beautyResItemList5.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 2));
                mLocalResWhiteness = new KBBeautyRes("AI磨皮", R.drawable.kb_ai_buff, "针对皮肤的高级磨皮，高性能损耗；", true, 40, 3, "smoothness", beautyResItemList5);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
                beautySetData = new BeautySetData(holdData);


            }
        } else if (DeviceSupport.isLowEndDevice()) {
            //只保留普通磨皮和皮肤磨皮
            BeautySetData.HoldData holdData = new BeautySetData.HoldData();
            holdData.drawableId = R.drawable.kb_buff;
            holdData.name = "磨皮";
            holdData.categoryId = "smoothness";
            holdData.mKbBeautyResList = new LinkedList<>();

            // The normal option is fixed at 40 here even when a template exists. Only the skin
            // option below reads the template.
            List<BeautyResItem> beautyResItemList3 = new ArrayList<>();
            beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));
            beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 1));
            //gan色磨皮
            beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));
            //锐化
            beautyResItemList3.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));
            KBBeautyRes mLocalResWhiteness = new KBBeautyRes("普通磨皮", R.drawable.kb_buff, "", true,40 , 1, "smoothness", beautyResItemList3);
            holdData.mKbBeautyResList.add(mLocalResWhiteness);

            List<BeautyResItem> beautyResItemList4 = new ArrayList<>();
            // Unlike the mid-range branch, only SkinBuffing is read. The FaceBuffing lookup is
            // null-checked, and GloabalBuffing and AIBuffing are ignored. For example, SkinBuffing
            // 0.25 makes the skin option 25.
            if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")) {
                // Like the mid-range branch, a missing FaceBuffing or SkinBuffing key leaves this
                // at 0.
                JSONObject faceBuffing = templateConfig.getJSONObject("BaseBeauty").getJSONObject("FaceBuffing");
                int anInt = 0;
                if (faceBuffing != null && faceBuffing.containsKey("SkinBuffing")) {
                    float skinBuffing = faceBuffing.getFloat("SkinBuffing");
                    anInt = Math.round(skinBuffing*100);
                }

                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));//磨皮选中
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));//gan色磨皮
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));//锐化
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3));
                mLocalResWhiteness = new KBBeautyRes("皮肤磨皮", R.drawable.kb_skin_buff, "不对商品生效，微性能损耗；", true, anInt, 2, "smoothness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);
            }else {
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));//磨皮选中
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));//gan色磨皮
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1));//锐化
                beautyResItemList4.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3));
                mLocalResWhiteness = new KBBeautyRes("皮肤磨皮", R.drawable.kb_skin_buff, "不对商品生效，微性能损耗；", true, 40, 2, "smoothness", beautyResItemList4);
                holdData.mKbBeautyResList.add(mLocalResWhiteness);

            }

            beautySetData = new BeautySetData(holdData);
        } else {
            // Other devices get one entry at 40 with ENABLELOCALBUFFER off (0), GAN_SKIN_BUFF off,
            // and no sharpening item, unlike every option in the grouped lists.
            List<BeautyResItem> beautyResItemList = new ArrayList<>();
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1));
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, false, 0));
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1));
            KBBeautyRes res = new KBBeautyRes("磨皮", R.drawable.kb_buff, "", true,
                    40, 1, "smoothness", beautyResItemList);
            beautySetData = new BeautySetData(res);
        }
        return beautySetData;
    }

    /**
     * 清晰
     */
    public static BeautySetData getClaritySetData(Context context) {
        KBBeautyRes mLocalResWhiteness;
        List<BeautyResItem> beautyResItemList = new ArrayList<>();
        // Clarity always returns a single entry, whatever the device. With BaseBeauty present but
        // no FaceResolution section or GloabalResolution key, the value is 0; with no usable
        // template it is 15.
        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")) {
            JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");

            int anInt=0;
            if (baseBeauty.containsKey("FaceResolution")) {
                JSONObject faceResolution = templateConfig.getJSONObject("BaseBeauty").getJSONObject("FaceResolution");
                if (faceResolution.containsKey("GloabalResolution")) {
                    float gloabalResolution = faceResolution.getFloat("GloabalResolution");
                    // For example, GloabalResolution 0.15 gives about 15.0, which rounds to 15,
                    // the same as the no-template value.
                    anInt=Math.round(gloabalResolution *100);
                }
            }
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.SKIN_RESOLUTION, true, -1));
            mLocalResWhiteness = new KBBeautyRes("清晰", R.drawable.kb_resolution, "", true, anInt, 1, "clarity", beautyResItemList);
        }else {
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.SKIN_RESOLUTION, true, -1));
            mLocalResWhiteness = new KBBeautyRes("清晰", R.drawable.kb_resolution, "", true, 15, 1, "clarity", beautyResItemList);

        }
        return new BeautySetData(mLocalResWhiteness);
    }

    /**
     * 瘦脸
     */
    public static BeautySetData getThinFaceSetData(Context context) {
        // Always returns a HoldData with three EditInfo rows in the order 自然, 女神, 男神. The rows go
        // into mEditInfoList, not mKbBeautyResList.
        BeautySetData.HoldData holdData = new BeautySetData.HoldData();
        holdData.drawableId = R.drawable.kb_thin_face;
        holdData.name = "瘦脸";
        holdData.categoryId = "thinFace";
        holdData.mEditInfoList = new LinkedList<>();

        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("FaceShape")) {
            JSONObject faceShape = templateConfig.getJSONObject("FaceShape");
            String logMessage = "initBeautyThinFaceSetData: " + faceShape;
            //瘦脸
            int anInt=0;
            int anInt2=0;
            int anInt3=0;
            // Values cascade. ThinFace seeds all three rows, ThinFaceGirl overrides the last two,
            // and ThinFaceBoy overrides only the last. For example, ThinFace 0.3 and ThinFaceGirl
            // 0.5 with no ThinFaceBoy give 30, 50, 50. With none of the keys, all three stay 0.
            if (faceShape.containsKey("ThinFace")) {
                float thinFace = faceShape.getFloat("ThinFace");
                anInt=Math.round(thinFace *100);
                anInt2=anInt;
                anInt3=anInt;
            }
            //女神，未配置男神时沿用此值
            if (faceShape.containsKey("ThinFaceGirl")) {
                float thinFace = faceShape.getFloat("ThinFaceGirl");
                anInt2=Math.round(thinFace*100);
                anInt3=anInt2;
            }
            //男神
            if (faceShape.containsKey("ThinFaceBoy")) {
                float thinFace = faceShape.getFloat("ThinFaceBoy");
                anInt3=Math.round(thinFace*100);
            }

            // 自然, 女神 and 男神 receive anInt, anInt2 and anInt3 respectively.
            // The final argument matches the id given to getFaceDrawable (2, 50, 49).
            FaceDetailEditAdapter.EditInfo faceNatureEditInfo = new FaceDetailEditAdapter.EditInfo("自然", BeautyFaceConfig.getFaceDrawable(2), 100, 0, anInt, 1, 2);
            holdData.mEditInfoList.add(faceNatureEditInfo);
            FaceDetailEditAdapter.EditInfo faceGirlEditInfo = new FaceDetailEditAdapter.EditInfo("女神", BeautyFaceConfig.getFaceDrawable(50), 100, 0, anInt2, 1, 50);
            holdData.mEditInfoList.add(faceGirlEditInfo);
            FaceDetailEditAdapter.EditInfo faceBoyEditInfo = new FaceDetailEditAdapter.EditInfo("男神", BeautyFaceConfig.getFaceDrawable(49), 100, 0, anInt3, 1, 49);
            holdData.mEditInfoList.add(faceBoyEditInfo);
        }else {

            // No template: the six-argument EditInfo constructor is used, which passes no value.
            // The girl and boy rows use ids 30 and 29, instead of the 50 and 49 chosen when a
            // template exists.
            FaceDetailEditAdapter.EditInfo faceNatureEditInfo = new FaceDetailEditAdapter.EditInfo("自然", BeautyFaceConfig.getFaceDrawable(2), 100, 0, 1, 2);
            holdData.mEditInfoList.add(faceNatureEditInfo);
            FaceDetailEditAdapter.EditInfo faceGirlEditInfo = new FaceDetailEditAdapter.EditInfo("女神", BeautyFaceConfig.getFaceDrawable(30), 100, 0, 1, 30);
            holdData.mEditInfoList.add(faceGirlEditInfo);
            FaceDetailEditAdapter.EditInfo faceBoyEditInfo = new FaceDetailEditAdapter.EditInfo("男神", BeautyFaceConfig.getFaceDrawable(29), 100, 0, 1, 29);
            holdData.mEditInfoList.add(faceBoyEditInfo);

        }
        return new BeautySetData(holdData);
    }

    /**
     * 法令纹
     */
    public static BeautySetData getNasolabialFoldsSetData(Context context) {
        KBBeautyRes mLocalResWhiteness;
        List<BeautyResItem> beautyResItemList = new ArrayList<>();
        // Unlike whitening, smoothing and clarity, this condition also requires the
        // NasolabialFolds key itself. A template without that key therefore falls back to the
        // TaoLiveOrangeConfig default instead of 0.
        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")
                && templateConfig.getJSONObject("BaseBeauty").containsKey("NasolabialFolds")) {
            JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
            String logMessage = "initNasoWrinkleData: " + baseBeauty.getFloat("NasolabialFolds");
            float nasolabialFolds = baseBeauty.getFloat("NasolabialFolds");
            // For example, NasolabialFolds 0.2 gives about 20.0, which rounds to 20. The entry
            // always has one item and the int 7.
            int anInt=Math.round(nasolabialFolds*100);
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.NasolabialFolds, true, -1));
            mLocalResWhiteness = new KBBeautyRes("法令纹", R.drawable.kb_nasolabial, "", true, anInt, 7, "nasolabialFolds", beautyResItemList);

        }else {

            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.NasolabialFolds, true, -1));
            // The default is read from TaoLiveOrangeConfig on each call, not cached in this class.
            mLocalResWhiteness = new KBBeautyRes("法令纹", R.drawable.kb_nasolabial, "", true, TaoLiveOrangeConfig.getBeautyNasolabialFoldsDefault(), 7, "nasolabialFolds", beautyResItemList);

        }

        return new BeautySetData(mLocalResWhiteness);
    }

    /**
     * 白牙
     */
    public static BeautySetData getWhiteTeethSetData(Context context) {
        KBBeautyRes mLocalResWhiteness;
        List<BeautyResItem> beautyResItemList = new ArrayList<>();
        // Same shape as the nasolabial getter: the WhitenTeeth key itself must be present. Without
        // it the value falls back to 0, and the int is 8.
        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")
                && templateConfig.getJSONObject("BaseBeauty").containsKey("WhitenTeeth")) {
            JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
            String logMessage = "initWhiteTeethData: " + baseBeauty.getFloat("WhitenTeeth");
            float whitenTeeth = baseBeauty.getFloat("WhitenTeeth");
            int anInt=Math.round(whitenTeeth*100);
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.WhitenTeeth, true, -1));
            mLocalResWhiteness = new KBBeautyRes("白牙", R.drawable.kb_whitenteeth, "", true, anInt, 8, "whitenTeeth", beautyResItemList);

        }else {
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.WhitenTeeth, true, -1));
            mLocalResWhiteness = new KBBeautyRes("白牙", R.drawable.kb_whitenteeth, "", true, 0, 8, "whitenTeeth", beautyResItemList);
        }
        return new BeautySetData(mLocalResWhiteness);
    }

    /**
     * 亮眼
     */
    public static BeautySetData getBrightEyesSetData(Context context) {
        KBBeautyRes mLocalResWhiteness;
        List<BeautyResItem> beautyResItemList = new ArrayList<>();
        // The BrightEyes key itself must be present. Without it the value falls back to 0, and the
        // int is 9. For example, 0.35 gives 35.
        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")
                && templateConfig.getJSONObject("BaseBeauty").containsKey("BrightEyes")) {
            JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
            String logMessage = "initLightEyeData: " + baseBeauty.getFloat("BrightEyes");
            float brightEyes = baseBeauty.getFloat("BrightEyes");
            int anInt=Math.round(brightEyes*100);
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.BrightEyes, true, -1));
            mLocalResWhiteness = new KBBeautyRes("亮眼", R.drawable.kb_brighteyes, "", true, anInt, 9, "brightEyes", beautyResItemList);

        }else {
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.BrightEyes, true, -1));
            mLocalResWhiteness = new KBBeautyRes("亮眼", R.drawable.kb_brighteyes, "", true, 0, 9, "brightEyes", beautyResItemList);
        }
        return new BeautySetData(mLocalResWhiteness);
    }

    /**
     * 黑眼圈
     */
    public static BeautySetData getPouchSetData(Context context) {
        KBBeautyRes mLocalResWhiteness;
        List<BeautyResItem> beautyResItemList = new ArrayList<>();
        // The Pouch key itself must be present. Without it the value falls back to
        // TaoLiveOrangeConfig.getBeautyPouchDefault(), read on each call, and the int is 10.
        if (templateConfig != null && !templateConfig.isEmpty() && templateConfig.containsKey("BaseBeauty")
                && templateConfig.getJSONObject("BaseBeauty").containsKey("Pouch")) {
            JSONObject baseBeauty = templateConfig.getJSONObject("BaseBeauty");
            String logMessage = "initPounchData: " + baseBeauty.getFloat("Pouch");
            float pouch = baseBeauty.getFloat("Pouch");
            int anInt=Math.round(pouch*100);
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.Pouch, true, -1));
            mLocalResWhiteness = new KBBeautyRes("黑眼圈", R.drawable.kb_pouch, "", true, anInt, 10, "pouch", beautyResItemList);

        }else {
            beautyResItemList.add(new BeautyResItem(TBConstants.BeautyType.Pouch, true, -1));
            mLocalResWhiteness = new KBBeautyRes("黑眼圈", R.drawable.kb_pouch, "", true, TaoLiveOrangeConfig.getBeautyPouchDefault(), 10, "pouch", beautyResItemList);
        }
        return new BeautySetData(mLocalResWhiteness);
    }
}
