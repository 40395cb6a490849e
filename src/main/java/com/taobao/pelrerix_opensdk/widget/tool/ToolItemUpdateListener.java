/*
 * A callback that receives the ToolKeyLabel of a tool panel.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;

public interface ToolItemUpdateListener {
    void updateTool(ToolKeyLabel toolType);
}
