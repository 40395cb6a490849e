// Stand-in for the flexbox layout engine's node style (com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;
// the engine core and its CSS rules are not in the tree): plain, the style values the resolvers read, at their
// unset values; applyStyle reads none of the CSS (its rules appear nowhere), copyFrom copies the values.
package com.taobao.tao.flexbox.layoutmanager.resolver.style;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;

import java.util.Map;

/**
 * Since applyStyle leaves every field untouched, a style keeps its defaults: width and height -1,
 * edges -1, a COLUMN direction, opacity 1, colors 1, visible and enabled. It changes only when
 * copyFrom overwrites every field from another style.
 */
public class NodeStyle {
    public int width = -1, height = -1;
    public int maxWidth, maxHeight, minWidth, minHeight;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    public int left = -1, top = -1, right = -1, bottom = -1;
    public YogaAlign alignContent, alignItems, alignSelf;
    public YogaJustify justifyContent;
    public YogaWrap flexWrap;
    public YogaPositionType position;
    public YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    public float flex, flexGrow, flexShrink;
    public int backgroundColor = 1, foregroundColor = 1;
    public int borderRadius;
    public Object background;
    public float opacity = 1;
    public boolean visible = true, enabled = true, autoFocus = false;

    public void applyStyle(Context context, Map styles) {
    }

    public void copyFrom(NodeStyle source) {
        width = source.width;
        height = source.height;
        maxWidth = source.maxWidth;
        maxHeight = source.maxHeight;
        minWidth = source.minWidth;
        minHeight = source.minHeight;
        marginLeft = source.marginLeft;
        marginTop = source.marginTop;
        marginRight = source.marginRight;
        marginBottom = source.marginBottom;
        paddingLeft = source.paddingLeft;
        paddingTop = source.paddingTop;
        paddingRight = source.paddingRight;
        paddingBottom = source.paddingBottom;
        left = source.left;
        top = source.top;
        right = source.right;
        bottom = source.bottom;
        alignContent = source.alignContent;
        alignItems = source.alignItems;
        alignSelf = source.alignSelf;
        justifyContent = source.justifyContent;
        flexWrap = source.flexWrap;
        position = source.position;
        flexDirection = source.flexDirection;
        flex = source.flex;
        flexGrow = source.flexGrow;
        flexShrink = source.flexShrink;
        backgroundColor = source.backgroundColor;
        foregroundColor = source.foregroundColor;
        borderRadius = source.borderRadius;
        background = source.background;
        opacity = source.opacity;
        visible = source.visible;
        enabled = source.enabled;
        autoFocus = source.autoFocus;
    }
}
