/*
 * Collects beauty, filter, overlay and sticker settings from any caller and applies them lazily to
 * the ArtcEngine's race engine, on the video output path. Each setter only records state and
 * raises settingsDirty. onOutputVideoFrame, run per frame, checks that flag and, when it is set,
 * pushes the whole configuration in one batch before passing the frame to the superclass. Overlays
 * live in a concurrent map keyed by label, while sticker paths and removed labels queue up until
 * the next batch.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.lego.base.OverlayItem;
import com.taobao.living.api.TBConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautyVideoProcessor extends ArtcExternalVideoProcess {

    private ArtcEngine artcEngine;

    // 滤镜
    private boolean filterEnabled;
    private String filterName;
    private float filterLevel;

    // 贴饰品
    private String currentSticker;
    /**
     * Handoff between the setters and the frame callback: every setter sets it true, and the frame
     * path clears it with compareAndSet, so a burst of changes is applied once.
     */
    private AtomicBoolean settingsDirty;
    private ConcurrentHashMap<String, OverlayItem> overlays;
    /**
     * Sticker paths waiting to be applied; only the last path polled in a batch remains current,
     * because each earlier one is added and then removed.
     */
    private ConcurrentLinkedQueue<String> stickerQueue;
    /**
     * Labels dropped from overlays since the last batch, kept so the frame path can call
     * raceEngine.removeOverlay for each of them.
     */
    private ConcurrentLinkedQueue<String> removedOverlays;

    // 美圖总开关
    private boolean beautyEnabled;
    // 磨皮
    private boolean skinBuffEnabled;
    private float skinBuffLevel;
    // 美白
    private boolean skinWhitenEnabled;
    private float skinWhitenLevel;
    // 削尖
    private boolean skinSharpenEnabled;
    private float skinSharpenLevel;

    public BeautyVideoProcessor(Context context, ArtcEngine engine) {
        super(context);
        this.artcEngine = engine;
        overlays = new ConcurrentHashMap<>();
        stickerQueue = new ConcurrentLinkedQueue<>();
        removedOverlays = new ConcurrentLinkedQueue<>();
        settingsDirty = new AtomicBoolean(false);
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        settingsDirty.set(true);
    }

    /**
     * Only the three skin types listed are stored; any other BeautyType leaves both the state and
     * the dirty flag untouched.
     */
    public void setBeauty(TBConstants.BeautyType type, boolean enabled, float level) {
        switch (type) {
            case SKIN_BUFF:
                skinBuffEnabled = enabled;
                skinBuffLevel = level;
                settingsDirty.set(true);
                break;
            case SKIN_SHARPEN:
                skinSharpenEnabled = enabled;
                skinSharpenLevel = level;
                settingsDirty.set(true);
                break;
            case SKIN_WHITEN:
                skinWhitenEnabled = enabled;
                skinWhitenLevel = level;
                settingsDirty.set(true);
                break;
            default:
                break;
        }
    }

    public void setFilter(String name, boolean enabled, float level) {
        filterName = name;
        filterEnabled = enabled;
        filterLevel = level;
        settingsDirty.set(true);
    }

    public void addOverlay(Bitmap bitmap, String label, float x, float y, float w, float h) {
        overlays.put(label, new OverlayItem(bitmap, x, y, w, h));
        settingsDirty.set(true);
    }

    public void removeOverlay(String label) {
        overlays.remove(label);
        removedOverlays.add(label);
        settingsDirty.set(true);
    }

    public void addSticker(String path) {
        stickerQueue.add(path);
        settingsDirty.set(true);
    }

    @Override
    public int onOutputVideoFrame(VideoFrame frame) {
        MediaChainEngine raceEngine = artcEngine.getRaceEngine();
        // The flag is cleared before applying, so a setter that runs mid-batch sets it again and
        // the next frame reapplies; while the race engine is null the flag stays set and the batch
        // waits.
        if (raceEngine != null && settingsDirty.compareAndSet(true, false)) {
            // 美颜开关
            boolean b = (beautyEnabled && (skinBuffEnabled || skinSharpenEnabled));
            // Smoothing and sharpening share one enable switch; whichever of the two is off is
            // sent level 0f, e.g. buff on at 0.6 with sharpen off sends 0.6 and 0.
            raceEngine.enableBeautyType(0, b);
            if (b) {
                // 磨皮
                raceEngine.setBeautyParam(1, skinBuffEnabled ? skinBuffLevel : 0f);
                // 锐化
                raceEngine.setBeautyParam(2, skinSharpenEnabled ? skinSharpenLevel : 0f);
            }
            // 美白
            b = (beautyEnabled && skinWhitenEnabled);
            raceEngine.enableBeautyType(4, b);
            if (b) {
                raceEngine.setBeautyParam(3, skinWhitenLevel);
            }
            // 滤镜
            b = (beautyEnabled && filterEnabled);
            raceEngine.enableBeautyType(6, b);
            if (b) {
                raceEngine.setBeautyParam(6, filterLevel);
                raceEngine.setFilter(filterName, true);
            }
            // 全局生效
            raceEngine.applyBeautySettings();
            // 浮层，以中心点定位
            String removedLabel;
            while ((removedLabel = removedOverlays.poll()) != null) {
                raceEngine.removeOverlay(removedLabel);
            }
            // Every overlay still in the map is re-added on each batch, not only the newly added
            // ones.
            for (Map.Entry<String, OverlayItem> entry : overlays.entrySet()) {
                String label = entry.getKey();
                OverlayItem item = entry.getValue();
                // Converts the stored top-left corner to a centre point: x=100, y=50, w=200, h=100
                // gives (200, 100).
                float dx = item.x + item.width / 2;
                float dy = item.y + item.height / 2;
                raceEngine.addOverlay(item.bitmap, label, dx, dy, item.width, item.height);
            }
            // 贴饰品
            while (true) {
                String path = stickerQueue.poll();
                if (path == null) {
                    break;
                }
                // An empty path removes the current sticker without adding another, e.g. a queue
                // of "a" then "" adds a, then removes it and leaves currentSticker empty.
                if (!TextUtils.isEmpty(currentSticker)) {
                    raceEngine.removeSticker(currentSticker);
                }
                if (!TextUtils.isEmpty(path)) {
                    raceEngine.addSticker(path);
                }
                currentSticker = path;
            }
        }
        return super.onOutputVideoFrame(frame);
    }
}
