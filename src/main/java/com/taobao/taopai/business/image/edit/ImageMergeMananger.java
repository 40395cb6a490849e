/*
 * Turns a list of edited images into image files in the disk cache. mearge queues one capture per
 * input. captureBitmap decodes the file and may run a filter exporter on it. mergeImage then reads
 * the image's draft to find paster, graffiti and mosaic layers and asks the module manager to
 * render each one. Once every layer has called back, mergeModule draws them onto a copy of the
 * bitmap. Per-image state lives in maps keyed by the input index, and the finished list reaches
 * the listener through mHandler after every input has either succeeded or counted an error.
 */
package com.taobao.taopai.business.image.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.image.external.BitmapSize;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.export.ImageExporter;
import com.taobao.taopai.business.image.util.ImageUtils2;
import com.taobao.taopai.business.project.ProjectStore;
import com.taobao.taopai.business.project.json.Project1;
import com.taobao.taopai.container.image.EditorImageModuleManager;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.logging.Log;
import com.taobao.pelrerix_opensdk.publish4.crop.disk.DiskLruCacheHelper;
import com.taobao.tixel.dom.DomNodeList;
import com.taobao.tixel.dom.Node2;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because the per-index maps use HashMap with Integer keys.
 */
@SuppressLint("UseSparseArrays")
public class ImageMergeMananger {

    private Context mContext;
    private TaopaiParams mParams;
    private EditorImageModuleManager mModuleManager;
    /**
     * The Handler is bound to the looper of the thread that constructs this object, so that thread
     * receives the filtered-bitmap merges and the final listener call.
     */
    private Handler mHandler = new Handler();
    /**
     * These hold the overlay size for whichever image mergeImage processed last, and are
     * overwritten for each image.
     */
    private int mMeargeWidth, mMeargeHeight;
    public static final String TAOPAI_DRAFT_DIR_NAME = "taopai_draft";

    /**
     * This counts inputs that produced no bitmap during the current mearge call. The accessors
     * synchronize because capture callbacks can run on different threads.
     */
    private volatile int errorNum = 0;

    synchronized void addErrorNum() {
        errorNum++;
    }

    synchronized int getErrorNum() {
        return errorNum;
    }

    public EditorImageModuleManager getModuleManager() {
        return mModuleManager;
    }

    public ImageMergeMananger(Context context, TaopaiParams params, EditorImageModuleManager moduleManager) {
        mContext = context;
        mParams = params;
        mModuleManager = moduleManager;
    }

    public interface CompleteListener {
        void onComplete(List<Image> list);
    }

    /**
     * This guards mHandledList and the completion check inside mearge, because capture callbacks
     * may run at the same time.
     */
    private Object mLockObj = new Object();

    /**
     * Starts one capture per input image on AsyncTask's shared serial executor, so the captures
     * start one at a time in list order. The listener gets the successful Images sorted by
     * sequence, posted to the handler's thread. The listener fires only when every input has
     * either produced an image or counted an error. A failed load or a null filtered bitmap counts
     * as an error.
     */
    public void mearge(List<MediaImage> mediaMetas, CompleteListener listener) {
        final List<Image> mHandledList = new ArrayList<>();

        // The count is reset here, so a second mearge that starts before the first one finishes
        // shares and resets the same counter.
        errorNum = 0;

        // With an empty list no task is queued and the listener is never called.
        for (int i = 0; i < mediaMetas.size(); i++) {
            MediaImage metas = mediaMetas.get(i);
            final Image image = new Image();
            image.setSequence(i);
            // The index doubles as the key for the per-image maps in mergeImage, so each input
            // gets its own slot.
            final int finalI = i;
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    captureBitmap(metas, finalI, new CaptureCallback() {
                        @Override
                        public void onCaptured(Bitmap output) {

                            if (output == null) {
                                addErrorNum();
                            } else {
                                // The name is the current time in milliseconds plus the anonymous
                                // callback's hash code, summed as a long and turned into a decimal
                                // string.
                                String fileName = String.valueOf(System.currentTimeMillis() + hashCode());
                                String path = DiskLruCacheHelper.syncStoreBitmap(mContext, output, fileName);
                                image.setPath(path);
                                image.setOriginalPath(metas.getRegularPath());
                                // Only the stored path is kept in the Image, so the merged bitmap
                                // is released at once.
                                output.recycle();
                            }

                            synchronized (mLockObj) {
                                if (output != null) {
                                    mHandledList.add(image);
                                }
                                // The check fires once successes plus errors equal the input
                                // count. Example: with 3 inputs, 1 error and 2 images, 1 + 2 = 3
                                // and the listener is called.
                                if (mHandledList.size() == mediaMetas.size() || getErrorNum() + mHandledList.size() == mediaMetas.size()) {
                                    Collections.sort(mHandledList);
                                    runOnMainThread(mHandledList, listener);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private void runOnMainThread(List<Image> result, CompleteListener listener) {
        // The same list object passed to the listener is the one built up under mLockObj.
        mHandler.post(() -> listener.onComplete(result));
    }

    /**
     * Loads the image at the size returned by ImageUtils2.getSize. If a filter with a dir is set, it is
     * applied first, and then the paster, graffiti and mosaic layers from the draft are merged. A
     * null bitmap or a load error calls captureCallback with null.
     */
    public void captureBitmap(MediaImage metas, int index, CaptureCallback captureCallback) {


        String imageFilePath = metas.getRegularPath();
        // The decode size comes from ImageUtils2 for this context, not from the file's own
        // dimensions.
        BitmapSize size = ImageUtils2.getSize(mContext);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.size(size.getWidth(), size.getHeight());
        final ImageOptions options = builder.build();
        ImageSupport.getImageBitmap(imageFilePath, options)
                .subscribe(imageResult -> {
                    Bitmap bitmap = imageResult.getBitmap();
                    if (bitmap == null) {
                        captureCallback.onCaptured(null);
                        return;
                    }
                    //增加滤镜
                    if (metas.getFilterRes() != null && metas.getFilterRes().dir != null) {
                        ImageExporter.Builder exporterBuilder = new ImageExporter.Builder();
                        exporterBuilder.setFilter(metas.getFilterRes());
                        exporterBuilder.setBitmap(bitmap);
                        ImageExporter imageExporter = exporterBuilder.build(mContext);
                        imageExporter.setCallback(filterBitmap -> {
                            if (filterBitmap == null) {
                                imageExporter.release();
                                captureCallback.onCaptured(null);
                                return;
                            }

                            // Filtered results are merged on the handler's thread, while the
                            // unfiltered path merges on whichever thread the image subscription
                            // delivers to.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mergeImage(metas, captureCallback, index, filterBitmap, true);
                                    // The exporter is released only after mergeImage returns,
                                    // because mergeImage uses the filtered bitmap it produced.
                                    imageExporter.release();
                                }
                            });
                        });
                        imageExporter.refresh();
                    } else {
                        // isAdded is false here, so mergeModule will not recycle this decoded
                        // bitmap.
                        mergeImage(metas, captureCallback, index, bitmap, false);
                    }

                }, e -> {
                    // A load error reports null, which mearge counts as an error.
                    captureCallback.onCaptured(null);
                });
    }

    /**
     * Maps each index to the number of module callbacks still outstanding for it. It reaches zero
     * when every module has answered.
     */
    Map<Integer, Integer> mBitmapCountMap = new HashMap<Integer, Integer>();

    /**
     * 合成贴图、涂鸦或马赛克模块
     *
     * @param metas
     * @param captureCallback
     * @param index
     * @param sourceBitmap
     * @param isAdded         兼容滤镜未生效问题 如果已生效 需要释放Bitmap内存
     */
    private void mergeImage(MediaImage metas, CaptureCallback captureCallback, int index, Bitmap sourceBitmap, boolean isAdded) {
        try {
            // Fresh maps replace any left from earlier work on the same index.
            mModuleBitmapMaps.put(index, new LinkedHashMap<String, Bitmap>());
            mModuleObjectMaps.put(index, new LinkedHashMap<String, Object>());

            // A non-zero layout size means the overlays are rendered at the editor's layout size.
            // Otherwise they are rendered at the bitmap's own size.
            if (metas.getLayoutWidth() != 0 && metas.getLayoutheight() != 0) {
                mMeargeWidth = metas.getLayoutWidth();
                mMeargeHeight = metas.getLayoutheight();
            } else {
                mMeargeWidth = sourceBitmap.getWidth();
                mMeargeHeight = sourceBitmap.getHeight();
            }

            // With no draft id, the module map stays empty and the check below returns the source
            // bitmap unchanged.
            if (metas.getDraftId() != null && !"".equals(metas.getDraftId())) {
                Project1 mPc = getProject(mParams.bizScene, metas.getDraftId());
                if (mPc == null) {
                    // A draft that cannot be read leaves the image without overlays instead of
                    // failing it.
                    captureCallback.onCaptured(sourceBitmap);
                    return;
                }
                try {
                    // Tracks are only inspected when the root is a TrackGroup, and each child node
                    // is cast to Track.
                    if (mPc.rootTrack instanceof TrackGroup) {//检测root轨道
                        List<PasterTrack> inEffectList = new ArrayList<>();
                        DomNodeList<? extends Node2> mPcTrackList = mPc.rootTrack.getChildNodes();
                        for (Node2 node : mPcTrackList) {
                            Track tmp = (Track) node;
                            if (tmp instanceof ImageTrack) {
                                if (tmp.getExtras() != null) {
                                    String tagInfo = tmp.getExtras().get("draft_key_tag");
                                    if (!TextUtils.isEmpty(tagInfo)) {
                                        List<Tag> list = JSON.parseArray(tagInfo, Tag.class);
                                    }
                                }
                            } else if (tmp instanceof TrackGroup) {//特效父节点
                                // Every child of a nested TrackGroup is cast to PasterTrack.
                                // Children of all such groups collect into one list stored under
                                // "Paster".
                                DomNodeList<? extends Node2> pasterTracks = tmp.getChildNodes();
                                for (Node2 p : pasterTracks) {
                                    inEffectList.add((PasterTrack) p);
                                }
                                //贴图
                                mModuleObjectMaps.get(index).put("Paster", inEffectList);
                            } else if (tmp instanceof FilterTrack) {
                                if (tmp.getExtras() != null) {//滤镜
                                    String filterInfo = tmp.getExtras().get("draft_key_filter_info");
                                    if (!TextUtils.isEmpty(filterInfo) && !"null".equals(filterInfo)) {
                                        FilterRes1 filterResparse = JSON.parseObject(filterInfo, FilterRes1.class);
                                    }
                                }
                            } else if (tmp instanceof DrawingTrack) {
                                //涂鸦
                                if ("draft_key_graffiti".equals(tmp.getName())) {
                                    mModuleObjectMaps.get(index).put("Graffiti", tmp);
                                }
                                //马赛克
                                else if ("draft_key_mosaic".equals(tmp.getName())) {
                                    mModuleObjectMaps.get(index).put("Mosaic", tmp);
                                }
                            }
                        }
                    }
                } catch (Throwable t) {
                    // A failure while reading tracks is logged, and the unmerged source bitmap is
                    // returned.
                    Log.e("ImageMergeMananger", "restoreSinglePhotoDraft error", t);
                    captureCallback.onCaptured(sourceBitmap);
                    return;
                }
            }

            // With no module found, the source bitmap is returned as is.
            if (mModuleObjectMaps.get(index).size() <= 0) {
                captureCallback.onCaptured(sourceBitmap);
                return;
            }
            // The counter starts at the number of modules. Each callback lowers it by one, and the
            // bitmap is composed when it reaches zero. Example: Paster and Mosaic set it to 2, and
            // the second callback brings it to 0.
            mBitmapCountMap.put(index, mModuleObjectMaps.get(index).size());
            for (String moduleName : mModuleObjectMaps.get(index).keySet()) {
                // A null placeholder is added per module first, so the draw order in mergeModule
                // follows the order in which modules were found, whatever order their callbacks
                // come in.
                mModuleBitmapMaps.get(index).put(moduleName, null);
                ImageMergeCallback imageMergeCallback = bitmap -> {
                    mModuleBitmapMaps.get(index).put(moduleName, bitmap);
                    mBitmapCountMap.put(index, mBitmapCountMap.get(index) - 1);
                    if (mBitmapCountMap.get(index) == 0) {
                        if (mModuleBitmapMaps.get(index).size() <= 0) {
                            captureCallback.onCaptured(bitmap);
                            return;
                        }
                        mergeModule(sourceBitmap, metas, index, isAdded, captureCallback);
                    }
                };

                // Each module renders at mMeargeWidth by mMeargeHeight and gets the index, so
                // results land in this image's slot.
                boolean isAddBitmap = mModuleManager.merge(moduleName, mContext, index, mMeargeWidth, mMeargeHeight, mModuleObjectMaps.get(index).get(moduleName), imageMergeCallback);
                // A rejected module never calls back, so it is counted here as one that gave no
                // bitmap.
                if (!isAddBitmap) {
                    imageMergeCallback.onMerged(null);
                }
            }


        } catch (Exception e) {
            // Any exception or out-of-memory error here reports null, which mearge counts as an
            // error.
            e.printStackTrace();
            captureCallback.onCaptured(null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            captureCallback.onCaptured(null);
        }
    }

    //模块合并
    Map<Integer, Map<String, Bitmap>> mModuleBitmapMaps = new HashMap<Integer, Map<String, Bitmap>>();
    Map<Integer, Map<String, Object>> mModuleObjectMaps = new HashMap<Integer, Map<String, Object>>();

    /**
     * This composes the rendered module bitmaps over the source and then clears this index's
     * state.
     */
    private void mergeModule(Bitmap sourceBitmap, MediaImage metas, int index, boolean isAdded, CaptureCallback captureCallback) {
        // A mutable copy is made so the overlays can be drawn without touching the source.
        Bitmap tempBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tempBitmap);
        // Overlays are drawn in layout coordinates and scaled onto the source. Example: a
        // 2000px-wide bitmap with a 1000px layout gives scaleX 2.0. Without a layout size the
        // overlays were made at the bitmap's own size, so the scale is 1.
        boolean hasLayout = metas.getLayoutWidth() != 0 && metas.getLayoutheight() != 0;
        float scaleX = hasLayout ? (float) sourceBitmap.getWidth() / metas.getLayoutWidth() : 1f;
        float scaleY = hasLayout ? (float) sourceBitmap.getHeight() / metas.getLayoutheight() : 1f;
        // The scale is applied to the canvas before any overlay is drawn, so each overlay is drawn
        // at origin 0,0 and stretched over the whole image.
        canvas.scale(scaleX, scaleY);

        // The overlays are drawn in the map's insertion order, so later modules are painted on
        // top. Null results from rejected modules are skipped.
        for (Bitmap bitmap : mModuleBitmapMaps.get(index).values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
                // Each overlay is recycled once drawn, because the composed copy now holds its
                // pixels.
                bitmap.recycle();
            }
        }
        // The per-index entries are removed so the maps do not keep finished images.
        // mBitmapCountMap is left at zero.
        mModuleObjectMaps.remove(index);
        mModuleBitmapMaps.remove(index);
        captureCallback.onCaptured(tempBitmap);
        // Only the filter exporter's output is recycled here. The decoded bitmap from the
        // unfiltered path is left to its owner.
        if (sourceBitmap != null && isAdded) {
            sourceBitmap.recycle();
        }
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    @Nullable
    private Project1 getProject(String bizScene, String projectId) {
        // The draft folder is looked up under the app data directory for this business scene and
        // draft id.
        File drafDir = getDraftDir(mContext, bizScene, projectId);
        final ProjectStore builder;
        try {
            builder = ProjectStore.open(drafDir);
            // A draft that cannot be opened or parsed is logged and yields null, and mergeImage
            // then skips the overlays.
            return builder.getProject();
        } catch (Exception e) {
            Log.d("ImageMergeMananger", "restorePhotoDraft read draft error", e);
        }
        return null;
    }

    @Nullable
    public static File getDraftDir(Context context, String bizScene, String draftId) {
        // The path built is dataDir/taopai_draft/bizScene/draftId.
        File appRoot = ContextCompat.getDataDir(context);
        File draftDirRoot = new File(appRoot, TAOPAI_DRAFT_DIR_NAME);
        File dstDir = new File(draftDirRoot, bizScene);

        dstDir = new File(dstDir, draftId);
        // Returns null when the draft folder is missing. ProjectStore.open then receives null, and
        // any exception it throws is logged by getProject, which then returns null.
        if (dstDir.exists()) {
            return dstDir;
        }
        dstDir = null;
        return dstDir;
    }
}
