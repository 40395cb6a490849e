/*
 * Supplies the overlay fragment and renders a saved drawing track into a bitmap for merging. merge
 * draws each path shape of the track as a round-capped 12-pixel stroke onto a transparent ARGB
 * bitmap of the requested size. It then passes that bitmap to the callback. The group sets the
 * module group reference at creation, and the fragment reads it.
 */
package com.taobao.taopai.container.image.impl.module.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.shape.SolidColor;
import com.taobao.tixel.dom.shape.PathShape2D;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.paint.Paint2;
import com.taobao.tixel.dom.v1.paint.PropertySet;

public class GraffitiOverlayModule extends CustomModule {

    private GraffitiModuleGroup mModuleGroup;

    @Override
    protected CustomFragment createFragment() {
        return new GraffitiOverlayFragment();
    }

    public void setModuleGroup(GraffitiModuleGroup moduleGroup) {
        mModuleGroup = moduleGroup;
    }

    public GraffitiModuleGroup getModuleGroup() {
        return mModuleGroup;
    }


    @Override
    public void merge(int page, Context context, int width, int height, Object restoreValue, ImageMergeCallback mergeCallback) {
        // Anything other than a DrawingTrack, including null, produces no bitmap and no callback.
        if (restoreValue != null && restoreValue instanceof DrawingTrack) {

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            DrawingTrack drawingTrack = (DrawingTrack) restoreValue;
            DomNodeList<?> nodeList = drawingTrack.getChildNodes();

            // One paint is reused for every path. A path whose stroke is not a SolidColor keeps
            // the previous path's color, or red if it is the first.
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.RED);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(12.0f);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            for (Node2 node : nodeList) {
                if (!(node instanceof PathShape2D)) {
                    continue;
                }

                PathShape2D pathShape2D = (PathShape2D) node;
                PropertySet path2D = pathShape2D.getPath();
                if (path2D == null) {
                    continue;
                }
                Paint2 paint2D = pathShape2D.getStrokePaint();
                if (paint2D instanceof SolidColor) {
                    mPaint.setColor(((SolidColor) paint2D).getColor());
                }

                /*每三个数为一组：x, y, 时间*/
                float[] datas = (float[]) path2D.getObjectProperty(256);
                Path path = new android.graphics.Path();
                if (datas != null && datas.length > 0) {

                    // Integer division drops a trailing incomplete triple: a 7-float array gives
                    // points (d0,d1) and (d3,d4), and d6 is ignored.
                    for (int i = 0; i < datas.length / 3; i++) {

                        // The first point starts the path, and each later point adds a straight
                        // line to it.
                        if (i == 0) {
                            path.moveTo(datas[i * 3], datas[i * 3 + 1]);
                        } else {
                            path.lineTo(datas[i * 3], datas[i * 3 + 1]);
                        }
                    }
                    canvas.drawPath(path, mPaint);
                }
            }
            // With a null callback the bitmap is still rendered but then discarded.
            if (mergeCallback != null) {
                mergeCallback.onMerged(bitmap);
            }

        }

    }
}
