/*
 * Draws coloured horizontal segments over a SeekBar's track: one per effect interval built from
 * TPEffectPartManager's valid points, plus a live segment for the current selection.
 * updateDrawRectList rebuilds the stored intervals, and onDraw reads them together with
 * startProcess and the current progress. Progress units become pixels by dividing the content
 * width by getMax().
 */
package com.taobao.taopai.business.edit.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.taobao.taopai.effect.TPEffectPartManager;
import com.taobao.taopai.effect.TPEffectPoint;
import com.taobao.taopai.effect.TPProgressDrawRect;
import com.taobao.taopai.utils.TPLogUtils;

import java.util.ArrayList;

public class TPProgressBar extends android.widget.SeekBar {

    /**
     * A value of -1 means no selection, and onDraw draws the live segment only when this is 0 or
     * more.
     */
    private long startProcess = -1;// 开始位置
    private int contentWidth = 0;// 可绘制区域宽度
    private int color;// 颜色
    private int alpha = 200;// 透明度
    private Paint paint;
    private ArrayList<TPProgressDrawRect> rects = null;

    public TPProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
    }

    public TPProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TPProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The width is cached after the first nonzero result, so later size changes are not picked up.
     * For example, a width of 1000 with 20 px padding on each side gives 960.
     */
    private int getContentWidth() {
        if (contentWidth != 0) {
            return contentWidth;
        } else {
            contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        return contentWidth;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Despite its name, this holds the view height. It is used as the stroke width, and lines
        // are drawn at height/2 so they fill the bar vertically.
        int width = getHeight();
        // 每个进度单位对应的宽度
        float progessWidth = getContentWidth() * 1.0f / getMax();
        paint.setStrokeWidth(width);
        // 绘制已添加的特效区间

        if (rects != null && rects.size() > 0) {
            for (int i = 0; i < rects.size(); i++) {
                paint.setColor(rects.get(i).color);
                // setAlpha must come after setColor, because setColor replaces the alpha with the
                // colour's own.
                paint.setAlpha(alpha);
                canvas.drawLine((int)(rects.get(i).start * progessWidth), width / 2, (int)(rects.get(i).end * progessWidth), width / 2, paint);
            }
        }
        // 绘制选择的区域
        if (startProcess >= 0) {
            paint.setColor(color);
            paint.setAlpha(alpha);
            // The segment runs from the start point to the current progress. If progress is below
            // the start, it covers the same span drawn backwards.
            canvas.drawLine((int)(startProcess * progessWidth), width / 2, (int)(getProgress() * progessWidth), width / 2, paint);
        }

    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStartProcess(long startProcess) {
        TPLogUtils.info("setStartProcess : " + startProcess);
        this.startProcess = startProcess;
    }


    /**
     * Points are walked in order, and each point with a nonzero startEffect opens an interval that
     * ends at the next point's pointX. The last point never yields a rect. For example, points
     * (x=10, effect 401) and (x=30, effect 0) give one rect from 10 to 30.
     */
    public ArrayList<TPProgressDrawRect> updateDrawRectList() {
        ArrayList<TPProgressDrawRect> drawRectList = new ArrayList<>();
        ArrayList<TPEffectPoint> effectPointList = TPEffectPartManager.getInstance().getValidPoints();
        for (int i = 0; i < effectPointList.size(); i++) {
            TPEffectPoint effectPoint = effectPointList.get(i);
            if (effectPoint.startEffect == 0) {
                continue;
            }
            if (i + 1 < effectPointList.size()) {
                TPEffectPoint nextEffectPoint = effectPointList.get(i + 1);

                TPProgressDrawRect tpProgressDrawRect = new TPProgressDrawRect();
                tpProgressDrawRect.start = effectPoint.pointX;
                tpProgressDrawRect.end = nextEffectPoint.pointX;
                // Only codes 401, 402 and 403 get fixed colours; any other nonzero code is drawn
                // gray.
                switch (effectPoint.startEffect) {
                    case 401:
                        tpProgressDrawRect.color = Color.parseColor("#FFC700");
                        break;
                    case 402:
                        tpProgressDrawRect.color = Color.parseColor("#00FFA3");
                        break;
                    case 403:
                        tpProgressDrawRect.color = Color.parseColor("#FF3B3B");
                        break;
                    default:
                        tpProgressDrawRect.color = Color.GRAY;
                        break;
                }
                drawRectList.add(tpProgressDrawRect);
            }
        }
        // The list is stored for the next onDraw; this method itself does not trigger a redraw.
        rects = drawRectList;
        return drawRectList;
    }
}
