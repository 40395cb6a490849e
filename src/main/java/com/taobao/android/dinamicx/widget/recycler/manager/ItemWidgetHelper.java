/*
 * Locates, condition-checks and rebinds recycler item widget nodes, each step split into a v4 path
 * and a legacy path chosen by isV4Node. findListItemWidget walks up the tree to the item sitting
 * directly under a recycler. checkCondition turns an item's condition expression into a boolean.
 * bindPosition evaluates an index expression, records the item's userId in the parent recycler's
 * map, sets the index and reparses the item, or only runs refreshExpressions when the config flag
 * is off. The two layout helpers are static, created lazily and shared by every call.
 */
package com.taobao.android.dinamicx.widget.recycler.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.dinamicx.DXExpressionContext;
import com.taobao.android.dinamicx.DXLayoutHelper;
import com.taobao.android.dinamicx.config.DXConfigCenter;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.expression.DXExprNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.DXRecyclerWidgetNode;
import com.taobao.android.dinamicx.widget.DXRecyclerItemWidgetNode;
import com.taobao.android.dinamicx_v4.layout.DXV4LayoutHelper;
import com.taobao.android.dxv4common.eval.DXV4ExprEvaluator;
import com.taobao.android.dxv4common.model.node.DXV4ExprNode;
import com.taobao.android.dxv4common.model.value.DXV4Value;
import com.taobao.android.dxv4common.runtime.DXV4Runtime;

/**
 * 专门用于操作Item的工具类，包括解析等等操作
 *
 */
public class ItemWidgetHelper {

    /**
     * Legacy layout helper, created on the first applyLegacyParse and reused by every later call
     * for any item.
     */
    private static DXLayoutHelper legacyParser = null;

    /**
     * V4 counterpart of legacyParser, created on the first applyV4Parse and reused afterwards.
     */
    private static DXV4LayoutHelper v4Parser = null;

    /**
     * Checks the node itself first, then each ancestor, and returns the first node that is a
     * DXRecyclerItemWidgetNode whose direct parent is a DXRecyclerWidgetNode. For a text node
     * inside an item inside a recycler, the first pass rejects the text node and the second
     * returns the item. A node with no parent is never returned, so reaching the root gives null.
     */
    public static DXRecyclerItemWidgetNode findListItemWidget(DXWidgetNode dxWidgetNode) {
        if (dxWidgetNode == null) {
            return null;
        }
        while (dxWidgetNode.getParentWidget() != null) {
            DXWidgetNode parent = dxWidgetNode.getParentWidget();
            if (dxWidgetNode instanceof DXRecyclerItemWidgetNode && parent instanceof DXRecyclerWidgetNode) {
                return (DXRecyclerItemWidgetNode) dxWidgetNode;
            }
            dxWidgetNode = dxWidgetNode.getParentWidget();
        }

        return null;
    }

    /**
     * On both paths, if there is no expression map, the stored int condition decides, and any
     * non-zero value means true; this requires itemWidget to be a DXRecyclerItemWidgetNode. If the
     * map exists but lacks the condition key, the result is true.
     */
    public static boolean checkCondition(@NonNull DXWidgetNode itemWidget,DXExpressionContext expressionContext) {
        if(itemWidget.isV4Node()) {
            if(itemWidget.getDxv4Properties().getExprNodes() == null) {
                return ((DXRecyclerItemWidgetNode)itemWidget).getCondition()!=0;
            }

            // v4 条件表达式
            if(itemWidget.getDxv4Properties().getExprNodes().get(754805L)!=null) {
                DXV4ExprNode node = (DXV4ExprNode) itemWidget.getDxv4Properties().getExprNodes().get(754805L);
                DXV4Value conditionNode = null;
                try {
                    DXV4Runtime.Result generateResult = DXV4ExprEvaluator.evaluate(expressionContext, node.getExpression());
                    if (generateResult.success) {
                        conditionNode = generateResult.value;
                    }
                } catch (Exception e) {

                }
                boolean result = false;
                if(conditionNode!=null) {
                    result=  conditionNode.asBoolean();

                }
                return result;
            }else {
                return true;
            }
        }else {
            if (itemWidget.getDataParsersExprNode() == null) {
                return ((DXRecyclerItemWidgetNode) itemWidget).getCondition()!=0;
            } else {
                // 条件表达式
                if (itemWidget.getDataParsersExprNode().get(795925L) != null) {
                    DXExprNode exprNode = (DXExprNode) itemWidget.getDataParsersExprNode().get(795925L);
                    Object value = null;
                    try {
                        // Evaluated with no event and the given expression context; any exception
                        // leaves value null, which falls through to the final false branch.
                        value = exprNode.evaluate(null, expressionContext);
                    } catch (Exception e) {

                    }
                    // Only two result types count: a String equal to "true" ignoring case ("TRUE"
                    // gives true, "1" gives false) or a Boolean. Anything else, including null,
                    // gives false.
                    if (value instanceof String) {

                        return "true".equalsIgnoreCase((String) value);
                    } else if (value instanceof Boolean) {
                        return (Boolean) value;
                    } else {
                        return false;
                    }
                } else {
                    // 没有
                    return true;
                }

            }
        }
    }

    /**
     * 绑定当前cell下标的方法
     */
    public static void bindPosition(DXRecyclerItemWidgetNode itemWidget, int pos) {
        // With the flag on, the item is fully rebound: index expression, userId map, setItemIndex
        // and a reparse. With it off, only refreshExpressions runs and setItemIndex is not called.
        if (DXConfigCenter.isBindPositionParseEnabled()) {
            if(itemWidget.isV4Node()) {
                if (itemWidget.getDxv4Properties().getExprNodes() != null) {
                    // The userId map lives on the parent recycler, so the expression is evaluated
                    // only when the direct parent is one; setItemIndex and the parse below still
                    // run otherwise.
                    if(itemWidget.getParentWidget() instanceof DXRecyclerWidgetNode) {
                        if (itemWidget.getDxv4Properties().getExprNodes().get(
                                10297924263834610L) != null) {
                            // 是否cell的index
                            DXV4ExprNode node = (DXV4ExprNode) itemWidget.getDxv4Properties().getExprNodes().get(
                                    10297924263834610L);
                            try {
                                DXV4Runtime.Result generateResult =
                                        DXV4ExprEvaluator.evaluateWithWidget(itemWidget, node.getExpression());
                                if (generateResult.success) {
                                    // On success the result is stored as a string attribute under
                                    // the same key, and then a non-empty userId is mapped to pos
                                    // in the parent's map; a failed result or an exception skips
                                    // both.
                                    itemWidget.setStringAttribute(
                                            10297924263834610L, generateResult.value.asString());
                                    if (!TextUtils.isEmpty(itemWidget.getUserId())) {
                                        ((DXRecyclerWidgetNode) itemWidget.getParentWidget())
                                                .getUserIdIndexMap().put(itemWidget.getUserId(), pos);
                                    }
                                }
                            } catch (Exception e) {
                                DXExceptionUtil.printStack(e);
                            }
                        }
                    }
                }
                // The index is set before the parse call, so the parse runs with pos already on
                // the node; this happens even when no expression map exists.
                itemWidget.setItemIndex(pos);
                applyV4Parse(itemWidget);
            }else {
                if (itemWidget.getDataParsersExprNode() != null) {
                    if(itemWidget.getParentWidget() instanceof DXRecyclerWidgetNode) {
                        if (itemWidget.getDataParsersExprNode().get(
                                10297924263834610L) != null) {
                            DXExprNode indexNode = (DXExprNode) itemWidget.getDataParsersExprNode().get(
                                    10297924263834610L);
                            try {
                                // Unlike the v4 branch, only a String result is stored, but the
                                // userId entry is written whenever evaluation does not throw,
                                // whatever type it returns; an exception is swallowed and skips
                                // both.
                                Object indexValue = indexNode.evaluate(null, itemWidget.getDXRuntimeContext());
                                if (indexValue instanceof String) {
                                    itemWidget.setStringAttribute(
                                            10297924263834610L,
                                            String.valueOf(indexValue));
                                }
                                if (!TextUtils.isEmpty(itemWidget.getUserId())) {
                                    ((DXRecyclerWidgetNode) itemWidget.getParentWidget())
                                            .getUserIdIndexMap().put(itemWidget.getUserId(), pos);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                itemWidget.setItemIndex(pos);
                applyLegacyParse(itemWidget);
            }

        } else {
            // 为渲染cell计算表达式
            refreshExpressions(itemWidget);

        }
    }

    /**
     * 重新计算Item的表达式，包括 渲染前的 cell 表达式计算
     */
    public static void refreshExpressions(DXRecyclerItemWidgetNode item) {
        // A slot item is handled entirely by processSlot, and none of the expressions below are
        // evaluated for it.
        if (!TextUtils.isEmpty(item.getSlotName())) {
            item.processSlot();
            return;
        }

        // Only the legacy data-parser map is read here; without it nothing is refreshed.
        if (item.getDataParsersExprNode() == null) {
            return;
        }

        if (item.getDataParsersExprNode().get(
                36442092789L) != null) {
            DXExprNode identifierNode = (DXExprNode) item.getDataParsersExprNode().get(
                    36442092789L);
            try {
                Object identifierValue = identifierNode.evaluate(null, item.getDXRuntimeContext());
                // Only a String result is kept for this key; other types leave the attribute
                // unchanged.
                if (identifierValue instanceof String) {
                    item.setStringAttribute(36442092789L, String.valueOf(identifierValue));
                }
            } catch (Exception e) {
            }
        }

        if (item.getDataParsersExprNode().get(
                5435381891761953165L) != null) {
            DXExprNode indexNode = (DXExprNode) item.getDataParsersExprNode().get(
                    5435381891761953165L);
            try {
                Object indexValue = indexNode.evaluate(null, item.getDXRuntimeContext());
                // Any non-null result is stringified, so an Integer 3 is stored as "3"; null or a
                // thrown exception leaves the old attribute.
                if (indexValue != null) {
                    item.setStringAttribute(5435381891761953165L,
                            String.valueOf(indexValue));
                }
            } catch (Exception e) {
            }
        }
    }

    private static void applyLegacyParse(DXRecyclerItemWidgetNode item) {
        if(legacyParser == null){
            legacyParser = new DXLayoutHelper();
        }
        // Parses with flag true on the shared helper, then lets a slot item run processSlot after
        // the parse.
        legacyParser.parse(item, true);
        if (!TextUtils.isEmpty(item.getSlotName())) {
            item.processSlot();
            return;
        }
    }

    private static void applyV4Parse(DXRecyclerItemWidgetNode item) {
        if(v4Parser == null){
            v4Parser = new DXV4LayoutHelper();
        }
        // prepare runs before parse on the shared v4 helper, and parse uses the same true flag as
        // the legacy path.
        v4Parser.prepare(item);

        v4Parser.parse(item, true);
        if (!TextUtils.isEmpty(item.getSlotName())) {
            throw new RuntimeException("slot 相关的还未处理");
        }
    }

}
