/*
 * Callback through which a tool panel reports the category whose tools were refreshed or tapped.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolTypeEnum;

public interface IToolItemUpdate2 {
    void updateTool(ToolTypeEnum toolTypeEnum);
}
