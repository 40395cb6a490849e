package com.taobao.tblive_opensdk.util;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;

import java.util.List;

/**
 * Told how loading the live room's tool groups went: onLoadSuccess with the groups, or
 * onLoadStart when there are none to show (no live id, no tools, or a failed request).
 */
public interface ToolGroupCallback {
    void onLoadStart();

    void onLoadSuccess(List<ToolGroup> toolGroups);
}
