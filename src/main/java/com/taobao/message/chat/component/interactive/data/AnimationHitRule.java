/*
 * Holds one animation rule as a plain mutable bean: an animation type and source, a single time
 * condition, and a list of common conditions, all using AnimationHitRuleCondition. @Keep stops
 * code shrinkers from removing or renaming the class, so its accessor names stay as written.
 */
package com.taobao.message.chat.component.interactive.data;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public final class AnimationHitRule {

    private String animationType;
    private String animationSource;
    private AnimationHitRuleCondition timeCondition;
    /**
     * May be null when never set; getCommonCondition returns this same list reference, so changes
     * made through it change the rule.
     */
    private List<AnimationHitRuleCondition> commonCondition;

    public final String getAnimationType() {
        return this.animationType;
    }

    public final void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public final String getAnimationSource() {
        return this.animationSource;
    }

    public final void setAnimationSource(String animationSource) {
        this.animationSource = animationSource;
    }

    public final AnimationHitRuleCondition getTimeCondition() {
        return this.timeCondition;
    }

    public final void setTimeCondition(AnimationHitRuleCondition timeCondition) {
        this.timeCondition = timeCondition;
    }

    public final List<AnimationHitRuleCondition> getCommonCondition() {
        return this.commonCondition;
    }

    public final void setCommonCondition(List<AnimationHitRuleCondition> commonCondition) {
        this.commonCondition = commonCondition;
    }
}
