/*
 * Routes parsing of a widget tree to one of two parsers, depending on whether the root node
 * reports itself as a v4 node. Nodes that are v4 always go to the IDXNodeParser. Other nodes go to
 * the template parser in parseWT, or to the widget node parser in parseWTSimplePipeline. Each
 * constructor fills only one of those two non-v4 parsers, so a dispatcher works with the method
 * that matches how it was built. Both constructors fall back to a parser created from the global
 * v4 protocol when none is passed. If that protocol or its parser factory is absent, the v4 parser
 * stays null.
 */
package com.taobao.android.dxv4common.dispatcher;

import android.support.annotation.RestrictTo;

import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXTemplateParser;
import com.taobao.android.dinamicx.DXWidgetNodeParser;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dxv4common.v4protocol.IDXNodeParser;

//v4解析器入口，根据当前节点类型，调用不同的解析器（v3或者v4解析器）
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DXParserDispatcher {

    IDXNodeParser idxV4NodeParser;
    DXTemplateParser templateParser;
    DXWidgetNodeParser nodeParser;

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public DXParserDispatcher(IDXNodeParser idxV4NodeParser, DXTemplateParser templateParser) {
        this.templateParser = templateParser;
        this.idxV4NodeParser = idxV4NodeParser;
        if (this.templateParser == null) {
            // A missing template parser is replaced with a fresh default one, so the non-v4 path
            // of parseWT always has a parser.
            this.templateParser = new DXTemplateParser();
        }

        if (this.idxV4NodeParser == null) { // 全局idx解析器兜底
            // A new parser is created from the global factory for each dispatcher rather than
            // shared between them.
            if (DXGlobalCenter.getIdxv4Protocol() != null && DXGlobalCenter.getIdxv4Protocol().getIdxNodeParser() != null) {
                this.idxV4NodeParser = DXGlobalCenter.getIdxv4Protocol().getIdxNodeParser().create();
            }
        }
    }

    public DXParserDispatcher(IDXNodeParser idxV4NodeParser, DXWidgetNodeParser nodeParser) {
        this.idxV4NodeParser = idxV4NodeParser;
        this.nodeParser = nodeParser;
        if (this.nodeParser == null) {
            // A missing widget node parser is replaced with a default one, so
            // parseWTSimplePipeline always has a non-v4 parser.
            this.nodeParser = new DXWidgetNodeParser();
        }

        if (this.idxV4NodeParser == null) { // 全局idx解析器兜底
            if (DXGlobalCenter.getIdxv4Protocol() != null && DXGlobalCenter.getIdxv4Protocol().getIdxNodeParser() != null) {
                this.idxV4NodeParser = DXGlobalCenter.getIdxv4Protocol().getIdxNodeParser().create();
            }
        }
    }

    public DXWidgetNode parseWT(DXWidgetNode rootNode, DXRuntimeContext context) {
        // 1.先判断是v3/v4节点
        if (rootNode.isV4Node()) {
            // The v4 parser receives only the node; the runtime context is used only on the non-v4
            // path.
            return this.idxV4NodeParser.parseWT(rootNode);
        }

        // templateParser is set only by the constructor that takes a DXTemplateParser.
        return this.templateParser.parseWT(rootNode, context);
    }

    public DXWidgetNode parseWTSimplePipeline(DXWidgetNode rootNode, DXRuntimeContext context) {
        // 1.先判断是v3/v4节点
        if (rootNode.isV4Node()) {
            return this.idxV4NodeParser.parseWT(rootNode);
        }
        // nodeParser is set only by the constructor that takes a DXWidgetNodeParser, and this path
        // passes no runtime context.
        return this.nodeParser.parseWT(rootNode);
    }
}
