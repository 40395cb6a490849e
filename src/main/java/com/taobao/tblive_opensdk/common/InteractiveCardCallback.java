/*
 * Receives taps on interactive cards, with a back URL, and on info cards, with an info id, and is
 * also an ObjectLocator.
 */
package com.taobao.tblive_opensdk.common;

import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;

public interface InteractiveCardCallback extends ObjectLocator<Object> {
    void onInteractiveCardClick(String backUrl);
    void onInfoCardClick(String infoId);
}
