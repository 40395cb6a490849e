package com.taobao.taopai.business.template.fastjson;

import android.support.annotation.Keep;

/**
 * A transition entry of a producer as read from JSON; nothing resolves transitions.
 */
@Keep
public class MLTTransitionUnion {
}
