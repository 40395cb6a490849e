/*
 * Mutable settings and state shared by one floating window's builder, window, container and touch
 * helper.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.ViewGroup;

public class FloatProperties {
    public static final String DEFAULT_TAG = "LIVE";
    public static final String ALERT_DIALOG_TAG = "ALERT_DIALOG";
    public static final int WIDTH_ORIGIN = -99;
    public static final int HEIGHT_ORIGIN = -99;

    public boolean dragging = false;
    /**
     * Only touchEnabled starts true; visible starts false until setShown runs.
     */
    public boolean visible, touchEnabled = true;

    public Point originPosition = new Point(0, 0);
    public PointF relativePosition = new PointF(0f, 0f);

    public FloatContent content;
    public int marginLeft, marginTop;
    public int maxWidth, maxHeight;

    public String tag = DEFAULT_TAG;
    public int height, width;

    public FloatProperties() {
        marginLeft = marginTop = 0;
        // The large maximums let the screen size bound dragging unless a caller narrows them.
        // WRAP_CONTENT sizes the window to its content.
        maxHeight = maxWidth = 100000;
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
