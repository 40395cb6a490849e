/*
 * Describes one frame of a guide overlay for GuideView. It holds whether to dim the screen,
 * whether to capture touches, rounded rectangles to cut out of the dim layer, outlined rectangles,
 * and drawable resources with their bounds. Everything is Serializable, so a description can be
 * put into a Bundle or Intent.
 */
package com.taobao.pelrerix_opensdk.publish4.guide;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class GuideData implements Serializable{
    /**
     * When true, GuideView fills its whole area with a translucent dark layer before cutting the
     * clear areas out.
     */
    public boolean needBackground = false;
    /**
     * When true, a touch-down outside every clear area is consumed, and only touches inside a
     * clear area pass through.
     */
    public boolean needInterceptTouch = false;
    public List<ClearArea> clearAreaList;
    public List<Drawable> drawableList;
    public List<Stroke> strokeList;

    /**
     * Gives the bounds of a hole in view pixels. GuideView also tests these bounds for touch hits.
     */
    public static class ClearArea implements Serializable{
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int topLeftRadius;
        public int topRightRadius;
        public int bottomRightRadius;
        public int bottomLeftRadius;
    }

    public static class Drawable implements Serializable{
        /**
         * -1 means no resource, and GuideView skips that entry.
         */
        public int drawableId = -1;
        public int drawableLeft;
        public int drawableTop;
        public int drawableRight;
        public int drawableBottom;
    }

    public static class Stroke implements Serializable{
        public int color;
        public int width;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int topLeftRadius;
        public int topRightRadius;
        public int bottomRightRadius;
        public int bottomLeftRadius;
    }

    /**
     * The lists are created here so that the add methods and the draw loops never meet a null
     * list.
     */
    public GuideData(){
        clearAreaList = new LinkedList<>();
        drawableList = new LinkedList<>();
        strokeList = new LinkedList<>();
    }

    public void addClearArea(ClearArea area){
        clearAreaList.add(area);
    }

    public void addDrawable(Drawable drawable){
        drawableList.add(drawable);
    }

    public void addStroke(Stroke stroke){strokeList.add(stroke);}
}
