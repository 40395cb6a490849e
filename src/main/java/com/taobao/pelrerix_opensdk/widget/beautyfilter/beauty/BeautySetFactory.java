/*
 * Builds the BeautySetData entries for each beauty category, each one wrapping either a single
 * KBBeautyRes or a HoldData that groups several selectable options under one category. Every
 * KBBeautyRes carries a list of BeautyResItem entries, each pairing a TBConstants.BeautyType with
 * an on/off flag and a number. The whiteness and smoothness builders check a BeautyEnableUtils
 * flag to choose between the grouped form and a single option. The thin-face builder instead fills
 * an EditInfo list keyed by the face types 2, 30 and 29 that BeautyShapeKVUtils handles. Each call
 * builds new objects, so callers never share one list.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.content.Context;

import com.taobao.living.api.TBConstants;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.FaceDetailEditAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.set.BeautyEnableUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BeautySetFactory {

    /**
     * With high whiteness enabled, returns a group of two options whose item lists differ only in
     * the ENABLELOCALSKINWHITENING entry. The global option switches it off with 0, and the skin
     * option switches it on with 2. Otherwise returns one option carrying the same items as the
     * global one.
     */
    public static BeautySetData initWhitenessSetData(Context context) {
        BeautySetData setData;
        if (BeautyEnableUtils.adjustHighWhitenessEnable()) {
            BeautySetData.HoldData holdData = new BeautySetData.HoldData();
            holdData.drawableId = R.drawable.kb_skin_whiten;
            holdData.name = "美白";
            holdData.categoryId = "whiteness";
            // The list is created empty here and filled in add order, so the global option comes
            // first and the skin option second.
            holdData.mKbBeautyResList = new LinkedList<>();
            List<KBBeautyRes.BeautyResItem> beautyParamList = new ArrayList<>();
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1f));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0));
            // Uses the same "whiteness" category string as the holder. The four arguments after
            // the description are the same as in the skin option and the fallback; only the
            // position argument changes (1 here, 2 below).
            KBBeautyRes noneWhiteRes = new KBBeautyRes("全局美白", R.drawable.kb_whiten, "",
                    true, 50, 1, "whiteness", beautyParamList);
            holdData.mKbBeautyResList.add(noneWhiteRes);
            List<KBBeautyRes.BeautyResItem> beautyParamList1 = new ArrayList<>();
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1f));
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, true, 2));
            KBBeautyRes noneWhiteRes1 = new KBBeautyRes("皮肤美白", R.drawable.kb_skin_whiten, "不对商品生效，微性能损耗；",
                    true, 50, 2, "whiteness", beautyParamList1);
            holdData.mKbBeautyResList.add(noneWhiteRes1);
            setData = new BeautySetData(holdData);
        } else {
            // The fallback items match noneWhiteRes item for item, so the effect is the same
            // whether or not the flag is on. Only the label and the single-option wrapper differ.
            List<KBBeautyRes.BeautyResItem> beautyParamList = new ArrayList<>();
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_WHITEN, true, -1f));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALSKINWHITENING, false, 0));
            KBBeautyRes noneWhiteRes = new KBBeautyRes("美白", R.drawable.kb_whiten, "",
                    true, 50, 1, "whiteness", beautyParamList);
            setData = new BeautySetData(noneWhiteRes);
        }
        return setData;
    }

    /**
     * With high smoothness enabled, returns three options. Normal and skin both turn on SKIN_BUFF
     * and SKIN_SHARPEN and turn off GAN_SKIN_BUFF. They differ only in ENABLELOCALBUFFER, set to 1
     * and 3. The AI option inverts those three switches and sets ENABLELOCALBUFFER to 2.
     */
    public static BeautySetData initSmoothnessSetData(Context context) {
        BeautySetData setData;
        if (BeautyEnableUtils.adjustHighSmoothnessEnable()) {
            BeautySetData.HoldData holdData = new BeautySetData.HoldData();
            holdData.drawableId = R.drawable.kb_buff;
            holdData.name = "磨皮";
            holdData.categoryId = "smoothness";
            holdData.mKbBeautyResList = new LinkedList<>();
            List<KBBeautyRes.BeautyResItem> beautyParamList = new ArrayList<>();
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1f));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 1));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1f));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1f));

            KBBeautyRes noBuffRes = new KBBeautyRes("普通磨皮", R.drawable.kb_buff, "",
                    true, 40, 1, "smoothness", beautyParamList);
            holdData.mKbBeautyResList.add(noBuffRes);
            List<KBBeautyRes.BeautyResItem> beautyParamList1 = new ArrayList<>();
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1f));
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1f));
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, true, -1f));
            // Here ENABLELOCALBUFFER is added last rather than second, as it is in the first
            // option; the switches it carries are unaffected by that order.
            beautyParamList1.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 3));

            KBBeautyRes localBuffRes = new KBBeautyRes("皮肤磨皮", R.drawable.kb_skin_buff, "不对商品生效，微性能损耗；",
                    true, 40, 2, "smoothness", beautyParamList1);
            holdData.mKbBeautyResList.add(localBuffRes);
            List<KBBeautyRes.BeautyResItem> beautyParamList2 = new ArrayList<>();
            beautyParamList2.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, false, -1f));
            beautyParamList2.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, true, -1f));
            beautyParamList2.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_SHARPEN, false, -1f));
            beautyParamList2.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, true, 2));
            KBBeautyRes aiBuffRes = new KBBeautyRes("AI磨皮", R.drawable.kb_ai_buff, "针对皮肤的高级磨皮，高性能损耗；",
                    true, 40, 3, "smoothness", beautyParamList2);
            holdData.mKbBeautyResList.add(aiBuffRes);
            setData = new BeautySetData(holdData);
        } else {
            // The single fallback option turns ENABLELOCALBUFFER off with 0 and has no
            // SKIN_SHARPEN item at all. So unlike the grouped normal option, it applies no sharpen
            // switch.
            List<KBBeautyRes.BeautyResItem> beautyParamList = new ArrayList<>();
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_BUFF, true, -1f));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.ENABLELOCALBUFFER, false, 0));
            beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.GAN_SKIN_BUFF, false, -1f));
            KBBeautyRes noBuffRes = new KBBeautyRes("磨皮", R.drawable.kb_buff, "",
                    true, 40, 1, "smoothness", beautyParamList);
            setData = new BeautySetData(noBuffRes);
        }
        return setData;
    }

    /**
     * Single clarity option with one SKIN_RESOLUTION item; the same one-item shape recurs in the
     * builders below.
     */
    public static BeautySetData initClaritySetData(Context context) {
        List<KBBeautyRes.BeautyResItem> beautyParamList = new ArrayList<>();
        beautyParamList.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.SKIN_RESOLUTION, true, -1f));
        KBBeautyRes res = new KBBeautyRes("清晰", R.drawable.kb_resolution, "",
                true, 15, 1, "clarity", beautyParamList);
        return new BeautySetData(res);

    }

    /**
     * Fills mEditInfoList rather than mKbBeautyResList. The number given to faceTypeToDrawable in
     * each entry is also passed as the last constructor argument: 2, 30 and 29. These are the
     * three thin-face types that BeautyShapeKVUtils stores under the "kb_beauty_id__thinFace_"
     * selection. "自然" (type 2) is added first, matching the selection that resetPreSet restores.
     */
    public static BeautySetData initBeautyThinFaceSetData(Context context) {
        BeautySetData.HoldData holdData = new BeautySetData.HoldData();
        holdData.drawableId = R.drawable.kb_thin_face;
        holdData.name = "瘦脸";
        holdData.categoryId = "thinFace";
        holdData.mEditInfoList = new LinkedList<>();
        FaceDetailEditAdapter.EditInfo originInfo = new FaceDetailEditAdapter.EditInfo("自然", BeautyShapeKVUtils.faceTypeToDrawable(2), 100, 0, 1f, 2);
        holdData.mEditInfoList.add(originInfo);
        FaceDetailEditAdapter.EditInfo goddessInfo = new FaceDetailEditAdapter.EditInfo("女神", BeautyShapeKVUtils.faceTypeToDrawable(30), 100, 0, 1f, 30);
        holdData.mEditInfoList.add(goddessInfo);
        FaceDetailEditAdapter.EditInfo manInfo = new FaceDetailEditAdapter.EditInfo("男神", BeautyShapeKVUtils.faceTypeToDrawable(29), 100, 0, 1f, 29);
        holdData.mEditInfoList.add(manInfo);
        return new BeautySetData(holdData);
    }

    /**
     * One NasolabialFolds item; note that the category string "nasolabialFolds" is not the
     * BeautyType name itself.
     */
    public static BeautySetData initNasoWrinkleData(Context context) {
        List<KBBeautyRes.BeautyResItem> list = new ArrayList<>();
        list.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.NasolabialFolds, true, -1f));
        KBBeautyRes res = new KBBeautyRes("法令纹", R.drawable.kb_nasolabial, "",
                true, 25, 7, "nasolabialFolds", list);
        return new BeautySetData(res);
    }

    /**
     * One WhitenTeeth item. The fifth argument is 0 here and in initLightEyeData, where other
     * single-option builders pass 15, 25 or 60.
     */
    public static BeautySetData initWhiteTeethData(Context context) {
        List<KBBeautyRes.BeautyResItem> list = new ArrayList<>();
        list.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.WhitenTeeth, true, -1f));
        KBBeautyRes res = new KBBeautyRes("白牙", R.drawable.kb_whitenteeth, "",
                true, 0, 8, "whitenTeeth", list);

        return new BeautySetData(res);
    }

    public static BeautySetData initLightEyeData(Context context) {
        List<KBBeautyRes.BeautyResItem> list = new ArrayList<>();
        list.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.BrightEyes, true, -1f));
        KBBeautyRes res = new KBBeautyRes("亮眼", R.drawable.kb_brighteyes, "",
                true, 0, 9, "brightEyes", list);

        return new BeautySetData(res);

    }

    /**
     * One Pouch item under the "pouch" category. Its position argument 10 follows 7, 8 and 9 in
     * the three builders above.
     */
    public static BeautySetData initPounchData(Context context) {
        List<KBBeautyRes.BeautyResItem> list = new ArrayList<>();
        list.add(new KBBeautyRes.BeautyResItem(TBConstants.BeautyType.Pouch, true, -1f));
        KBBeautyRes res = new KBBeautyRes("黑眼圈", R.drawable.kb_pouch, "",
                true, 60, 10, "pouch", list);

        return new BeautySetData(res);
    }

}
