/*
 * Declares an empty @Keep class with only a public no-argument constructor and no behaviour.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

@Keep
public class OfficialMenuEventHelper {
    public OfficialMenuEventHelper() {
    }
}
