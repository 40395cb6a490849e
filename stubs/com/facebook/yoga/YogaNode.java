// Stand-in for the yoga flexbox layout library's node (com.facebook.yoga.YogaNode; yoga's layout runs in native
// code that no served package brings to the JVM): plain. It keeps its children and the margins set on it, but
// calculateLayout lays nothing out: every layout position and size stays 0.
package com.facebook.yoga;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class YogaNode {
    private YogaNode parent;
    private final List<YogaNode> children = new ArrayList<>();
    private final EnumMap<YogaEdge, Float> margins = new EnumMap<>(YogaEdge.class);
    private YogaMeasureFunction measureFunction;

    public YogaNode getParent() {
        return parent;
    }

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int i) {
        return children.get(i);
    }

    public void addChildAt(YogaNode child, int i) {
        child.parent = this;
        children.add(i, child);
    }

    public YogaNode removeChildAt(int i) {
        YogaNode child = children.remove(i);
        child.parent = null;
        return child;
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    /** No layout engine runs here: nothing is laid out. */
    public void calculateLayout(float width, float height) {
    }

    public void copyLayout(YogaNode source) {
    }

    public float getLayoutX() {
        return 0;
    }

    public float getLayoutY() {
        return 0;
    }

    public float getLayoutWidth() {
        return 0;
    }

    public float getLayoutHeight() {
        return 0;
    }

    public float getLayoutPadding(YogaEdge edge) {
        return 0;
    }

    public void setMargin(YogaEdge edge, float value) {
        margins.put(edge, value);
    }

    public YogaValue getMargin(YogaEdge edge) {
        Float value = margins.get(edge);
        return value == null ? new YogaValue(YogaConstants.UNDEFINED, YogaUnit.UNDEFINED) : new YogaValue(value, YogaUnit.POINT);
    }

    public void setWidth(float width) {
    }

    public void setHeight(float height) {
    }

    public void setMinWidth(float width) {
    }

    public void setMinHeight(float height) {
    }

    public void setMaxWidth(float width) {
    }

    public void setMaxHeight(float height) {
    }

    public void setFlex(float flex) {
    }

    public void setFlexGrow(float flexGrow) {
    }

    public void setFlexShrink(float flexShrink) {
    }

    public void setFlexDirection(YogaFlexDirection direction) {
    }

    public void setWrap(YogaWrap wrap) {
    }

    public void setOverflow(YogaOverflow overflow) {
    }

    public void setJustifyContent(YogaJustify justify) {
    }

    public void setAlignItems(YogaAlign align) {
    }

    public void setAlignContent(YogaAlign align) {
    }

    public void setAlignSelf(YogaAlign align) {
    }

    public void setPositionType(YogaPositionType type) {
    }

    public void setPosition(YogaEdge edge, float position) {
    }

    public void setPadding(YogaEdge edge, float padding) {
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
    }

    /** Asks for the node to be measured again; nothing lays out here, so only yoga's rule stands: only a node with a measure function may be dirtied. */
    public void dirty() {
        if (measureFunction == null) {
            throw new IllegalStateException("Only leaf nodes with custom measure functions should manually mark themselves as dirty");
        }
    }
}
