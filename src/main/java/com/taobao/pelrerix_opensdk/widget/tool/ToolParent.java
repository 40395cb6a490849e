/*
 * One row of the tool list, either a section title or a grid of items. The two are told apart by
 * content_type, which defaults to TYPE_TOOLS.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;

import java.io.Serializable;
import java.util.List;

public class ToolParent implements Serializable {

    public List<ToolGroup.ToolItem> items;
    public int content_type = 2;
    public String title;

    public static final int TYPE_TOOLS = 2;
    public static final int TYPE_TITLE = 1;
}
