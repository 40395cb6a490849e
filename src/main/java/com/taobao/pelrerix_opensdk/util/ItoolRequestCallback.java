/*
 * Receives the loaded ToolGroup list, or a failure signal that carries no details.
 */
package com.taobao.pelrerix_opensdk.util;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;

import java.util.List;

public interface ItoolRequestCallback {

    void onSuccess(List<ToolGroup> data);

    void onFailed();
}
