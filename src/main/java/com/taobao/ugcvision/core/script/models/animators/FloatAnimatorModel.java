package com.taobao.ugcvision.core.script.models.animators;

/** An animation of a float property (scale, translation, rotation, alpha, blur level). */
public class FloatAnimatorModel extends BaseAnimatorModel<Float> {
}
