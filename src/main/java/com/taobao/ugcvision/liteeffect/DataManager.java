/*
 * Keeps one template's lite-effect state for callers to fill and read: named bind data, loaded
 * media per media model, bitmaps by index and transitions. Registering a name stores the value
 * first, then notifies each listener in the order they were added, passing fromPreview through.
 * Concurrent collections let threads register and read without external locking.
 */
package com.taobao.ugcvision.liteeffect;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.view.trans.Transition;
import com.taobao.ugcvision.core.script.models.MediaModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lite effect's data of one template: its config, the data bound by name (a resource id is a
 * bind name too), the media loaded for each model, external bitmaps by index and the theme's
 * transitions. Listeners hear of each bound name as it is registered.
 */
public class DataManager {

    public interface OnBindDataUpdateListener {
        void onBindDataUpdate(String eventID, Object newData, boolean fromPreview);
    }

    private LiteEffectController.Config mConfig = new LiteEffectController.Config();
    private final Map<String, Object> mBindData = new ConcurrentHashMap<>();
    private final Map<MediaModel, ImageMedia> mImageMedias = new ConcurrentHashMap<>();
    private final SparseArray<Bitmap> mBitmaps = new SparseArray<>();
    /**
     * Copy-on-write, so a listener added during a notification does not disturb the running loop;
     * it hears from the next registration on.
     */
    private final List<OnBindDataUpdateListener> mListeners = new CopyOnWriteArrayList<>();
    private List<Transition> mTransitionList = new ArrayList<>();

    public LiteEffectController.Config getConfig() {
        return mConfig;
    }

    public void setConfig(LiteEffectController.Config config) {
        mConfig = config;
    }

    public void addOnBindDataUpdateListener(OnBindDataUpdateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Stores before notifying, so a listener calling getBindData(name) already sees the new value;
     * a null name or data throws, as ConcurrentHashMap refuses nulls.
     */
    public void registerBindData(String name, Object data, boolean fromPreview) {
        mBindData.put(name, data);
        for (OnBindDataUpdateListener listener : mListeners) {
            listener.onBindDataUpdate(name, data, fromPreview);
        }
    }

    public void registerBindData(Map<String, Object> data, boolean fromPreview) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // Null keys or values are skipped instead; {"photo_0": bmp, "photo_1": null} announces
            // only photo_0.
            if (entry.getKey() != null && entry.getValue() != null) {
                registerBindData(entry.getKey(), entry.getValue(), fromPreview);
            }
        }
    }

    public Object getBindData(String name) {
        // Guarded because ConcurrentHashMap.get(null) throws; an unknown name also gives null.
        return name == null ? null : mBindData.get(name);
    }

    public Object getResourceIdData(String resourceId) {
        return getBindData(resourceId);
    }

    public ImageMedia getImageMedia(MediaModel model) {
        return model == null ? null : mImageMedias.get(model);
    }

    public void putImageMedia(MediaModel model, ImageMedia media) {
        mImageMedias.put(model, media);
    }

    public Collection<ImageMedia> getImageMedias() {
        // A copy, so later puts or clear() leave the returned collection unchanged.
        return new ArrayList<>(mImageMedias.values());
    }

    public Bitmap getBitmap(int index) {
        // SparseArray gives null for an index with no bitmap.
        return mBitmaps.get(index);
    }

    public List<Transition> getTransitionList() {
        return mTransitionList;
    }

    public void setTransitionList(List<Transition> transitionList) {
        mTransitionList = transitionList;
    }

    /** Forgets the bound data, media, bitmaps and transitions; the config and listeners stay. */
    public void clear() {
        mBindData.clear();
        mImageMedias.clear();
        mBitmaps.clear();
        // A new list rather than clear(), so a list already handed out or passed to
        // setTransitionList keeps its contents.
        mTransitionList = new ArrayList<>();
    }
}
