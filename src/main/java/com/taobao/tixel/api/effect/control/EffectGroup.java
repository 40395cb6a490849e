package com.taobao.tixel.api.effect.control;

//
// Now, it's just an alias
//

public interface EffectGroup extends ToggleListener {
}
