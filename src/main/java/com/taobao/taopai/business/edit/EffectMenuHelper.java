/*
 * Builds the list of effect menu entries. Each entry is an EffectRes holding a numeric effect id,
 * a resolved color, a resolved label and a drawable resource id. getEffectList picks one of two
 * fixed arrays based on a TpSdkOrangeHelper switch. It fills every entry through newEffect, which
 * reads from the given Context's resources.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectRes;
import com.taobao.taopai.orange.TpSdkOrangeHelper;

public class EffectMenuHelper {
    public static final EffectRes[] getEffectList(Context context) {
        // When this check is true the 402 jitter entry is left out, so callers cannot assume three
        // entries or contiguous ids; the order stays 401 then 403.
        if (TpSdkOrangeHelper.isRaceOpen("")) {
            return new EffectRes[]{
                    newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                    newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
            };
        } else {
            return new EffectRes[]{
                    newEffect(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                    newEffect(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter, R.color.taopai_effect_jitter),
                    newEffect(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
            };
        }
    }

    private static EffectRes newEffect(Context context, int effect, @DrawableRes int drawableId, @StringRes int stringId, @ColorRes int colorId) {
        Resources resources = context.getResources();
        EffectRes effectRes = new EffectRes();
        effectRes.effect = effect;
        // Color and label are resolved to concrete values here, while the icon stays a resource id
        // for the caller to load.
        effectRes.color = resources.getColor(colorId);
        effectRes.name = resources.getString(stringId);
        effectRes.icon = drawableId;
        return effectRes;
    }
}
