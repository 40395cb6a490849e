/*
 * Decides which edit features the editor offers and maps each feature key to its tab fragment and
 * title. getFeatureList first asks getModeFeatures; a single-feature mode short-circuits
 * everything else. Otherwise a scene-dependent default list is filtered by the on/off switches in
 * the params. The keys it returns are the ones createFeatureFragment, getFeatureTitle and
 * indexOfFeature accept.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

import java.util.ArrayList;
import java.util.Arrays;

public class EditFeatureRegistry {
    public static final String FILTER = "filter";
    public static final String MUSIC = "music";
    public static final String FONT = "font";
    public static final String CUT = "cut";
    public static final String EFFECT = "effect";

    public static final String VALUE_EDIT_TYPE_BEAUTY = "beauty";
    public static final String VALUE_EDIT_TYPE_CLIP = "clip";
    public static final String VALUE_EDIT_TYPE_FILTER = "filter";
    public static final String VALUE_EDIT_TYPE_MUSIC = "music";
    public static final String VALUE_EDIT_TYPE_PREVIEW = "preview";

    /**
     * Builds a new list on every call, so callers may modify it.
     */
    public ArrayList<String> getFeatureList(@NonNull TaopaiParams params) {
        ArrayList<String> featureList = getModeFeatures(params);

        // A dedicated editor mode bypasses both the scene choice and the off switches below.
        if (featureList != null) return featureList;

        // The template scene offers only font, filter and music, in that order, with no cut or
        // effect.
        if (params.isQianniuTemplateScene()) {
            featureList = new ArrayList<>(Arrays.asList(FONT, FILTER, MUSIC));
        } else {
            featureList = new ArrayList<>(Arrays.asList(CUT, MUSIC, EFFECT, FILTER, FONT));
        }

        // Removing a key that is not in the list, such as EFFECT in the template scene, does
        // nothing. Example: the default scene with feature bit 2048 set, music off and subtitle
        // off yields cut, effect, filter.
        if(!params.hasFeatureBit(2048)){
            featureList.remove(FILTER);
        }
        if(params.isMusicOff()){
            featureList.remove(MUSIC);
        }
        if(params.isVideoEffectOff()){
            featureList.remove(EFFECT);
        }
        if(params.isSubtitleOff()){
            featureList.remove(FONT);
        }

        return featureList;
    }

    /**
     * Checks the modes in the order cut, filter, music, so the first one set wins. Null means no
     * mode is active, and the caller then builds the full list.
     */
    public ArrayList<String> getModeFeatures(@NonNull TaopaiParams params) {
        if (params.isCutEditorMode()) {
            return new ArrayList<>(Arrays.asList(CUT));
        } else if (params.isFilterEditorMode()) {
            return new ArrayList<>(Arrays.asList(FILTER));
        } else if (params.isMusicEditorMode()) {
            return new ArrayList<>(Arrays.asList(MUSIC));
        }
        return null;
    }

    /**
     * Returns null for a key it does not know. The music fragment is the only one built from the
     * activity's params.
     */
    public TPEditFeatureBaseFragment createFeatureFragment(TPEditVideoActivity activity, @NonNull String feature) {
        TPEditFeatureBaseFragment fragment = null;
        if (TextUtils.equals(feature, FILTER)) {
            fragment = new FilterFeatureFragment();
        } else if (TextUtils.equals(feature, MUSIC)) {
            fragment = EditMusicFragment.newInstance(activity.mTaopaiParams);
        } else if (TextUtils.equals(feature, FONT)) {
            fragment = new FontFeatureFragment();
        } else if (TextUtils.equals(feature, CUT)) {
            fragment = new CutFeatureFragment();
        } else if (TextUtils.equals(feature, EFFECT)) {
            fragment = new EffectFeatureFragment();
        }
        return fragment;
    }

    public String getFeatureTitle(Context ctx, @NonNull String feature) {
        String title;
        // A String switch throws NullPointerException on null, hence the NonNull contract. An
        // unknown key is returned unchanged as its own title.
        switch (feature) {
            case FILTER:
                title = ctx.getResources().getString(R.string.tp_edit_filter);
                break;
            case MUSIC:
                title = ctx.getResources().getString(R.string.tp_edit_music);
                break;
            case FONT:
                title = ctx.getResources().getString(R.string.tp_edit_font);
                break;
            case CUT:
                title = ctx.getResources().getString(R.string.tp_edit_cut);
                break;
            case EFFECT:
                title = ctx.getResources().getString(R.string.tp_edit_effect);
                break;
            default:
                title = feature;
        }
        return title;
    }

    /**
     * Returns the key's position, or 0 when the list is null or empty, the key is empty, or the
     * key is absent, so a miss looks the same as a match at index 0. Example: with cut, music,
     * filter, "filter" gives 2 and "font" gives 0.
     */
    public int indexOfFeature(ArrayList<String> features, @NonNull String targetFeature) {
        if (features == null || features.size() == 0 || TextUtils.isEmpty(targetFeature)) {
            return 0;
        }

        for (int idx = 0; idx < features.size(); idx++) {
            if (TextUtils.equals(features.get(idx), targetFeature)) {
                return idx;
            }
        }

        return 0;
    }
}
