/*
 * Colour rule: a match of regex hit on data[key] selects colour value.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.support.annotation.Keep;

@Keep
public class HitAValue {
    public String key;
    public String hit;
    public String value;
}
