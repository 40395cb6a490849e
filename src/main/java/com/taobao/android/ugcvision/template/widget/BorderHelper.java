/*
 * Strokes a rectangle around each layer on a canvas, applying the layer's current scale and
 * rotation about a pivot, widening by its touch extension, insetting by half the stroke width and
 * optionally appending an edit icon on the right. The paint, rectangle and icon bitmap are reused
 * across layers and calls, so the paint is fully reconfigured at the start of each call.
 */
package com.taobao.android.ugcvision.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.util.BitmapUtil;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

public class BorderHelper {

    private Paint mPaint = new Paint();

    private Rect mBorder = new Rect();

    /**
     * Loaded once, sized from the border height of the first layer that shows the icon; later
     * layers reuse it whatever their height.
     */
    private Bitmap mEditBitmap;

    public static class BorderConfig {

        public int borderWidth;//虚线宽度
        public float dashInterval = 0;//虚线间距离，0表示实线
        public int borderColor = 0xFFFFFFFF;
        public boolean showTextEditIcon;
    }

    public void drawDashBorder(Context context, Canvas canvas, LayerObject[] layers, BorderConfig config) {
        mPaint.setColor(config.borderColor);
        if (config.dashInterval > 0) {
            // Equal on and off lengths, so an interval of 10 gives 10px dashes separated by 10px
            // gaps.
            mPaint.setPathEffect(new DashPathEffect(new float[]{config.dashInterval, config.dashInterval}, 0));
        } else {
            mPaint.setPathEffect(null);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(config.borderWidth);

        for (LayerObject layer : layers) {
            // Saved and restored per layer so one layer's scale and rotation do not carry over to
            // the next.
            canvas.save();
            LayerObject.Transform transform = layer.getCurrentTransform();
            if (transform != null) {
                // Pivot is position plus anchor plus translate; position (100,50), anchor (20,10),
                // translate (5,0) gives pivot (125,60).
                float rawX = layer.getPosition().x + transform.mAnchorPoint.x + transform.mTranslate.x;
                float rawY = layer.getPosition().y + transform.mAnchorPoint.y + transform.mTranslate.y;

                PointF scale = transform.mScale;
                if (scale != null) {
                    canvas.scale(scale.x, scale.y, rawX, rawY);
                }
                float degress = transform.mRotation;
                if (degress != 0) {
                    canvas.rotate(degress, rawX, rawY);
                }
                // The rectangle itself uses position plus translate without the anchor, with size
                // from the transform.
                mBorder.top = layer.getPosition().y + transform.mTranslate.y;
                mBorder.left = layer.getPosition().x + transform.mTranslate.x;

                mBorder.right = mBorder.left + transform.mSize.getWidth();
                mBorder.bottom = mBorder.top + transform.mSize.getHeight();
            } else {
                mBorder.top = layer.getPosition().y;
                mBorder.left = layer.getPosition().x;

                mBorder.right = mBorder.left + layer.getSize().getWidth();
                mBorder.bottom = mBorder.top + layer.getSize().getHeight();
            }

            // Each side is shifted by the matching extension field, so the sign of each field
            // decides whether that side grows or shrinks.
            if (layer.getTouchExtension() != null) {
                Rect touchExtension = layer.getTouchExtension();
                mBorder.left = mBorder.left + touchExtension.left;
                mBorder.top = mBorder.top + touchExtension.top;
                mBorder.right = mBorder.right + touchExtension.right;
                mBorder.bottom = mBorder.bottom + touchExtension.bottom;
            }

            // The stroke is centred on the rectangle edge, so insetting by half its width keeps it
            // inside; integer division makes a width of 5 inset by 2.
            int translate = config.borderWidth / 2;
            mBorder.inset(translate, translate);
            // Reorders edges if insetting or extensions left the rectangle inverted.
            mBorder.sort();

            if (config.showTextEditIcon) {
                // Icon is a square whose side equals the border height; for a border spanning x 0
                // to 200 and height 40, it is drawn at x 200 and right becomes 240 so the outline
                // encloses it.
                int width = mBorder.bottom - mBorder.top;
                if (mEditBitmap == null) {
                    mEditBitmap = BitmapUtil.getBitmapByWidthAndHeight(context, R.drawable.icon_template_text_edit, width, width);
                }
                canvas.drawBitmap(mEditBitmap, mBorder.right, mBorder.top, mPaint);
                mBorder.right += width;
            }

            canvas.drawRect(mBorder, mPaint);
            canvas.restore();
        }
    }
}
