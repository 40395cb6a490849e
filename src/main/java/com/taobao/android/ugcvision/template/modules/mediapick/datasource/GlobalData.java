/*
 * Keeps the picker's selection state per screen in a static map keyed by each Context's
 * toString(), so code that holds the same Context shares one clip list, one picked-item list and
 * one map of tracking data. get() adds an entry on first use, create() replaces any entry with an
 * empty one, and destrory() removes it; otherwise an entry stays in the map. Before the selections
 * are passed on, check() rejects unclipped videos whose longer side is over the configured limit
 * and shows a toast naming them. generatePickInfo() then fills in each item's compressPath and
 * turns the list into a JSON array string.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.datasource;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.modules.mediapick.util.CompressHelper;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.umipublish.util.UmiUTUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class GlobalData {
    /**
     * Shared by every caller in the process and keyed by Context.toString(), so two different
     * Context objects only share state if their strings match.
     */
    private static HashMap<String, GlobalData> sInstanceMap = new HashMap<>();
    public List<Clip> clipList;
    public List<PickedItem> pickedItemList;
    public int focusAt;
    public HashMap<String, String> globalUTData;

    private GlobalData() {
        this.clipList = new ArrayList<>();
        this.focusAt = 0;
        this.pickedItemList = new ArrayList<>();
        this.globalUTData = new HashMap<>();
    }

    /**
     * Lazily creates and stores an empty instance the first time a key is seen, so this never
     * returns null.
     */
    public static GlobalData get(@NonNull Context context) {
        String key = context.toString();
        if (sInstanceMap.containsKey(key)) {
            return sInstanceMap.get(key);
        } else {
            GlobalData data = new GlobalData();
            sInstanceMap.put(key, data);
            return data;
        }
    }


    /**
     * Unlike get(), this always puts in a new empty instance, which discards any earlier state
     * stored under the same key.
     */
    public static void create(@NonNull Context context) {
        String key = context.toString();
        GlobalData data = new GlobalData();
        sInstanceMap.put(key, data);
    }

    public static void destrory(@NonNull Context context) {
        String key = context.toString();
        sInstanceMap.remove(key);
    }


    /**
     * Matches on the media id alone, so a different Media object with the same id also counts as
     * picked.
     */
    public boolean isPicked(Media media) {
        for (PickedItem item : pickedItemList) {
            if (media.id == item.media.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first item whose pick order equals the given index, or null when no item has
     * that order.
     */
    public PickedItem findPickedItemByIndex(int index) {
        for (PickedItem item : pickedItemList) {
            if (item.index == index) {
                return item;
            }
        }
        return null;
    }

    public static class Clip implements Serializable {
        public int index;// 所在位置
        public String desc;// 模板描述
        public long duration;// 视频时长
    }

    public static class PickedItem implements Serializable {
        public int position;// 素材位置
        public Media media;// 图片或者视频
        public int index;// 选中顺序
        public String clipPath;// 剪切裁剪后的文件
        public String compressPath; // 压缩后裁剪的文件
        public String clipTimeRange;// 裁剪后的时间点

        /**
         * Stores the range as "start,end" from the first two elements, so the array must hold at
         * least two values; for example {0, 3000} becomes "0,3000".
         */
        public void setTimeRange(long[] timeRange) {
            clipTimeRange = timeRange[0] + "," + timeRange[1];
        }
    }

    /**
     * Mutates each picked item before serializing it, so compressPath is set on the shared items
     * as a side effect. Every item's media must be a LocalMedia, because both branches cast to it
     * to read the path.
     */
    public String generatePickInfo(Context context) {
        JSONArray pickItemArray = new JSONArray();
        for (PickedItem item : pickedItemList) {
            Media media = item.media;
            String compressPath;
            if (media instanceof ImageMedia) {
                compressPath = CompressHelper.doCompress(context, ((LocalMedia) media).path);
                // If compression returns an empty or null path, the original file path is kept, so
                // compressPath is never left empty for an image.
                item.compressPath = !TextUtils.isEmpty(compressPath) ? compressPath : ((LocalMedia) item.media).path;
            } else {
                item.compressPath = ((LocalMedia) media).path;
            }
            // fastjson turns the item's public fields into a JSONObject, so the JSON keys follow
            // the PickedItem field names.
            JSONObject object = (JSONObject) JSON.toJSON(item);
            pickItemArray.add(object);
        }
        return pickItemArray.toJSONString();
    }

    /**
     * Only videos that have no clipPath are probed; images and videos that already have a clip
     * file always pass.
     */
    public boolean check(Context context) {
        List<PickedItem> invalidItems = new ArrayList<>();
        for (PickedItem item : pickedItemList) {
            if (item.media instanceof VideoMedia && TextUtils.isEmpty(item.clipPath)) {
                if (!checkVideoValid(((VideoMedia) item.media).path)) {
                    invalidItems.add(item);
                }
            }
        }
        if (invalidItems.size() > 0) {
            // Posted to the main looper so the toast is shown on the main thread whichever thread
            // calls check().
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, getLimitTip(invalidItems), Toast.LENGTH_LONG).show());
            return false;
        }
        return true;
    }

    /**
     * Reads the video's width and height from its metadata and compares the longer side with the
     * configured maximum; any failure to open or read the file counts as invalid.
     */
    private boolean checkVideoValid(String path) {
        boolean valid = true;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            int width = StringUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            int height = StringUtil.getInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            // Uses the longer side so that portrait and landscape are judged alike; for example,
            // with a limit of 1280 a 1080x1920 video fails because 1920 > 1280.
            valid = Math.max(width, height) <= OrangeUtil.getMediapickMaxWidth();
            if (!valid) {
                HashMap<String, String> utMap = new HashMap<>();
                utMap.put("width", String.valueOf(width));
                utMap.put("height", String.valueOf(height));
                // A tracking event records the rejected dimensions only when the size check fails,
                // not when an exception is thrown.
                UmiUTUtil.customEventTrack("Page_UmiMaterial", "InvalidVideo", utMap);
            }
        } catch (Exception e) {
            valid = false;
        } finally {
            // Released in finally so the native retriever is freed on both success and failure.
            // (The platform this builds on declares release() to throw IOException.)
            try {
                mmr.release();
            } catch (java.io.IOException ignored) {
            }
        }
        return valid;
    }

    /**
     * Sorts the given list in place by pick order, then labels each item with its index plus one;
     * for example, indices 2 and 0 produce "片段1、片段3" followed by the configured tip text.
     */
    private String getLimitTip(List<PickedItem> items) {
        Collections.sort(items, (o1, o2) -> o1.index - o2.index);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i != 0) {
                result.append("、");
            }
            result.append("片段").append(items.get(i).index + 1);
        }
        result.append(OrangeUtil.getMediapickMaxWidthTip());
        return result.toString();
    }
}
