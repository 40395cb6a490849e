package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows the image at a URL (http(s), file, content or a plain path). The place
 * holder shows while it loads, the error image when it fails; a later URL replaces an earlier one
 * still loading.
 */
public class TUrlImageView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mUrl;
    private int mPlaceHoldResId;
    private int mErrorResId;
    private Drawable mPlaceHoldForeground;
    private boolean mSkipAutoSize;
    private boolean mSizeInLayoutParams;
    private boolean mAutoRelease = true;
    private boolean mLayoutOptimize;
    private boolean mWhenNullClearImg = true;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the URL with these options (kept for this view's later loads too). */
    public void setImageUrl(String url, com.taobao.uikit.extend.feature.features.PhenixOptions options) {
        setPhenixOptions(options);
        setImageUrl(url);
    }

    public void setImageUrl(String url) {
        if (TextUtils.equals(url, mUrl) && getDrawable() != null) {
            return;
        }
        mUrl = url;
        load(url);
    }

    private void load(String url) {
        if (mPaused && !TextUtils.isEmpty(url)) {
            mLoadHeld = true;
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (mWhenNullClearImg) {
                setImageDrawable(null);
            }
            return;
        }
        if (mPlaceHoldResId != 0) {
            setImageResource(mPlaceHoldResId);
        } else if (mPlaceHoldForeground != null) {
            setImageDrawable(mPlaceHoldForeground);
        }
        final String target = url;
        final String finalUrl = mFinalUrlInspector != null ? mFinalUrlInspector.inspectFinalUrl(url, getWidth(), getHeight()) : url;
        final com.taobao.uikit.extend.feature.features.PhenixOptions options = mPhenixOptions;
        LOADER.execute(() -> {
            final Bitmap bitmap = process(target, decode(finalUrl), options);
            MAIN.post(() -> {
                if (!TextUtils.equals(target, mUrl)) {
                    return;
                }
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    notifySucc(target, bitmap);
                } else {
                    if (mErrorResId != 0) {
                        setImageResource(mErrorResId);
                    }
                    if (mFailEventListener != null) {
                        mFailEventListener.onHappen(new com.taobao.phenix.g.a.a_2(target, mHttpCode, mHttpCode, mHttpMessage));
                    }
                }
            });
        });
    }

    /** Rewrites a URL (with the view's size) just before it is loaded. */
    public interface FinalUrlInspector {
        String inspectFinalUrl(String url, int width, int height);
    }

    private FinalUrlInspector mFinalUrlInspector;

    public void setFinalUrlInspector(FinalUrlInspector inspector) {
        mFinalUrlInspector = inspector;
    }

    public void asyncSetImageUrl(String url) {
        setImageUrl(url);
    }

    public String getImageUrl() {
        return mUrl;
    }

    /** Passes the decoded bitmap through the options' processing steps, in order. */
    private static Bitmap process(String url, Bitmap bitmap, com.taobao.uikit.extend.feature.features.PhenixOptions options) {
        if (bitmap != null && options != null && options.bitmapProcessors != null) {
            for (com.taobao.phenix.bitmap.BitmapProcessor p : options.bitmapProcessors) {
                if (p != null) {
                    bitmap = p.process(url, new com.taobao.phenix.a.d(), bitmap);
                }
            }
        }
        return bitmap;
    }

    private Bitmap decode(String url) {
        mHttpCode = 0;
        mHttpMessage = null;
        try {
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return BitmapFactory.decodeFile(url);
            }
            if ("file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                mHttpCode = conn.getResponseCode();
                mHttpMessage = conn.getResponseMessage();
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            // answered below with the error image
        }
        return null;
    }

    public void setPlaceHoldImageResId(int resId) {
        mPlaceHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        mErrorResId = resId;
    }

    public void setPlaceHoldForeground(Drawable drawable) {
        mPlaceHoldForeground = drawable;
    }

    /** Keep the view's own size instead of sizing it to the image. */
    public void setSkipAutoSize(boolean skip) {
        mSkipAutoSize = skip;
    }

    /** Take the decode size from the layout params. */
    public void enableSizeInLayoutParams(boolean enable) {
        mSizeInLayoutParams = enable;
    }

    /** Drop the image when the view leaves the window. */
    public void setAutoRelease(boolean autoRelease) {
        mAutoRelease = autoRelease;
    }

    public void setEnableLayoutOptimize(boolean enable) {
        mLayoutOptimize = enable;
    }

    /** Fade the image in when it arrives (the stand-in shows it at once). */
    public void setFadeIn(boolean fadeIn) {
    }

    /** Keep the image when the view comes back on screen (the stand-in keeps it anyway). */
    public void keepImageIfShownInLastScreen(boolean keep) {
    }

    public void setWhenNullClearImg(boolean clear) {
        mWhenNullClearImg = clear;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoRelease && mUrl != null && getDrawable() == null) {
            load(mUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAutoRelease && mUrl != null) {
            setImageDrawable(null);
        }
    }

    /**
     * Called once at startup by the image init job. The image loader this view stands in for
     * pauses and resumes its loads with each activity; this view loads directly, so the
     * registration takes note of nothing and does nothing else.
     */
    public static void registerActivityCallback(android.app.Application application) {
    }

    private boolean mPaused;
    private boolean mLoadHeld;

    /** Holds back loading: a URL set while paused loads on resume(). */
    public void pause() {
        mPaused = true;
    }

    /** Loads the URL set while paused, if its image is not shown yet. */
    public void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        if (mUrl != null && (mLoadHeld || getDrawable() == null)) {
            mLoadHeld = false;
            load(mUrl);
        }
    }

    /** Names the module whose loads this view's loads are counted with; this loader has no per-module counts. */
    public void setPriorityModuleName(String moduleName) {
    }

    private com.taobao.phenix.intf.event.IPhenixListener<com.taobao.phenix.intf.event.SuccPhenixEvent> mSuccListener;
    private com.taobao.phenix.g.a.b_2 mSuccEventListener;

    /** Told each time an image has loaded and is shown. */
    public TUrlImageView succListener(com.taobao.phenix.intf.event.IPhenixListener<com.taobao.phenix.intf.event.SuccPhenixEvent> listener) {
        mSuccListener = listener;
        return this;
    }

    /** Told each time an image has loaded and is shown. */
    public TUrlImageView succListener(com.taobao.phenix.g.a.b_2 listener) {
        mSuccEventListener = listener;
        return this;
    }

    private com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.a_2> mFailEventListener;
    private volatile int mHttpCode;
    private volatile String mHttpMessage;

    /** Told each time an image fails to load, with the HTTP code and message of a web image. */
    public TUrlImageView failListener(com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.a_2> listener) {
        mFailEventListener = listener;
        return this;
    }

    private void notifySucc(String url, Bitmap bitmap) {
        if (mSuccListener == null && mSuccEventListener == null) {
            return;
        }
        android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(getResources(), bitmap);
        if (mSuccListener != null) {
            mSuccListener.onHappen(new com.taobao.phenix.intf.event.SuccPhenixEvent(url, drawable));
        }
        if (mSuccEventListener != null) {
            mSuccEventListener.onHappen(new com.taobao.phenix.g.a.g(drawable));
        }
    }

    /** Hands this view to the feature (e.g. RoundFeature), which shapes how it draws. */
    public void addFeature(com.taobao.uikit.feature.features.AbsFeature<? super ImageView> feature) {
        if (feature != null) {
            mFeatures.add(feature);
            feature.setHost(this);
        }
    }

    private final java.util.List<Object> mFeatures = new java.util.ArrayList<>();

    /** The feature of the given class added to this view, or null. */
    public com.taobao.uikit.feature.features.AbsFeature<? super ImageView> findFeature(Class<?> clazz) {
        for (Object f : mFeatures) {
            if (clazz.isInstance(f)) {
                return (com.taobao.uikit.feature.features.AbsFeature<? super ImageView>) f;
            }
        }
        return null;
    }

    /** Takes off every feature added; the view draws and lays out plainly again. */
    public void clearFeatures() {
        mFeatures.clear();
        invalidate();
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        for (Object f : mFeatures) {
            if (f instanceof com.taobao.uikit.feature.callback.CanvasCallback) {
                ((com.taobao.uikit.feature.callback.CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (Object f : mFeatures) {
            if (f instanceof com.taobao.uikit.feature.callback.CanvasCallback) {
                ((com.taobao.uikit.feature.callback.CanvasCallback) f).afterDraw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (Object f : mFeatures) {
            if (f instanceof com.taobao.uikit.feature.callback.LayoutCallback) {
                ((com.taobao.uikit.feature.callback.LayoutCallback) f).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (Object f : mFeatures) {
            if (f instanceof com.taobao.uikit.feature.callback.LayoutCallback) {
                ((com.taobao.uikit.feature.callback.LayoutCallback) f).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    private com.taobao.uikit.extend.feature.features.PhenixOptions mPhenixOptions;

    /** The options passed with this view's loads; their bitmap processors run on each decoded image. */
    public void setPhenixOptions(com.taobao.uikit.extend.feature.features.PhenixOptions options) {
        mPhenixOptions = options;
    }

    /** The CDN strategy for this view's URLs; this view loads URLs as given. */
    public void setStrategyConfig(com.taobao.tao.image.ImageStrategyConfig config) {
    }

    /** The CDN strategy for this view's URLs, as its builder; this view loads URLs as given. */
    public void setStrategyConfig(com.taobao.tao.image.ImageStrategyConfig.Builder config) {
    }
}
