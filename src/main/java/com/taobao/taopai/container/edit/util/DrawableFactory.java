/*
 * Static helpers that build filled rounded rectangles, stroked rectangles and pressed-state
 * backgrounds from plain int sizes and colors. The rounded-rectangle builders fill a
 * RoundRectShape radii array of eight values, an x and y radius per corner, going clockwise from
 * top-left. createPressableBackground derives a paler pressed color and passes it to
 * createStateBackground, which builds both states from createRoundRectDrawable.
 */
package com.taobao.taopai.container.edit.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorInt;

public class DrawableFactory {


    /**
     * Uses the same radius for all four corners.
     */
    public static ShapeDrawable createRoundRect(int radius, int color) {
        return createRoundRectShape(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable createRoundRectShape(int topLeftRadius, int topRightRadius,
                                               int bottomRightRadius, int bottomLeftRadius, int color) {
        // Each corner takes two slots, x and y radius, in the order top-left, top-right,
        // bottom-right, bottom-left that RoundRectShape reads.
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;
        // Null inset and inner radii make the shape a solid fill with no hole.
        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(shape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * Gives an outline with the given corner radius and stroke; no fill color is set.
     */
    public static GradientDrawable createStrokedRect(int cornerRadius, int strokeWidth, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(strokeWidth, color);
        return drawable;
    }

    public static StateListDrawable createPressableBackground(int radius, @ColorInt int normalColor) {
        // Only alpha changes, scaled by 0.6 and truncated: 255 becomes 153 and 128 becomes 76;
        // red, green and blue are kept.
        int alpha = (int) (Color.alpha(normalColor) * 0.6);
        int pressedColor = Color.argb(alpha, Color.red(normalColor), Color.green(normalColor),
                Color.blue(normalColor));
        return createStateBackground(radius, normalColor, pressedColor);
    }

    public static StateListDrawable createStateBackground(int radius, @ColorInt int normalColor, @ColorInt int selectColor) {
        ShapeDrawable pressedDrawable = createRoundRectDrawable(radius, selectColor);
        ShapeDrawable normalDrawable = createRoundRectDrawable(radius, normalColor);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state is added before the empty fallback state; StateListDrawable uses the
        // first matching entry, so the reverse order would never show the pressed color.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[] {}, normalDrawable);
        return stateListDrawable;
    }

    /**
     * Builds the same drawable as createRoundRect, through the parallel helper below.
     */
    public static ShapeDrawable createRoundRectDrawable(int radius, int color) {
        return createRoundRectShapeDrawable(radius, radius, radius, radius, color);
    }

    public static ShapeDrawable createRoundRectShapeDrawable(int topLeftRadius, int topRightRadius,
                                             int bottomRightRadius, int bottomLeftRadius, int color) {
        float[] radius = new float[8];
        radius[0] = radius[1] = topLeftRadius;
        radius[2] = radius[3] = topRightRadius;
        radius[4] = radius[5] = bottomRightRadius;
        radius[6] = radius[7] = bottomLeftRadius;
        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setShape(shape);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

}
