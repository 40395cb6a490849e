/*
 * Captures two frames of the live stream for a configured item, merges each with the item's
 * pictures, saves both the merged and the plain frame, and hands the two pairs to PicCombiner for
 * upload. processFrame starts a collection when the JSON config passes isEligible, then on every
 * 60th counted frame builds one pair. After two such capture steps it stops collecting and starts
 * a PicCombiner. isResultReady is true only for a frame on which a capture step ran. Each capture
 * with an item id clears the JSON config, so a new collection waits for a fresh config.
 */
package com.taobao.mira.core.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.MiraEngine;
import com.taobao.mira.core.business.pics.PicCombiner;
import com.taobao.mira.core.config.Analytics;
import com.taobao.mira.core.config.BitmapCombiner;
import com.taobao.mira.core.config.FeatureConfig;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.frame.PicResult;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.frame.VideoFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombinationImageProcessor extends FrameProcessor {

    private final static String TAG = "";
    /**
     * Counts frames since the collection began; it resets to 0 at the start, so the first frame is
     * captured at once (0 % 60 == 0).
     */
    private long frameCount = 0;
    private boolean collecting;
    /**
     * Capture steps taken in the current collection; at 2 the pairs are handed off and it resets.
     */
    private int picCount = 0;
    private String itemId;
    private List<PicResult> picPairs;
    private String contentId;
    /**
     * Picture used when the item has none; read when a collection starts and cleared at hand-off.
     */
    private String fallbackPic;
    /**
     * Set by processFrame on each frame and read by isResultReady.
     */
    private volatile boolean resultReady;

    public CombinationImageProcessor(LiveContext context) {
        super(context);
    }

    /**
     * Converts the YUV data to RGBA through MiraEngine, copies it into an ARGB_8888 bitmap of the
     * frame's size, then rotates it by the frame's rotation; returns null for a null frame, a null
     * conversion or any exception.
     */
    private Bitmap yuvToBitmap(VideoFrame item) {
        if (item == null) return null;

        try{
            byte[] rgba = MiraEngine.yuv2rgba(
                    item.data.array(), item.width, item.height);
            if(rgba==null)
                return null;

            Matrix matrix = new Matrix();
            matrix.postRotate(item.rotation);

            Bitmap bm = Bitmap.createBitmap(item.width, item.height, Bitmap.Config.ARGB_8888);
            // The RGBA array must hold width*height*4 bytes, e.g. 1,228,800 for 640x480, or the
            // copy throws and null is returned.
            bm.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));

            Bitmap rotated = Bitmap.createBitmap(bm, 0, 0,
                    bm.getWidth(), bm.getHeight(), matrix, true);

            // This check keeps the bitmap being returned from being recycled; only a separate
            // source bitmap is freed.
            if (rotated != bm && !bm.isRecycled()) {
                bm.recycle();
            }

            return rotated;
        }catch (Exception e){
           Log.e(TAG,e.getMessage());
        }

        return null;
    }

    @Override
    protected TaskResult processFrame(TaskResult item) {
        // Cleared on every frame so that only a frame with a capture step reports a result.
        resultReady = false;
        // When idle, each frame re-checks eligibility; once it passes, the counters reset and the
        // item id, content id and fallback picture are read from the current config.
        if (!collecting) {
            collecting = isEligible();
            if (collecting) {
                picPairs = new ArrayList<>();
                itemId = getItemId();
                contentId = getContentId();
                fallbackPic = getDefaultPic();
                picCount = 0;
                frameCount = 0;

                Analytics.trackClick("CombinationImageStart",null,context);
            }
        }

        // With frameCount starting at 0, the two capture steps land on counted frames 0 and 60 of
        // a collection.
        if (frameCount % 60 == 0 && collecting) {
            resultReady = true;
        }

        if (frameCount % 60 == 0 && collecting) {
            long t = System.currentTimeMillis();
            // With an empty item id nothing is captured, but the step still counts toward the two.
            if (!TextUtils.isEmpty(itemId)) {
                context.setJsonConfig(null);
                Bitmap bg = null;
                IMiraCallback callback = context.getCallback();
                // For live type 2 the frame comes as a bitmap from the callback; otherwise the YUV
                // frame is converted here.
                if(callback != null && callback.getLiveType() == 2){
                    bg = callback.getFrame();
                }else{
                    bg = yuvToBitmap(item.video);
                }

                List<String> uris = collectItemPics(itemId);

                Bitmap bmCombination = BitmapCombiner.combineBitmaps(bg,uris);
                // Both pictures are saved at quality 60 under time-stamped names; the merged one
                // becomes url and the plain one originUrl.
                String uriCombination = uploadCombinedPic(bmCombination);
                String uriOrigin = uploadOriginPic(bg);
                // A pair is kept only if the merged picture was saved; its originUrl may still be
                // null.
                if (uriCombination != null) {
                    PicResult picItem = new PicResult();
                    picItem.url= uriCombination;
                    picItem.originUrl=uriOrigin;
                    picPairs.add(picItem);
                }
            }

            picCount ++;
            // After the second step the pairs go to PicCombiner with type 1; if fewer than two
            // pairs were kept, PicCombiner sends nothing.
            if (picCount == 2) {
                picCount = 0;
                collecting = false;
                fallbackPic = null;
                PicCombiner combiner = new PicCombiner();
                combiner.start(itemId,
                        contentId, picPairs,
                        context, 1);
            }

            long detaT = System.currentTimeMillis() - t;
            reportTime(detaT);

            Log.e(TAG,"CombinationImageProcessor time:"+detaT);
        }

        frameCount++;
        return item;
    }

    private void reportTime(long time) {
        Map<String,String> args=new HashMap<>();
        args.put("algorithmName","CombinationImage");
        args.put("alwaysRun","false");
        args.put("inferenceTime",Long.toString(time));
    }

    private String uploadOriginPic(Bitmap origin){
        return ImageFileStore.saveBitmapWithQuality(context.getContext(),origin, "mira-orange-" + System.currentTimeMillis(),60);
    }

    @Override
    public boolean isResultReady() {
        return resultReady;
    }

    /**
     * Takes the first two entries of itemPicList, else itemPic, else the fallback picture; e.g. a
     * list of three pictures yields its first two.
     */
    private List<String> collectItemPics(String itemId) {
        ItemInfo itemInfo  = context.findItemById(itemId);
        List<String> items = new ArrayList<String>();
        if (itemInfo != null) {
            if (itemInfo.itemPicList != null && itemInfo.itemPicList.size() > 0) {
                for (int i = 0; i< itemInfo.itemPicList.size() && i < 2; ++i) {
                    items.add(itemInfo.itemPicList.get(i));
                }
            } else if (!TextUtils.isEmpty(itemInfo.itemPic)) {
                items.add(itemInfo.itemPic);
            }
        }

        // The fallback is added even when it is null or empty, so the list always has at least one
        // entry after this.
        if (items.isEmpty()) {
            items.add(fallbackPic);
        }

        if (items.isEmpty()) {
            Map<String,String> args = new HashMap<>();
            args.put("items", "0");
            Analytics.trackClick("CombinationItemImageEmpty",args,context);
        }
        return items;
    }

    private String uploadCombinedPic(Bitmap finalBitmap) {
        return ImageFileStore.saveBitmapWithQuality(context.getContext(), finalBitmap, "mira-combination-" + System.currentTimeMillis(), 60);
    }

    /**
     * Returns an empty string when no JSON config is set.
     */
    private String getItemId() {
        if (context.getJsonConfig() == null) {
            return "";
        }
        return context.getJsonConfig().getString("itemId");
    }

    private String getDefaultPic() {
        if (context.getJsonConfig() == null) {
            return "";
        }
        return context.getJsonConfig().getString("");
    }

    /**
     * Reads extendVal.timeMovingContentId keyed by the item id, e.g. item "42" reads the "42"
     * entry; a missing level gives an empty string, and a missing key gives null.
     */
    private String getContentId() {
        if (context.getJsonConfig() == null) {
            return "";
        }
        JSONObject jsonConfig = context.getJsonConfig();
        String itemId = jsonConfig.getString("itemId");
        if (TextUtils.isEmpty(itemId)) return "";

        JSONObject jsonExt = jsonConfig.getJSONObject("extendVal");
        if (jsonExt == null) return "";

        JSONObject ids = jsonExt.getJSONObject("timeMovingContentId");
        if (ids == null) return "";

        return ids.getString(itemId);
    }

    /**
     * Eligible only with an itemId, an extendVal holding a non-empty playUrl and a
     * timeMovingTypeInfo, a content id, and the item's type number listed in the feature config's
     * combination-image array.
     */
    private boolean isEligible() {
        if (context.getJsonConfig() == null) {
            return false;
        }
        JSONObject jsonConfig = context.getJsonConfig();
        String itemId = jsonConfig.getString("itemId");
        if (TextUtils.isEmpty(itemId)) return false;

        JSONObject jsonExt = jsonConfig.getJSONObject("extendVal");
        if (jsonExt == null) return false;

        if (TextUtils.isEmpty(jsonConfig.getJSONObject("extendVal").getString("playUrl"))) {
            return false;
        }

        JSONObject types = jsonExt.getJSONObject("timeMovingTypeInfo");
        if (types == null) return false;

        if (TextUtils.isEmpty(getContentId())) return false;

        int videoType = types.getInteger(itemId);
        String configStr = FeatureConfig.getCombinationImgConfig();
        JSONArray configs = new JSONArray();
        // A parse failure leaves the empty array, so the result is false; e.g. the config "[1,3]"
        // with type 3 returns true.
        try {
            configs = JSONArray.parseArray(configStr);
        } catch (Exception e) {}
        if (configs == null) return false;
        for (int i = 0; i < configs.size(); i++) {
            if (configs.getInteger(i) == videoType) return true;
        }
        return false;
    }
}
