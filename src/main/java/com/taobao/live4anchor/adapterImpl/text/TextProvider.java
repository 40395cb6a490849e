/*
 * Supplies the text adapter for the GardeLix registry; a() returns an empty string on every call.
 */
package com.taobao.live4anchor.adapterImpl.text;

import com.gardelix.adapter.h.b_2;

public class TextProvider implements b_2 {
    @Override
    public String a() {
        return "";
    }
}
