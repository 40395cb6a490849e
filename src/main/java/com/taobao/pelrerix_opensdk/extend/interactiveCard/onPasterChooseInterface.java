/*
 * Callback the adapter fires with its material type whenever a different item is tapped.
 */
package com.taobao.pelrerix_opensdk.extend.interactiveCard;

import com.taobao.pelrerix_opensdk.midpush.MaterialType;

public interface onPasterChooseInterface {
    void onPasterChoose(MaterialType materialType);
}
