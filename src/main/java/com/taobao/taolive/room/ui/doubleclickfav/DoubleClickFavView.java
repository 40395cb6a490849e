/*
 * Draws the double-click like animation: a main image grows and fades at the touch point while
 * several smaller pop images fly upward in alternating arcs. Images are requested once, at
 * construction, through the download adapter. showDoubleClickFav does nothing until the main image
 * and at least one pop image have arrived. Each call adds a PointFav holding one burst's
 * randomized paths. A main-looper Runnable then advances every live burst about every 16 ms,
 * invalidates the view, and stops rescheduling once all bursts expire.
 */
package com.taobao.taolive.room.ui.doubleclickfav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.DownLoadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DoubleClickFavView extends View {

    private int widthImg;
    private int minHeight;
    private int maxHeight;
    private int minWidth;
    private int maxWidth;
    //主体图片size
    private int widthLike;
    private int heightLike;
    private static final int ANIMATED_TIME = 1500;
    private static final String TAG = "DoubleClickFavView";
    /**
     * Counts clicks to vary how many pops each burst shows. reset sets it back to 0 when the last
     * burst ends and on destroy.
     */
    private int index;


    //主图
    private BitmapDrawable mMainBitmapDrawable;
    private String mMainUrl = TaoLiveConfig.getLiveAnimatedLikeImageUrl();
    private String[] mUrls = TaoLiveConfig.getLiveAnimatedLikePopImages();

    private Handler mHandler;

    /**
     * Iterates over a copy because update removes expired bursts from mPointFavs, which would
     * otherwise break the loop. Removing pending callbacks before reposting keeps a single tick
     * chain, even when showDoubleClickFav posts while a tick is already queued.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            List<PointFav> pointFavList = new ArrayList<>(mPointFavs);
            for (PointFav pointFav : pointFavList) {
                pointFav.update();
            }
            invalidate();
            mHandler.removeCallbacks(mRunnable);
            if (!mPointFavs.isEmpty()) {
                mHandler.postDelayed(mRunnable, 16);
            }
        }
    };

    private List<PointFav> mPointFavs = new ArrayList<>();
    /**
     * Holds the pop images in the order their downloads succeeded. Pop i of every burst uses entry
     * i, so a burst's count must not exceed this list's size.
     */
    private List<BitmapDrawable> mBitmapDrawables = new ArrayList<>();

    /**
     * Holds one burst's animation state: random parameters fixed at creation, plus per-frame
     * bounds and alpha that update writes and drawPointFav reads.
     */
    class PointFav {

        final PointF mPointF;
        //用于计算间隔时间
        final long startAnimatedTime;
        final int count;
        final float rotationLike;
        final float[] rotations;
        final float[] scales;
        final int[] pathWidth;
        final int[] pathHeight;

        int[] left;
        int[] top;
        int[] right;
        int[] bottom;
        int[] alpha;

        int leftLike;
        int topLike;
        int rightLike;
        int bottomLike;
        int alphaLike;

        /**
         * maxWidth > minWidth and maxHeight > minHeight must hold, because Random.nextInt needs a
         * positive bound.
         */
        public PointFav(int pCount, PointF pointF) {
            mPointF = pointF;
            startAnimatedTime = System.currentTimeMillis();
            count = pCount;
            rotations = new float[count];
            scales = new float[count];

            left = new int[count];
            top = new int[count];
            right = new int[count];
            bottom = new int[count];
            alpha = new int[count];

            pathWidth = new int[count];
            pathHeight = new int[count];
            Random random = new Random();

            // Tilts the main image by a whole number of degrees from -20 to 19. Each pop gets -10
            // to 9, and pathWidth and pathHeight fall in [min, max) of the ranges current at
            // creation.
            rotationLike = random.nextInt(40) - 20;

            for (int i = 0; i < count; i++) {
                rotations[i] = random.nextInt(20) - 10;
                scales[i] = (110.0f - random.nextInt(20)) / 100;
                pathWidth[i] = minWidth + random.nextInt(maxWidth - minWidth);
                pathHeight[i] = minHeight + random.nextInt(maxHeight - minHeight);
            }
        }

        public void update() {
            //计算当前时间与开始时间的差值
            float difTime = System.currentTimeMillis() - startAnimatedTime;
            // A burst expires after 1500 ms, or at once if the clock moved backwards. When the
            // last burst goes, index resets so the pop-count cycle starts over.
            if (difTime > ANIMATED_TIME || difTime < 0) {
                mPointFavs.remove(this);
                if (mPointFavs.isEmpty()) {
                    reset();
                }
                return;
            }
            float elapsedTime = difTime / ANIMATED_TIME;
            double elapsedTimeLike = elapsedTime;

            //scale [s0: 0, e0: 0.2]  => [0, 1]
            //scale [s1: 0.2, e1: 1]  => [1, 2]
            float scaleLike;
            if (elapsedTimeLike > 0.2) {
                // For example, at 900 ms the elapsed fraction is 0.6, so the scale is (0.6 - 0.2)
                // / 0.8 + 1 = 1.5. At 100 ms it is 0.0667 * 5 = 0.33.
                scaleLike = (elapsedTime - 0.2f) / 0.8f + 1;
            } else {
                scaleLike = elapsedTime * 5;
            }

            //alpha, elapsedTime:  [0 ,0.3] => 255
            //x1 [0.3, 1]  => 255 -> 0
            float originalAlpha = (1 - elapsedTime) * 255;
            if (elapsedTimeLike > 0.3) {
                // Dividing by 0.7 makes the fade start at exactly 255 when elapsed is 0.3 and
                // reach 0 at 1. At 0.65, for example, the alpha is 0.35 * 255 / 0.7 = 127.
                alphaLike = (int) (originalAlpha / 0.7f);
            } else {
                alphaLike = 255;
            }
            float wh = widthLike * scaleLike / 2f;
            float hh = heightLike * scaleLike / 2f;
            leftLike = (int) (mPointF.x - wh);
            rightLike = (int) (mPointF.x + wh);
            topLike = (int) (mPointF.y - hh);
            bottomLike = (int) (mPointF.y + hh);

            // Pop start times are spread over the first 30% of the burst, and each pop lives 1050
            // ms (70%), so the last pop ends by 1500 ms. With count 3, the pops start at 0, 150
            // and 300 ms.
            float interval = ANIMATED_TIME * 0.3f / count;
            for (int i = 0; i < count; i++) {
                float startTimeFav = i * interval;
                if (difTime < startTimeFav || difTime > 1050 + startTimeFav) {
                    alpha[i] = 0;
                    continue;
                }
                BitmapDrawable drawable = mBitmapDrawables.get(i);
                if (drawable == null) {
                    continue;
                }
                int height = widthImg * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

                elapsedTime = (difTime - startTimeFav) / 1050;
                elapsedTimeLike = elapsedTime;
                // Fades out over the pop's last 20%: at 0.9 the factor is 5 - 4.5 = 0.5, giving
                // alpha 127.
                if (elapsedTimeLike > 0.8) {
                    float originalAlphaFav = (5.0f - elapsedTime * 5.0f);
                    alpha[i] = (int) (255 * originalAlphaFav);
                } else {
                    alpha[i] = 255;
                }

                float scaleFav = 1;
                if (elapsedTimeLike > 0.8) {
                    // The pop grows from 0 to 1 over the first 20%, holds at 1, then shrinks from
                    // 1 at 0.8 to 0.5 at 1.0.
                    scaleFav = 3.0f - elapsedTime * 2.5f;
                } else if (elapsedTimeLike > 0.2) {
                    //正常大小
                    scaleFav = 1;
                } else {
                    scaleFav = elapsedTime * 5;
                }
                wh = widthImg * scaleFav / 2f;
                hh = height * scaleFav / 2f;
                //position
                float offsetX = (float) (Math.sin(Math.PI * elapsedTimeLike) * pathWidth[i]);
                float offsetY = elapsedTime * pathHeight[i];
                left[i] = (int) (offsetX * (i % 2 * 2 - 1) - wh + mPointF.x);
                right[i] = (int) (offsetX * (i % 2 * 2 - 1) + wh + mPointF.x);
                top[i] = (int) (mPointF.y - offsetY - hh);
                bottom[i] = (int) (mPointF.y - offsetY + hh);

            }
        }
    }

    public DoubleClickFavView(Context context) {
        this(context, null);
    }

    public DoubleClickFavView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleClickFavView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets defaults before the main image loads; its real aspect ratio later replaces
        // heightLike. The ranges keep each max above its min; for example, widthLike 124 px gives
        // path widths of 62 to 186.
        widthLike = AndroidUtils.dip2px(context, 62);
        heightLike = AndroidUtils.dip2px(context, 51);

        widthImg = widthLike;
        minHeight = (int) (heightLike * 2.5);
        maxHeight = (int) (heightLike * 3.5);
        minWidth = (int) (widthLike * 0.5);
        maxWidth = (int) (widthLike * 1.5);

        downLoadDrawable();

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (PointFav pointFav : mPointFavs) {
            drawPointFav(canvas, pointFav);
        }
    }

    private void drawPointFav(Canvas canvas, PointFav pointFav) {
        // Draws each pop slot 0..count-1 once.
        for (int i = 0; i < pointFav.count; i++) {
            // All bursts share the same drawables. Bounds and alpha are set right before each
            // draw, so one burst's values never carry over to the next.
            BitmapDrawable b = mBitmapDrawables.get(i);
            if (b != null) {
                //旋转中心使用点击位置
                canvas.save();
                canvas.rotate(pointFav.rotations[i], pointFav.mPointF.x, pointFav.mPointF.y);
                b.setBounds(pointFav.left[i], pointFav.top[i], pointFav.right[i], pointFav.bottom[i]);
                b.setAlpha(pointFav.alpha[i]);
                b.draw(canvas);
                canvas.restore();
            }
        }

        if (mMainBitmapDrawable != null) {
            // The main image is drawn after the pops, so it sits on top of them. save and restore
            // keep each rotation from affecting later drawing.
            canvas.save();
            canvas.rotate(pointFav.rotationLike, pointFav.mPointF.x, pointFav.mPointF.y);
            mMainBitmapDrawable.setBounds(pointFav.leftLike, pointFav.topLike, pointFav.rightLike, pointFav.bottomLike);
            mMainBitmapDrawable.setAlpha(pointFav.alphaLike);
            mMainBitmapDrawable.draw(canvas);
            canvas.restore();
        }
    }

    private void reset() {
        index = 0;
    }

    /**
     * Stops the tick loop and drops all bursts before recycling, so no later frame draws a
     * recycled bitmap from these lists. Later showDoubleClickFav calls return at once, because
     * images are requested only from the constructor.
     */
    public void destroy() {
        mHandler.removeCallbacks(mRunnable);
        mPointFavs.clear();
        reset();
        if (mMainBitmapDrawable != null && mMainBitmapDrawable.getBitmap() != null) {
            mMainBitmapDrawable.getBitmap().recycle();
        }
        mMainBitmapDrawable = null;
        if (mBitmapDrawables != null && !mBitmapDrawables.isEmpty()) {
            for (BitmapDrawable bitmapDrawable : mBitmapDrawables) {
                if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    bitmapDrawable.getBitmap().recycle();
                }
            }
            mBitmapDrawables.clear();
        }
    }

    public void showDoubleClickFav(PointF pointF) {
        if (mMainBitmapDrawable == null || mBitmapDrawables == null) {
            return;
        }
        int size = mBitmapDrawables.size();
        if (size <= 0) {
            return;
        }
        // Cycles the pop count with each click, with at least 3 pops but never more than the
        // images available. With 5 images, successive clicks give 4, 5, 5, 5, 3; with 2 images,
        // every click gives 2.
        int countRes = Math.min(++index % size + 3, size);
        PointFav pointFav = new PointFav(countRes, pointF);
        mPointFavs.add(pointFav);
        // Posting restarts the tick loop if it had stopped. If the loop is already running, the
        // Runnable removes the extra callback before rescheduling.
        mHandler.post(mRunnable);
    }

    private void downLoadDrawable() {
        List<String> urls = new ArrayList<>();
        // The main image URL goes first in the list. The success callback tells it apart by URL,
        // and every other image becomes a pop in arrival order.
        urls.add(mMainUrl);
        urls.addAll(Arrays.asList(mUrls));
        downLoadDrawable(urls, new DownloadAdapterListener() {
            @Override
            public void onGetSuccess(String url, String path, BitmapDrawable bitmapDrawable) {
                if (bitmapDrawable == null) {
                    return;
                }
                if (TextUtils.equals(mMainUrl, url)) {
                    mMainBitmapDrawable = bitmapDrawable;
                    // Keeps the width at 62 dp, derives the height from the image's ratio, then
                    // recomputes every range. For example, a 200x160 image with widthLike 124 px
                    // gives heightLike 99 and path heights of 247 to 346.
                    widthLike = AndroidUtils.dip2px(getContext(), 62);
                    int hLike = widthLike * mMainBitmapDrawable.getIntrinsicHeight()
                            / mMainBitmapDrawable.getIntrinsicWidth();
                    heightLike = hLike;
                    widthImg = widthLike;
                    minHeight = (int) (heightLike * 2.5);
                    maxHeight = (int) (heightLike * 3.5);
                    minWidth = (int) (widthLike * 0.5);
                    maxWidth = (int) (widthLike * 1.5);
                } else {
                    mBitmapDrawables.add(bitmapDrawable);
                }
            }

            @Override
            public void onGetFail(String url, int errorCode, String msg) {

            }
        });
    }

    private void downLoadDrawable(List<String> urls, final DownloadAdapterListener listener) {
        final Map<String, Object> downloadParam = new HashMap<>();
        downloadParam.put("bizId", "my3dZone");
        downloadParam.put("useCache", true);
        JSONArray downloadList = new JSONArray();
        for (String url : urls) {
            JSONObject image = new JSONObject();
            image.put("url", url);
            downloadList.add(image);
        }
        final Map<String, Object> cdnParams = new HashMap<String, Object>();
        cdnParams.put("downloadList", downloadList);
        cdnParams.put("downloadParam", downloadParam);
        TLiveAdapter.getInstance().getDownloadAdapter().downLoad(cdnParams, new DownLoadListener() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                if (listener != null) {
                    listener.onGetFail(url, errorCode, msg);
                }
            }

            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onDownloadStateChange(String path, boolean isSuccess) {

            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // The listener receives null only if reading the file throws, and onGetSuccess
                // ignores a null drawable.
                BitmapDrawable drawable = fetchFromFile(filePath);
                if (listener != null) {
                    listener.onGetSuccess(url, filePath, drawable);
                }
            }
        });
    }

    /**
     * Any exception while opening or decoding is swallowed. The method returns whatever drawable
     * was built, which is null if the failure came before construction.
     */
    private BitmapDrawable fetchFromFile(String fileDir) {
        BitmapDrawable drawable = null;
        try {
            File file = new File(fileDir);
            InputStream is = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(bitmap);
            is.close();
        } catch (Exception e) {
        }
        return drawable;
    }


    interface DownloadAdapterListener {
        void onGetSuccess(String url, String path, BitmapDrawable bitmapDrawable);
        void onGetFail(String url, int errorCode, String msg);
    }

}
