/*
 * Decides whether recycler templates apply and fills in their evaluated attributes for a given
 * data position. getParentTemplateWidgetNode walks up the tree to the template node that sits
 * directly under a DXRecyclerLayout. getIfValue evaluates a template's condition through either
 * the v4 expression engine or the older expression-node map. processTemplateProperties depends on
 * a config-center switch: either it evaluates the 10297924263834610 attribute, records the cell's
 * user id position in the parent layout, sets the data index and reparses the node, or it hands
 * off to processNameVersion. The two static parsers are created on first use and reused by every
 * later call.
 */
package com.taobao.android.dinamicx.widget.recycler.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXWidgetNodeParser;
import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.widget.DXRecyclerLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx_v4.parser.DXNodeParser;
import com.taobao.android.dxv4common.model.node.IDXDynamicProperty;
import com.taobao.android.dxv4common.model.variable.DXExpressionVar;
import com.taobao.android.dxv4common.util.DXNodeParserUtil;
import com.taobao.android.dxv4common.v4protocol.IDXExpressionEngine;

public class DXRecyclerTemplateUtil {

    /**
     * Created lazily by parseTemplateWidgetNodeV4 and shared by every later v4 template.
     */
    private static DXNodeParser nodeParserV4;
    /**
     * Created lazily by parseTemplateWidgetNode and shared by every later non-v4 template.
     */
    private static DXWidgetNodeParser widgetNodeParser;

    /**
     * 搜索parent TemplateWidgetNode
     */
    public static DXTemplateWidgetNode getParentTemplateWidgetNode(DXWidgetNode node) {
        if (node == null){
            return null;
        }

        // Each node is tested against its own parent, so a parentless root is never returned; for
        // text inside template inside recycler layout, the template is returned, and if no such
        // pair exists the result is null.
        while (node.getParentWidget() != null) {
            DXWidgetNode parentWidget = node.getParentWidget();
            if (node instanceof DXTemplateWidgetNode && parentWidget instanceof DXRecyclerLayout) {
                return (DXTemplateWidgetNode) node;
            }
            node = parentWidget;
        }

        return null;
    }

    /**
     * 计算模板的if值
     * */
    public static boolean getIfValue(@NonNull DXWidgetNode node, DXRuntimeContext dxRuntimeContext) {
        // v4 nodes read key 754805 from the dynamic property map; older nodes read key 795925 from
        // the expression-node map, and the two paths convert results differently.
        if (node.isV4Node()) {
            if (node.getDxv4Properties().getDynamicPropertyMap() == null) {
                // Without any dynamic map the static if attribute decides, and any non-zero value
                // counts as true; the cast requires the node to be a DXTemplateWidgetNode.
                return ((DXTemplateWidgetNode) node).getAttrIf() != 0;
            } else if (node.getDxv4Properties().getDynamicPropertyMap().get(754805L) != null) {
                Object value = null;
                IDXDynamicProperty p = (IDXDynamicProperty) node.getDxv4Properties().getDynamicPropertyMap().get(754805L);

                try {
                    // An unsuccessful engine result or a thrown exception both leave value null,
                    // so the method returns false.
                    IDXExpressionEngine.EngineResult engineResult = DXNodeParserUtil.exeExprWithIndex(dxRuntimeContext, p.getExprIndex());
                    if (engineResult.success) {
                        value = engineResult.result;
                    }
                } catch (Exception ignored) {
                }
                if (value != null) {
                    return ((DXExpressionVar)value).convertToBool();
                }
                return false;
            } else {
                // A map that lacks the key means there is no condition, so the template always
                // applies.
                return true;
            }
        } else {

            if (node.getDataParsersExprNode() == null) {
                // Same fallback as the v4 branch: the static if attribute is used when no
                // expression map exists.
                return ((DXTemplateWidgetNode) node).getAttrIf() != 0;
            } else if (node.getDataParsersExprNode().get(795925L) != null) {
                Object value = null;
                DXExprNode expr = (DXExprNode) node.getDataParsersExprNode().get(795925L);
                try {
                    value = expr.evaluate(null, dxRuntimeContext);
                } catch (Exception ignored) {
                }
                // Only a case-insensitive "true" string or a Boolean true pass; for example "TRUE"
                // gives true, while "yes", numbers or null all give false.
                if (value instanceof String) {
                    return ((String) value).equalsIgnoreCase("true");
                } else if (value instanceof Boolean) {
                    return (Boolean) value;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * i is the data position; it becomes the node's data index and the value mapped from its user
     * id.
     */
    public static void processTemplateProperties(DXTemplateWidgetNode templateWidgetNode, int i) {
        // With the switch off only name and version are evaluated; the data index is not set and
        // the node is not reparsed.
        if(DXConfigCenter.isOpenFixTmallTempScroll()){
            if (templateWidgetNode.isV4Node()) {
                // The attribute is evaluated only when the map exists, the parent is a recycler
                // layout and the key is present, but the data index and reparse below happen
                // either way.
                if (templateWidgetNode.getDxv4Properties().getDynamicPropertyMap() != null
                        &&  templateWidgetNode.getParentWidget() instanceof DXRecyclerLayout
                        && templateWidgetNode.getDxv4Properties().getDynamicPropertyMap().get(10297924263834610L) != null) {
                    IDXDynamicProperty p = (IDXDynamicProperty) templateWidgetNode.getDxv4Properties().getDynamicPropertyMap().get(10297924263834610L);
                    try {

                        // The expression runs against the node itself rather than a runtime
                        // context, unlike getIfValue.
                        IDXExpressionEngine.EngineResult engineResult = DXNodeParserUtil.exeExprWithIndex(templateWidgetNode, p.getExprIndex());
                        if (engineResult.success) {
                            // Any successful result is converted to a string; the user id position
                            // is recorded only after a successful evaluation.
                            templateWidgetNode.setStringAttribute(10297924263834610L, engineResult.result.convertToString());
                            if (!TextUtils.isEmpty(templateWidgetNode.getUserId())) {
                                ((DXRecyclerLayout) templateWidgetNode.getParentWidget()).getCellUserId2PositionMap().put(templateWidgetNode.getUserId(), i);
                            }
                        }

                    } catch (Exception e) {
                        // Failures are printed and not rethrown, so the index is still set and the
                        // node still reparsed.
                        DXExceptionUtil.printStack(e);
                    }
                }
                templateWidgetNode.setDataIndex(i);
                parseTemplateWidgetNodeV4(templateWidgetNode);

            } else {
                if (templateWidgetNode.getDataParsersExprNode() != null && templateWidgetNode.getParentWidget() instanceof DXRecyclerLayout && templateWidgetNode.getDataParsersExprNode().get(10297924263834610L) != null) {
                    DXExprNode expr = (DXExprNode) templateWidgetNode.getDataParsersExprNode().get(10297924263834610L);
                    try {
                        Object value = expr.evaluate(null, templateWidgetNode.getDXRuntimeContext());
                        // This path stores only String results, but the user id position is
                        // recorded whatever the value's type, as long as evaluation did not throw.
                        if(value instanceof String) {
                            templateWidgetNode.setStringAttribute(10297924263834610L, String.valueOf(value));
                        }
                        if(!TextUtils.isEmpty(templateWidgetNode.getUserId())){
                            ((DXRecyclerLayout) templateWidgetNode.getParentWidget()).getCellUserId2PositionMap().put(templateWidgetNode.getUserId(), i);
                        }
                    } catch (Exception ignored) {
                    }
                }

                templateWidgetNode.setDataIndex(i);
                parseTemplateWidgetNode(templateWidgetNode);
            }
        }else{
            processNameVersion(templateWidgetNode);
        }

    }

    /**
     * A non-empty slot id replaces name and version evaluation entirely with slot processing.
     */
    public static void processNameVersion(DXTemplateWidgetNode templateWidgetNode) {
        if (!TextUtils.isEmpty(templateWidgetNode.getSlotId())) {
            templateWidgetNode.processContainsSlotIdTemplate();
            return;
        }

        if (templateWidgetNode.getDataParsersExprNode() == null) {
            return;
        }

        if (templateWidgetNode.getDataParsersExprNode().get(36442092789L) != null) {
            DXExprNode name = (DXExprNode) templateWidgetNode.getDataParsersExprNode().get(36442092789L);

            Object value = null;
            try {
                value = name.evaluate(null, templateWidgetNode.getDXRuntimeContext());
                // The name attribute is written only when the expression yields a String.
                if (value instanceof String) {
                    templateWidgetNode.setStringAttribute(36442092789L, String.valueOf(value));
                }
            } catch (Exception e) {
            }
        }

        if (templateWidgetNode.getDataParsersExprNode().get(5435381891761953165L) != null) {
            DXExprNode version = (DXExprNode) templateWidgetNode.getDataParsersExprNode().get(5435381891761953165L);

            Object value = null;
            try {
                value = version.evaluate(null, templateWidgetNode.getDXRuntimeContext());
                // The version accepts any non-null value through String.valueOf, so an Integer 3
                // is stored as "3".
                if (value != null) {
                    templateWidgetNode.setStringAttribute(5435381891761953165L, String.valueOf(value));
                }
            } catch (Exception e) {
            }
        }
    }

    private static void parseTemplateWidgetNode(DXTemplateWidgetNode templateWidgetNode) {
        if (widgetNodeParser == null) {
            widgetNodeParser = new DXWidgetNodeParser();
        }
        // Reparses attributes only, passing true; slot processing follows parsing.
        widgetNodeParser.parseWidgetNodeAttrOnly(templateWidgetNode, true);

        if (!TextUtils.isEmpty(templateWidgetNode.getSlotId())) {
            templateWidgetNode.processContainsSlotIdTemplate();
        }
    }

    private static void parseTemplateWidgetNodeV4(DXTemplateWidgetNode templateWidgetNode) {
        if (nodeParserV4 == null) {
            nodeParserV4 = new DXNodeParser();
        }
        // Properties are processed before flags.
        nodeParserV4.processProperties(templateWidgetNode);
        nodeParserV4.processFlag(templateWidgetNode, true);

        if (!TextUtils.isEmpty(templateWidgetNode.getSlotId())) {
            throw new RuntimeException("slot 相关的还未处理");
        }
    }
}
