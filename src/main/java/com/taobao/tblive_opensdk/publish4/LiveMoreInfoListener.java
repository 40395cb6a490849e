/*
 * Callback pair for a LiveMoreInfo entry with a type name being added or removed.
 */
package com.taobao.tblive_opensdk.publish4;

import com.taobao.pelrerix_opensdk.publish4.manager.LiveMoreInfo;

public interface LiveMoreInfoListener {
    void onMoreInfoAdded(LiveMoreInfo info, String typeName);
    void onMoreInfoRemoved(LiveMoreInfo info, String typeName);
}
