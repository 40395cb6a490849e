package com.taobao.ugcvision.core.script.models.animators;

/** Makes the animator model of a value type. */
public class AnimatorModelFactory {

    /** A FloatAnimatorModel for "float", an IntegerAnimatorModel for "int", else null. */
    public static BaseAnimatorModel createAnimatorModel(String valueType) {
        if ("float".equals(valueType)) {
            return new FloatAnimatorModel();
        }
        if ("int".equals(valueType)) {
            return new IntegerAnimatorModel();
        }
        return null;
    }
}
