/*
 * Holds the settings and runtime state of one float. LiveFloatHelper.Builder fills it, and
 * TouchHelper reads it and writes isDragging during drags.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.WindowManager;

public class LiveFloatProperties {
    public static final String DEFAULT_TAG = "LIVE";
    public static final String ALERT_DIALOG_TAG = "ALERT_DIALOG";

    public ILiveFloatView floatView;

    public boolean isShowing;
    /**
     * TouchHelper sets this once a move passes the drag threshold and clears it on the next down.
     */
    public boolean isDragging = false;

    /**
     * 是否支持拖动, 默认可以拖动
     */
    public boolean enableDrag = true;

    public Point initLocation = new Point(0, 0); //绝对坐标位置
    public PointF initLocationRateInScreen = new PointF(0, 0);  //百分比坐标位置，取值范围[0,1] x,y 支持单独设置
    public int leftBorder = 0; //左边边界
    public int topBorder = 0; //上边边界
    /**
     * 100000 works as no limit, because TouchHelper takes the minimum with the screen size, so in
     * practice the screen edge bounds the float.
     */
    public int rightBorder = 100000; //右边边界, 不超过屏幕宽度
    public int bottomBorder = 100000; //下边边界, 不超过屏幕高度

    public String floatTag = DEFAULT_TAG;

    //悬浮框起始大小
    public static final int WIDTH_ORIGIN = -99;
    public static final int HEIGHT_ORIGIN = -99;

    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;

}
