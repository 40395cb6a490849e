/*
 * Keeps a fixed, process-wide lookup from animation name to a shared PopAnimation instance. A
 * static initializer fills it once at class load, and find resolves names such as the animation
 * key read by PopConfig.fromJson.
 */
package com.taobao.android.abilitykit.ability.pop.params;

import android.support.annotation.NonNull;

import com.taobao.android.abilitykit.ability.pop.animation.PopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.BottomInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.FadeInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.LeftInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.RightInOutAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.impl.TopInOutAnimation;

import java.util.HashMap;
import java.util.Map;

public class AnimationRegistry {
    /**
     * Keyed by each animation's own getName value, so two implementations reporting the same name
     * would leave only the later registration. Every caller receives the same instance.
     */
    @NonNull
    private static final Map<String, PopAnimation> registry = new HashMap<>();

    static {
        PopAnimation animation = new BottomInOutAnimation();
        registry.put(animation.getName(), animation);

        animation = new FadeInOutAnimation();
        registry.put(animation.getName(), animation);

        animation = new TopInOutAnimation();
        registry.put(animation.getName(), animation);

        animation = new LeftInOutAnimation();
        registry.put(animation.getName(), animation);

        animation = new RightInOutAnimation();
        registry.put(animation.getName(), animation);
    }

    /**
     * Returns null both for a null name and for any name no registered animation reports.
     */
    public static PopAnimation find(String name) {
        if (name == null) {
            return null;
        }
        return registry.get(name);
    }
}
