/*
 * Builds the entries for the effect picker, each holding an effect id, a resolved tint colour, a
 * resolved label and an icon resource id. A device capability check decides whether the middle
 * entry is offered.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.effect.EffectItem;
import com.taobao.taopai.config.DeviceCompat;

public class EffectItemFactory {
    /**
     * Ids 401 to 403 map to icon, label and tint resources. When the race engine is open
     * (DeviceCompat.isRaceOpenFor("")), item 402 is left out, so callers must not rely on array positions matching ids.
     */
    public static final EffectItem[] createEffectItems(Context context) {

        // Both branches build a fresh array on every call, so callers may change the returned
        // array.
        if (DeviceCompat.isRaceOpenFor("")) {
            return new EffectItem[] {
                    createEffectItem(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                    createEffectItem(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
            };
        }

        return new EffectItem[] {
                createEffectItem(context, 401, R.drawable.taopai_ic_effect_soulstuff, R.string.taopai_effect_soulstuff, R.color.taopai_effect_soulstuff),
                createEffectItem(context, 402, R.drawable.taopai_ic_effect_jitter, R.string.taopai_effect_jitter, R.color.taopai_effect_jitter),
                createEffectItem(context, 403, R.drawable.taopai_ic_effect_graffiti, R.string.taopai_effect_graffiti, R.color.taopai_effect_graffiti),
        };
    }

    /**
     * Colour and label are resolved at once from resources, while the icon stays a resource id for
     * the view to load. An unknown colour or string id makes Resources throw NotFoundException.
     */
    private static EffectItem createEffectItem(Context context, int effectId, @DrawableRes int iconResId, @StringRes int labelResId, @ColorRes int tintColorResId) {
        final Resources res = context.getResources();

        final EffectItem item = new EffectItem();
        item.effectId = effectId;
        item.tintColor = res.getColor(tintColorResId);
        item.label = res.getString(labelResId);
        item.iconResId = iconResId;
        return item;
    }

}
