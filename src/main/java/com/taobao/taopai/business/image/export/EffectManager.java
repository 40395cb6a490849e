/*
 * Builds the final export bitmaps for a set of edited pages. composeAll sends each expanded page
 * through renderImage on the serial AsyncTask executor, saves each rendered bitmap to a file and
 * collects the results under a lock, counting skipped and failed pages separately. Once skipped,
 * failed and composed pages together cover every page, the sorted list is posted to the callback
 * on the handler's thread. renderImage fetches the page at export size and optionally runs the
 * filter through ImageExporter; renderLabels then layers mosaic, graffiti strokes and sticker
 * labels onto a mutable copy.
 */
package com.taobao.taopai.business.image.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.brush.GraffitiTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.MosaicTool;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.EditStatistics;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.CollectionUtils;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.facade.ImageFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EffectManager {

    /**
     * Guards the composed list and the completion check, which run on whichever thread delivers
     * each render result.
     */
    private Object lock = new Object();

    /**
     * Created on the constructing thread, so it binds to that thread's looper, and deliver runs
     * callbacks there.
     */
    private Handler handler = new Handler();
    /**
     * When true, renderImage also writes each fetched source bitmap to a file and records its path
     * in page.pageKey.
     */
    private boolean saveToFile = false;
    private Context context;

    public EffectManager(Context context) {
        this.context = context;
    }

    /**
     * Counts pages that finished without an image, whether skipped or failed, while
     * composed.size() counts successes. It is per instance and is reset at the start of each
     * composeAll.
     */
    private volatile int completedCount = 0;

    synchronized void incrementCompleted() {
        completedCount++;
    }

    synchronized int getCompleted() {
        return completedCount;
    }

    public void composeAll(final List<ImageMultipleEditFragment.PageItem> pages, final TaopaiParams params, final EffectManagerExportCallback callback) {
        final List<Image> composed = new ArrayList<>();
        completedCount = 0;
        for (int run = 0; run < pages.size(); run++) {
            final ImageMultipleEditFragment.PageItem page = pages.get(run);
            // A page that was never expanded has nothing to render, so it is counted as completed
            // without producing an image.
            if (!page.expanded) {
                //need not composing
                incrementCompleted();
                synchronized (lock) {
                    // Delivery happens once skipped, failed and composed pages add up to the page
                    // count. Example with 3 pages: page 0 is skipped (1 + 0), page 1 is rendered
                    // (1 + 1), page 2 fails (2 + 1 = 3), so a list with one image is delivered. An
                    // empty page list never reaches this check, so the callback is not called.
                    if (composed.size() == pages.size() || getCompleted() + composed.size() == pages.size()) {
                        Collections.sort(composed);
                        deliver(composed, callback);
                    }
                }
            } else {
                final Image image = new Image();
                // The page index becomes the image's sequence before rendering, since renders can
                // finish after later pages were already skipped, and the list is sorted at
                // delivery.
                image.setSequence(run);
                final int index = run;
                // The serial executor runs these renders one at a time, in submission order.
                AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        renderImage(page, index, new EffectManagerCropCallback(){
                            @Override
                            public void onRendered(Bitmap result) {
                                if (result == null) {
                                    incrementCompleted();
                                } else {
                                    // hashCode here is the anonymous callback's own, added to the
                                    // current time to vary the file name.
                                    String fileName = String.valueOf((System.currentTimeMillis() + hashCode()));
                                    String pathName = ImageFileStore.saveBitmap(context, result, fileName);
                                    image.setPath(pathName);
                                    // pageKey is read after renderImage has run, so when
                                    // saveToFile is set it holds the file written for the fetched
                                    // source bitmap.
                                    image.setOriginalPath(page.pageKey);
                                    // The bitmap is recycled once saved; from here on only the
                                    // path refers to the render.
                                    result.recycle();
                                }

                                //埋点
                                Map<String, String> trackMap = new TPUTUtil.CommonMap<>();
                                trackMap.put("biz_type", params.bizType);
                                trackMap.put("biz_scene", params.bizScene);
                                trackMap.put("umiPubSession", params.umiMissionId);
                                trackMap.put("missionID", params.missionId);
                                // Records whether this page produced a bitmap; one event is sent
                                // for each page sent to renderImage.
                                trackMap.put("success", (result != null) + "");
                                TPUTUtil.trackCustomEvent("Page_Taopai", "edit_image_synthesis", trackMap);

                                synchronized (lock) {
                                    if (result != null) {
                                        composed.add(image);
                                    }
                                    if (composed.size() == pages.size() || getCompleted() + composed.size() == pages.size()) {
                                        Collections.sort(composed);
                                        deliver(composed, callback);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void deliver(final List<Image> composed, final EffectManagerExportCallback callback) {
        // The same list instance is handed over, and it is posted rather than called directly so
        // the callback runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComposed(composed);
            }
        });
    }

    private static List<LabelItem> collectLabels(LabelGroup labelGroup) {
        List<LabelItem> labels = new ArrayList<>();
        // Only SinglePointTouchView children become labels, kept in child order, so later children
        // are drawn over earlier ones.
        for (int run = 0, len = labelGroup.getChildCount(); run < len; run++) {
            View child = labelGroup.getChildAt(run);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView labelView = (SinglePointTouchView)child;
                LabelItem item = new LabelItem();
                item.matrix = labelView.getImageMatrix();
                item.bitmap = labelView.getImageBitmap();
                item.position = labelView.getLeftTopCoordinate();
                labels.add(item);
            }
        }
        return labels;
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    /**
     * Fetches the page at export size, applies the filter if there is one, then draws mosaic,
     * strokes and labels. When the drawable has no bitmap, the filter returns null, or the fetch
     * errors, the callback receives null.
     */
    public void renderImage(final ImageMultipleEditFragment.PageItem page, final int index, final EffectManagerCropCallback callback) {
        //合成滤镜和涂鸦+标签
        String renderSource = page.image.getRegularPath();
        BitmapSize size = ImageUtils2.getExportSize(context);
        // Requested at the export size from ImageUtils2; the scale factors in renderLabels come
        // from whatever size the fetched bitmap actually has.
        ImageFacade.fetchBitmap(renderSource,
                new ImageOptions.Builder()
                .size(size.getWidth(), size.getHeight())
                .build())

                .subscribe(drawable -> {
                    final Bitmap bitmap = drawable.getBitmap();
                    if (bitmap == null) {
                        callback.onRendered(null);
                        return;
                    }

                    if (saveToFile) {
                        // hashCode here is this EffectManager's, since a lambda has no instance of
                        // its own; adding the index gives pages fetched in the same millisecond
                        // different names.
                        String fileName = String.valueOf((System.currentTimeMillis() + index + hashCode()));
                        page.pageKey = ImageFileStore.saveBitmap(context, bitmap, fileName);
                    }

                    //如果设置了滤镜资源, 执行滤镜绘制方式
                    if (page.image.getFilterRes() != null && page.image.getFilterRes().dir != null) {
                        final ImageExporter exporter = new ImageExporter.Builder()
                                .setFilter(page.image.getFilterRes())
                                .setBitmap(bitmap)
                                .build(context);
                        exporter.setCallback(new ImageExporter.BitmapCallback() {
                            @Override
                            public void onResult(Bitmap result) {
                                if (result == null) {
                                    // The exporter is released on both paths, in the success case
                                    // after renderLabels has copied the filtered result.
                                    exporter.release();
                                    callback.onRendered(null);
                                    return;
                                }

                                // recycle is true because the filtered bitmap is created here; the
                                // fetched bitmap below is passed with false and is never recycled
                                // in this class.
                                renderLabels(page, callback, result, true);

                                exporter.release();
                            }
                        });
                        exporter.refresh();
                        // Return here because the filtered path finishes asynchronously in
                        // onResult.
                        return;
                    }

                    renderLabels(page, callback, bitmap, false);
                }, throwable -> callback.onRendered(null));
    }

    /**
     * 绘制原图 + 马赛克 + 涂鸦 + 贴纸
     *
     */
    private void renderLabels(ImageMultipleEditFragment.PageItem page, EffectManagerCropCallback callback, Bitmap bitmap, boolean recycle) {
        boolean rendered = false;
        try {
            LabelGroup labelGroup = page.getLabelGroup();

            FeatureGPUImageView gpuImageView = page.getGpuImageView();
            // A mutable ARGB_8888 copy is needed because the canvas draws into it; the input
            // bitmap itself is never drawn on.
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(newBitmap);

            // Mosaic, strokes and labels are drawn in the edit view's coordinates, so the canvas
            // is scaled by bitmap size over view size. Example: a 1080 x 1440 bitmap on a 540 x
            // 720 view scales by 2 on both axes, so a stroke point at (100, 50) lands at (200,
            // 100).
            float scaleSize = ((float)bitmap.getWidth()) / gpuImageView.getWidth();

            float sy = ((float)bitmap.getHeight()) / gpuImageView.getHeight();

            canvas.scale(scaleSize, sy);
            // The input can be recycled once it is copied, but only when it came from the filter.
            if (bitmap != null && recycle) {
                bitmap.recycle();
            }
            // 绘制马赛克
            MosaicTool mosaicFeature = gpuImageView.getMosaicFeature();
            if (mosaicFeature != null) {
                Bitmap tempMosaic = mosaicFeature.getResultBitmap();
                if (tempMosaic != null) {
                    canvas.drawBitmap(tempMosaic, 0, 0, null);
                }
            }
            // 绘制涂鸦特性
            GraffitiTool graffitiFeature = gpuImageView.getGraffitiFeature();
            if (null != graffitiFeature) {
                List<GraffitiTool.Stroke> strokes = graffitiFeature.getStrokes();
                if (!CollectionUtils.isEmpty(strokes)) {
                    for (GraffitiTool.Stroke stroke : strokes) {
                        canvas.drawPath(stroke.getPath(), stroke.getPaint());
                    }
                    // Graffiti is recorded as used only when at least one stroke was drawn.
                    EditStatistics.ExternalEvents.setGraffitiUsed(true);
                }
            }

            // 对贴图标签进行绘制处理
            List<LabelItem> labels = collectLabels(labelGroup);
            // With no labels the composite is already final, so it is delivered without the label
            // pass.
            if (labels.isEmpty()) {
                //没有图片资源, 可以快速返回
                rendered = true;
                callback.onRendered(newBitmap);
                // capture(null) runs after delivery on both success paths.
                gpuImageView.capture(null);
                return;
            }

            EditStatistics.ExternalEvents.setLabelUsed(true);
            // 绘制标签转换
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            for (LabelItem label : labels) {
                // save and restore around each label keep one label's translation from shifting
                // the next.
                canvas.save();
                canvas.translate(label.position.x, label.position.y);
                canvas.drawBitmap(label.bitmap, label.matrix, paint);
                canvas.restore();
            }
            // rendered is set before the callback, so an exception thrown by the callback or by
            // capture cannot send a second result from the catch block.
            rendered = true;
            callback.onRendered(newBitmap);
            gpuImageView.capture(null);
        }
        catch (Exception e) {
            e.printStackTrace();
            // On an exception before delivery, the unlabelled input is delivered instead of the
            // composite, as a copy when the input is not ours to recycle.
            if (!rendered) {
                callback.onRendered(bitmap.isRecycled() ? null
                        : recycle ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false));
            }
        }
        catch(OutOfMemoryError e){
            // Running out of memory delivers null, with no attempt at another copy.
            e.printStackTrace();
            callback.onRendered(null);
        }

    }


    /**
     * One sticker as read from its view: the bitmap, its transform, and its top-left position
     * within the edit view.
     */
    public static class LabelItem {

        public Matrix matrix;
        public Bitmap bitmap;
        public Point position;

    }

    /**
     * Receives the sorted composed images on the handler's thread; skipped and failed pages are
     * absent from the list.
     */
    public interface EffectManagerExportCallback {

        void onComposed(List<Image> images);

    }

    /**
     * Receives the rendered bitmap, or null when the page could not be rendered.
     */
    public interface EffectManagerCropCallback {

        void onRendered(Bitmap result);

    }


}
