/*
 * Builds widget nodes for recycler data items by trying each template in list order until the
 * inherited deepCopyChildForTemplate returns a node. When no template matches, an invisible
 * DXRecyclerEmptyLayout is substituted. generateItemWithData handles one item and
 * generateWidgetNodeByData handles a range of positions, returning one node for each index.
 */
package com.taobao.android.dinamicx.widget.recycler.manager.datasource;

import android.support.annotation.NonNull;

import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.android.dinamicx.DXRecyclerEmptyLayout;
import com.taobao.android.dinamicx.widget.DXAbsContainerBaseLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DXDataSourceCommonManager extends DXDataSourceBaseManager{

    /**
     * Passes the LRU manager on to the base class; the no-argument constructor leaves that to the
     * base default.
     */
    public DXDataSourceCommonManager(DXDataSourceLruManager dxDataSourceLruManager) {
        super(dxDataSourceLruManager);
    }

    public DXDataSourceCommonManager() {
        super();
    }

    @Override
    public DXWidgetNode generateItemWithData(DXAbsContainerBaseLayout dxRecyclerLayout, @NonNull Object data, List<Object> datasource, List<DXWidgetNode> dxTemplateWidgetNodes, int position, FalcoSpan span) {
        DXWidgetNode widgetNode = null;
        if (dxTemplateWidgetNodes != null && !dxTemplateWidgetNodes.isEmpty()) {
            // First match wins: if template 0 yields null and template 1 yields a node, templates
            // 2 and later are not tried.
            for (int k = 0; k < dxTemplateWidgetNodes.size(); k++) {
                widgetNode = deepCopyChildForTemplate(dxRecyclerLayout, dxTemplateWidgetNodes.get(k), data, datasource, position, span, false);
                if (widgetNode != null) {
                    break;
                }
            }
        }

        // no template matched: use an invisible empty placeholder
        if (widgetNode == null) {
            widgetNode = new DXRecyclerEmptyLayout();
            // The placeholder's runtime context is cloned from the recycler layout's context,
            // bound to the layout.
            widgetNode.setDXRuntimeContext(dxRecyclerLayout.getDXRuntimeContext().cloneWithWidgetNode(dxRecyclerLayout));
            widgetNode.setVisibility(2);
        }
        return widgetNode;
    }

    @Override
    public ArrayList<DXWidgetNode> generateWidgetNodeByData(DXAbsContainerBaseLayout dxRecyclerLayout, List<Object> datasource, List<DXWidgetNode> dxTemplateWidgetNodes, int start, int end, FalcoSpan span) {
        ArrayList<DXWidgetNode> mReusedDXTemplateWidgetNodes = new ArrayList<>();
        // Null or empty inputs give an empty list rather than null; start and end are not checked,
        // so an index outside the datasource makes get throw.
        if (dxTemplateWidgetNodes == null || dxTemplateWidgetNodes.isEmpty() || datasource == null || datasource.isEmpty()) {
            return mReusedDXTemplateWidgetNodes;
        }

        // The result holds one node per index, in order: start 5 and end 8 give three nodes for
        // positions 5, 6 and 7, and end not above start gives an empty list.
        for (int i = start; i < end; i++) {
            Object data = datasource.get(i);

            DXTemplateWidgetNode widgetNode = null;
            for (int k = 0; k < dxTemplateWidgetNodes.size(); k++) {
                // The cast requires deepCopyChildForTemplate to return either a
                // DXTemplateWidgetNode or null here.
                widgetNode = (DXTemplateWidgetNode) deepCopyChildForTemplate(dxRecyclerLayout, dxTemplateWidgetNodes.get(k), data, datasource, i, span, false);
                if (widgetNode != null) {
                    break;
                }
            }

            if (widgetNode == null) {
                DXRecyclerEmptyLayout dxRecyclerEmptyLayout = new DXRecyclerEmptyLayout();
                // Unlike generateItemWithData, this context clone is bound to the placeholder
                // itself.
                dxRecyclerEmptyLayout.setDXRuntimeContext(dxRecyclerLayout.getDXRuntimeContext().cloneWithWidgetNode(dxRecyclerEmptyLayout));
                dxRecyclerEmptyLayout.setVisibility(2);
                mReusedDXTemplateWidgetNodes.add(dxRecyclerEmptyLayout);
            }else {
                mReusedDXTemplateWidgetNodes.add(widgetNode);
            }
        }
        return mReusedDXTemplateWidgetNodes;
    }
}
