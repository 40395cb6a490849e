package com.taobao.ugcvision.core.script.models.animators;

/** An animation of an int property (radial blur level). */
public class IntegerAnimatorModel extends BaseAnimatorModel<Integer> {
}
