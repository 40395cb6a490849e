/*
 * Maps each constant to an animator class: getAnimateName gives its simple name and getAnimator
 * creates an instance by reflection. Null is the only constant; its class is Object, so its name
 * is "Object" and getAnimator returns null.
 */
package com.taobao.message.zhouyi.databinding.anim.ease.manager;

public enum EaseType {

    Null(Object.class);

    private Class<?> animatorClazz;

    private EaseType(Class<?> animatorClazz) {
        this.animatorClazz = animatorClazz;
    }

    public String getAnimateName() {
        if (animatorClazz == null) {
            return "";
        }
        return animatorClazz.getSimpleName();
    }

    public BaseEaseAnimate getAnimator() {
        // Object.class marks a constant with no animator, so null is returned instead of creating
        // one.
        if (animatorClazz == null || animatorClazz == Object.class) {
            return null;
        } else {
            try {
                return (BaseEaseAnimate) animatorClazz.newInstance();
            } catch (Exception e) {
                // Any reflection failure is turned into an Error rather than returned as null.
                throw new Error("Can not init animate Class");
            }
        }
    }
}
