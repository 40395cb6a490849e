/*
 * Starts image requests for ImageViews through the Phenix singleton and reports the outcome
 * through the listeners in the load parameters. Type 4 requests only read the disk cache on a pool
 * thread and hand back the raw stream. All other requests cancel the view's previous ticket,
 * rewrite the URL for size, quality and scheme, and configure placeholders, an error image and
 * bitmap processors (EXIF correction, rounded corners). The new ticket is stored in the view's
 * tag. Two static collections are shared with ExifBitmapProcessor: URLs flagged in sExifUrlSet
 * have their EXIF orientation captured into sExifUrlMap by a global encoded-data inspector,
 * installed on the first load call that reaches it, and the processor reads that orientation back
 * when the disk cache has no copy.
 */
package com.alibaba.mobileim.imageloader.phenixloader;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageEffect;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.fundamental.widget.image.load.RoundedCornersImageEffect;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.decode.EncodedDataInspector;
import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.PhenixTicket;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class CommonImageLoader implements IImageLoader<Void> {
    /**
     * Static and overwritten by every decideUrl call, so it holds only the config of the most
     * recent request across all instances.
     */
    private static ImageStrategyConfig mConfig;
    /**
     * Created lazily by getGreyColorFilter and then reused for every grey request.
     */
    private static ColorMatrixColorFilter greyColorFilter;
    /**
     * URLs whose encoded data the inspector should examine for EXIF orientation; load adds to it,
     * and the inspector and the success callback remove from it.
     */
    public static Set<String> sExifUrlSet = Collections.synchronizedSet(new HashSet<String>());
    /**
     * EXIF orientation per URL, written by the inspector and read and removed by
     * ExifBitmapProcessor when the disk cache has no copy of the image.
     */
    public static Map<String, Integer> sExifUrlMap = Collections.synchronizedMap(new HashMap<String, Integer>());

    /**
     * Returns null on every path; results arrive only through loadParmas.succListener and
     * failListener, and nothing is reported when the view is null or the URL is empty.
     */
    @Override
    public Void load(final ImageView view, final String url, final IImageLoader.LoadParmas loadParmas) {
        // Type 1 is the default whenever loadParmas.object is not an IMImageViewConfig.
        int imageType = 1;
        if(loadParmas.object instanceof  IMImageViewConfig){
            imageType = ((IMImageViewConfig)loadParmas.object).imageType;
            // type 4: only read the raw data from the disk cache
            if(imageType == 4){
                // Both listeners are invoked on the pool thread, not the caller's thread; the
                // stream is handed to the success listener unread and is not closed here.
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable(){
                    @Override
                    public void run() {
                        ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                        if (responseData != null) {
                            final InputStream inputStream = responseData.inputStream;
                            if (loadParmas.succListener != null) {
                                loadParmas.succListener.onSuccess(view, url, null, true, inputStream);
                            }
                        } else {
                            if (loadParmas.failListener != null) {
                                // A null disk-cache response is reported as failure code -1, with
                                // no network fetch attempted.
                                loadParmas.failListener.onFail(view, url, -1);
                            }
                        }

                    }
                });
                return null;
            }
        }
        final int localImageType = imageType;
        final WXImageStrategy strategy = new WXImageStrategy();
        // Translates the strategy's finish callback into the caller's listeners; on success the
        // original URL is dropped from sExifUrlSet.
        strategy.setImageListener(new WXImageStrategy.ImageListener() {
            @Override
            public void onImageFinish(String s, ImageView imageView, boolean result, Map extra) {
                if (result) {
                    sExifUrlSet.remove(s);
                    if (loadParmas.succListener != null) {
                        // Relies on WXSucPhenixListener storing a WeakReference under the key
                        // drawable; if the drawable has already been collected, onSuccess is still
                        // called with a null drawable.
                        WeakReference<Drawable> drawableWeakReference = (WeakReference<Drawable>) extra.get("drawable");
                        if (drawableWeakReference != null) {
                            Drawable drawable = drawableWeakReference.get();
                            if (drawable != null) {
                                loadParmas.succListener.onSuccess(imageView, s, drawable, true);
                                return;
                            }
                        }
                        loadParmas.succListener.onSuccess(imageView, s, null, true);
                    }

                } else {
                    if (loadParmas.failListener != null) {
                        loadParmas.failListener.onFail(imageView, s, -1);
                    }

                }
            }
        });
        if (view != null) {
            {
                // The ticket stored at the end of the previous load on this view is cancelled, so
                // a late result for an older URL cannot overwrite the image requested now.
                if (view.getTag(R.id.phenix_tag) instanceof PhenixTicket) {
                    Phenix.instance().cancel((PhenixTicket) view.getTag(R.id.phenix_tag));
                }
                // The default resource is shown at once, before the empty-URL check, so it also
                // stays visible when no fetch follows.
                if (loadParmas.defaultId > 0) {
                    view.setImageResource(loadParmas.defaultId);
                }
                if (TextUtils.isEmpty(url)) {
                    if (loadParmas.defaultDrawable != null) {
                        view.setImageDrawable(loadParmas.defaultDrawable);
                    }
                } else {
                    WXImageQuality imageQuality = WXImageQuality.HIGH;
                    // Quality 2 selects ORIGINAL, which makes getImageRealURL return the URL
                    // unchanged; any other value selects HIGH, which maps to q90 in getConfig.
                    if (loadParmas.imageQuality == 2) {
                        imageQuality = WXImageQuality.ORIGINAL;
                    }
                    // check real url
                    String realUrl = getImageRealURL(view, url, imageQuality, strategy);
                    // invoke placeholder
                    if (!TextUtils.isEmpty(strategy.placeHolder)) {
                        Phenix.instance().load(strategy.placeHolder).fetch();
                    }
                    // final bitmap
                    if (!realUrl.startsWith("http") && !realUrl.startsWith("file://") && !realUrl.contains("alicdn") && !realUrl.contains("taobaocdn")) {
                        realUrl = SchemeInfo.wrapFile(realUrl);
                    }else if(!realUrl.startsWith("http") && !realUrl.startsWith("file://") && (realUrl.contains("alicdn") || realUrl.contains("taobaocdn"))){
                        // Scheme-less CDN URLs get a scheme prepended; a single slash is added
                        // only when realUrl does not already start with "//".
                        realUrl = (realUrl.startsWith("//") ? "http:" : "http:/")+realUrl;
                    }
                    PhenixCreator creator = null;
                    // Explicit limits are used only when both are positive; otherwise the size
                    // limit is taken from the view.
                    if (loadParmas.limitWidth > 0 && loadParmas.limitHeight > 0) {
                        creator = Phenix.instance().load(realUrl)
                                .secondary(strategy.placeHolder).limitSize(view, loadParmas.limitWidth, loadParmas.limitHeight).notSharedDrawable(true);
                    } else {
                        creator = Phenix.instance().load(realUrl)
                                .secondary(strategy.placeHolder).limitSize(view).notSharedDrawable(true);
                    }
                    // The listeners receive the caller's URL rather than realUrl, so callbacks
                    // report the address the caller passed in.
                    creator.succListener(new WXSucPhenixListener(strategy, view, url, localImageType, loadParmas.grey));
                    creator.failListener(new WXFailPhenixListener(strategy, view, url));
                    if (loadParmas.defaultId > 0) {
                        creator.placeholder(loadParmas.defaultId);
                    }
                    // A positive defaultId takes precedence; defaultDrawable is used as
                    // placeholder only when no resource id is given.
                    if (loadParmas.defaultId <= 0 && loadParmas.defaultDrawable != null) {
                        creator.placeholder(loadParmas.defaultDrawable);
                    }
                    if (loadParmas.errorId > 0){
                        creator.error(loadParmas.errorId);
                    }
                    // The EXIF processor is added first, so orientation is corrected before any
                    // rounded-corner processor in the array runs.
                    List<BitmapProcessor> bitmapProcessorList = new ArrayList();
                    if(loadParmas.considerExif) {
                        bitmapProcessorList.add(new ExifBitmapProcessor());
                        if(url.startsWith("http")) {
                            // The rewritten realUrl is stored, and only when the caller's URL
                            // starts with http, so local files never go through the inspector and
                            // are read by ExifBitmapProcessor from their path.
                            sExifUrlSet.add(realUrl);
                        }
                    }
                    if (loadParmas.effectList != null && loadParmas.effectList.size() > 0) {
                        // Only RoundedCornersImageEffect entries become processors; other effect
                        // types are ignored.
                        for (IImageEffect effect : loadParmas.effectList) {
                            if (effect instanceof RoundedCornersImageEffect) {
                                RoundedCornersImageEffect imageEffect = (RoundedCornersImageEffect) effect;
                                bitmapProcessorList.add(new RoundedCornersBitmapProcessor(imageEffect.mTargetWidth, imageEffect.mTargetHeight, imageEffect.mRadius, 0));
                            }
                        }
                    } else if(view instanceof CeHeadImageView){
                        CeHeadImageView ceHeadImageView = (CeHeadImageView)view;
                        // Head size is passed as both width and height, so the output is square.
                        bitmapProcessorList.add(new CellRoundedCornersBitmapProcessor(ceHeadImageView.getHeadSize(), ceHeadImageView.getHeadSize(), ceHeadImageView.getHeadRadius()));
                    }
                    if (loadParmas.skipCache) {
                        creator.skipCache();
                    }
                    if (bitmapProcessorList.size() > 0) {
                        BitmapProcessor[] bitmapProcessors = new BitmapProcessor[bitmapProcessorList.size()];
                        creator.bitmapProcessors(bitmapProcessorList.toArray(bitmapProcessors));
                    }
                    // Installed once on the Phenix singleton and kept for every later request; if
                    // some other inspector is already registered, this EXIF capture never runs.
                    if(Phenix.instance().getEncodedDataInspector() == null){
                        Phenix.instance().setEncodedDataInspector(new EncodedDataInspector(){
                            @Override
                            public EncodedData inspectEncodedData(String url, EncodedData data) {
                                // Removing the URL first means each addition to the set triggers
                                // at most one inspection.
                                if(sExifUrlSet.contains(url)) {
                                    sExifUrlSet.remove(url);
                                    ResponseData responseData = Phenix.instance().fetchDiskCache(null, url, 0, false);
                                    // Orientation is recorded only when the disk cache has no
                                    // copy, since ExifBitmapProcessor reads EXIF straight from the
                                    // disk cache whenever it can.
                                    if (responseData == null) {
                                        // type 3: stream data, type 1: byte buffer
                                        if (data.type == 3) {
                                            // Reading the stream consumes it, so the bytes are
                                            // kept and wrapped in a new byte-based EncodedData for
                                            // the decoder that follows.
                                            InputStream is = data.inputStream;
                                            if (is != null) {
                                                byte[] bytes = null;
                                                try {
                                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                    // Example: a 10,000-byte stream is copied in three
                                                    // reads of 4096, 4096 and 1808 bytes.
                                                    byte[] buffer = new byte[4096];
                                                    int len;
                                                    while ((len = is.read(buffer)) != -1) {
                                                        bos.write(buffer, 0, len);
                                                    }
                                                    bytes = bos.toByteArray();
                                                    ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(bytes));
                                                    // A missing orientation tag is treated as
                                                    // normal orientation.
                                                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                                    sExifUrlMap.put(url, orientation);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                data = new EncodedData(bytes,0,bytes.length);
                                            }
                                        } else if (data.type == 1) {
                                            try {
                                                // Byte-buffer data is read through a separate stream
                                                // and returned unchanged.
                                                ExifInterface exifInterface = new ExifInterface(new ByteArrayInputStream(data.bytes));
                                                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                                sExifUrlMap.put(url, orientation);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }
                                return data;
                            }
                        });
                    }
                    // The returned ticket is stored for the cancel step at the start of the next
                    // load on this view.
                    view.setTag(R.id.phenix_tag, creator.fetch());
                }
            }
        }
        return null;
    }

    /**
     * @param view    指定imageView
     * @param url     指定url
     * @param quality 图片质量
     * @param result  图片策略
     * @return real url
     */
    public String getImageRealURL(ImageView view, String url, WXImageQuality quality, WXImageStrategy result) {
        String rel = null;
        // for local drawable
        if (view == null || TextUtils.isEmpty(url) || quality == WXImageQuality.ORIGINAL) {// not found view
            // With no view, an empty URL or ORIGINAL quality the URL is returned as given;
            // otherwise decideUrl rewrites it using the strategy's sharpen flag.
            return url;
        }
        // check configuration @{
        rel = decideUrl(view, url, result.isSharpen, quality);
        return rel;
    }

    /**
     * Layout params are preferred over measured size, and their width and height may be the
     * negative constants MATCH_PARENT (-1) or WRAP_CONTENT (-2), which are passed to
     * ImageStrategyDecider unchanged; without params, a view not yet laid out gives 0 by 0.
     */
    public String decideUrl(final ImageView imageView, String url, boolean needSharpen, WXImageQuality imageQuality) {
        mConfig = getConfig(needSharpen, imageQuality);
        if (mConfig != null) {
            int targetHeight = 0;
            int targetWidth = 0;
            if (imageView.getLayoutParams() != null) {
                targetHeight = imageView.getLayoutParams().height;
                targetWidth = imageView.getLayoutParams().width;
            } else {
                targetHeight = imageView.getHeight();
                targetWidth = imageView.getWidth();
            }
            url = ImageStrategyDecider.decideUrl(url, targetWidth, targetHeight, mConfig);
            return url;
        }
        return url;
    }

    /**
     * Maps null or NORMAL to q75, LOW to q50, HIGH to q90 and ORIGINAL to non; for example HIGH
     * without sharpening builds the weapp config with q90.
     */
    private ImageStrategyConfig getConfig(boolean needSharpen, WXImageQuality imageQuality) {
        ImageStrategyConfig config = null;
        ImageQuality quality = ImageQuality.q75;
        if (imageQuality == null || imageQuality == WXImageQuality.NORMAL) {
            quality = ImageQuality.q75;
        } else if (imageQuality == WXImageQuality.LOW) {
            quality = ImageQuality.q50;
        } else if (imageQuality == WXImageQuality.HIGH) {
            quality = ImageQuality.q90;
        } else if (imageQuality == WXImageQuality.ORIGINAL) {
            quality = ImageQuality.non;
        }
        if (needSharpen) {
            config = ImageStrategyConfig.newBuilderWithName("weappsharpen", 70).setFinalImageQuality(quality).build();
        } else {
            config = ImageStrategyConfig.newBuilderWithName("weapp", 70).setFinalImageQuality(quality).build();
        }
        return config;
    }

    // 异步请求图片成功与失败的回调
    static class WXSucPhenixListener implements IPhenixListener<SuccPhenixEvent> {
        /**
         * Must match the key the strategy listener in load reads from the extra map.
         */
        private static final String DRAWABLE_KEY = "drawable";
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;
        private int mImageType;
        private boolean mGrey;

        WXSucPhenixListener(WXImageStrategy strategy, ImageView view, String url, int imageType, boolean grey) {
            this.mImageStrategy = strategy;
            this.mImageView = view;
            this.mUrl = url;
            mImageType = imageType;
            mGrey = grey;
        }

        /**
         * Intermediate events still update the view, but only the final event notifies the
         * strategy listener.
         */
        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            Drawable drawable = event.getDrawable();
            if (drawable != null) {
                // image types 2 and 0 keep animations playing, others stop them
                if (drawable instanceof AnimatedImageDrawable && (mImageType == 2 || mImageType == 0)) {
                    ((AnimatedImageDrawable) drawable).setMaxLoopCount(0);
                } else if (drawable instanceof AnimatedImageDrawable && mImageType != 2 && mImageType != 0) {
                    ((AnimatedImageDrawable) drawable).stop();
                }
                if (mGrey) {
                    // Example: the matrix sets each of red, green and blue to 0.3R + 0.6G + 0.1B
                    // and keeps alpha, so pure red (255, 0, 0) becomes grey (76.5, 76.5, 76.5).
                    drawable.setColorFilter(getGreyColorFilter());
                }
                // With a positive blur radius the drawable is not put on the view here.
                if (mImageStrategy.blurRadius <= 0) {
                    mImageView.setImageDrawable(drawable);
                }
                if (!event.isIntermediate() && mImageStrategy.getImageListener() != null) {
                    Map<String, WeakReference<Drawable>> extra = new HashMap<String, WeakReference<Drawable>>();
                    // Held weakly so the result map does not keep the drawable alive after the
                    // view drops it.
                    extra.put(DRAWABLE_KEY, new WeakReference<Drawable>(drawable));
                    mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, true, extra);
                }
            }
            return false;
        }
    }

    static class WXFailPhenixListener implements IPhenixListener<FailPhenixEvent> {
        private WXImageStrategy mImageStrategy;
        private ImageView mImageView;
        private String mUrl;

        WXFailPhenixListener(WXImageStrategy strategy, ImageView view, String url) {
            this.mImageStrategy = strategy;
            this.mImageView = view;
            this.mUrl = url;
        }

        /**
         * The result code is only logged; the strategy listener in load reports every failure to
         * the caller as code -1.
         */
        @Override
        public boolean onHappen(FailPhenixEvent event) {
            if (event != null) {
                WxLog.i("CommonImageLoader", "onHappen code=" + event.getResultCode());
            } else {
                WxLog.i("CommonImageLoader", "onHappen failPhenixEvent is null");
            }
            if (mImageStrategy.getImageListener() != null) {
                mImageStrategy.getImageListener().onImageFinish(mUrl, mImageView, false, null);
            }
            return false;
        }
    }

    private static ColorFilter getGreyColorFilter() {
        if (greyColorFilter == null) {
            float[] colorMatrix = new float[]{0.3f, 0.6f, 0.1f, 0, 0, 0.3f, 0.6f, 0.1f, 0, 0, 0.3f, 0.6f, 0.1f, 0, 0, 0, 0, 0, 1, 0};
            greyColorFilter = new ColorMatrixColorFilter(colorMatrix);
        }
        return greyColorFilter;
    }
}
