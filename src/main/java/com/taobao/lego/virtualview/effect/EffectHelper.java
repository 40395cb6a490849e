/*
 * Keeps an ordered list of shader effects on an IRView by editing the data list of the view's
 * EffectAdapter and notifying it of inserts and changes. mType holds each effect's type key at the
 * same index as its EffectData in the adapter's data list, so an index found in mType is used
 * directly to fetch, update or remove the adapter entry. Each set method updates the existing
 * entry's enable flag and parameter map when its type is already present; otherwise it builds a
 * new map, inserts a new entry at position 0 and records the type at position 0 of mType. The mask
 * also queues its buffers onto the adapter's mask process instead of storing them in the map.
 */
package com.taobao.lego.virtualview.effect;

import com.taobao.lego.virtualview.effect.process.mask.MaskData;
import com.taobao.lego.virtualview.view.IRView;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Brightness;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_ColorB;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_ColorG;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_ColorR;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_ColorType;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Contrast;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Gamma;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Opacity;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Similarity;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Smoothness;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Spill;
import static com.taobao.lego.virtualview.effect.EffectContents.GreenScreen.GreenScreen_Type;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Brightness;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Contrast;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Exposure;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Highlights;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Saturation;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Shadows;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Temperature;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Tint;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Type;
import static com.taobao.lego.virtualview.effect.EffectContents.ImageAdjustment.ImageAdjustment_Vibrance;
import static com.taobao.lego.virtualview.effect.EffectContents.Mask.Mask_Type;
import static com.taobao.lego.virtualview.effect.EffectContents.Mask.Mask_smoothMatting;

public class EffectHelper {
    /**
     * Type keys in the same order as the adapter data; a type is added only when absent, so each
     * appears at most once.
     */
    private List<String> mType;
    private IRView mView;

    public EffectHelper(IRView irView) {
        this.mView = irView;
        this.mType = new LinkedList<>();

        // Installs an EffectAdapter only when the view has none; an adapter already set is kept
        // and later cast to EffectAdapter.
        if (mView.getAdapter() == null) {
            mView.setAdapter(new EffectAdapter());
        }
    }

    /**
     * The cast throws ClassCastException if the view's adapter is of another type; only setMask
     * calls this, to reach the mask process.
     */
    private EffectAdapter getAdapter() {
        return (EffectAdapter) mView.getAdapter();
    }

    public void setGreenScreen(boolean enable,
                               float similarity,             // 相似度
                               float smoothness,             // 平滑
                               float spill,                  // 溢出
                               float brightness,             // 亮度
                               float contrast,               // 对比度
                               float gamma,                  // 伽玛
                               float opacity,
                               int colorR,                  // 绿幕颜色R
                               int colorG,                  // 绿幕颜色G
                               int colorB,                   // 绿幕颜色B
                               int colorType) {             // 绿幕颜色

        // The presence check picks update-in-place over insertion, so calling again with new
        // values edits the one existing entry instead of adding a second.
        if (mType.contains(GreenScreen_Type)) {
            int p = mType.indexOf(GreenScreen_Type);
            // p is a valid adapter index only because mType mirrors the data list; for example,
            // after setGreenScreen and then setImageAdjustment, mType is [ImageAdjustment,
            // GreenScreen] and p is 1.
            EffectData effectData = (EffectData) mView.getAdapter().getData().get(p);

            // The puts overwrite keys in the entry's own map, so the same EffectData object keeps
            // its place and gains the new values.
            effectData.setEnable(enable);
            effectData.getData().put(GreenScreen_Similarity, similarity);
            effectData.getData().put(GreenScreen_Smoothness, smoothness);
            effectData.getData().put(GreenScreen_Spill, spill);
            effectData.getData().put(GreenScreen_Brightness, brightness);
            effectData.getData().put(GreenScreen_Contrast, contrast);
            effectData.getData().put(GreenScreen_Gamma, gamma);
            effectData.getData().put(GreenScreen_Opacity, opacity);
            effectData.getData().put(GreenScreen_ColorR, colorR);
            effectData.getData().put(GreenScreen_ColorG, colorG);
            effectData.getData().put(GreenScreen_ColorB, colorB);
            effectData.getData().put(GreenScreen_ColorType, colorType);

            // mType was not changed in this branch, so indexOf here equals p.
            mView.getAdapter().notifyEffectChanged(mType.indexOf(GreenScreen_Type));
        } else {
            // Values are autoboxed, floats as Float and ints as Integer, matching the casts in the
            // EffectContents.GreenScreen readers.
            Map<String, Object> data = new HashMap<>();
            data.put(GreenScreen_Similarity, similarity);
            data.put(GreenScreen_Smoothness, smoothness);
            data.put(GreenScreen_Spill, spill);
            data.put(GreenScreen_Brightness, brightness);
            data.put(GreenScreen_Contrast, contrast);
            data.put(GreenScreen_Gamma, gamma);
            data.put(GreenScreen_Opacity, opacity);
            data.put(GreenScreen_ColorR, colorR);
            data.put(GreenScreen_ColorG, colorG);
            data.put(GreenScreen_ColorB, colorB);
            data.put(GreenScreen_ColorType, colorType);

            EffectData effectData = new EffectData(GreenScreen_Type, enable, data);
            // New effects go to the front, so the latest added effect takes index 0 and every
            // existing entry shifts right by one in both lists.
            mView.getAdapter().getData().add(0, effectData);

            // keep the type list in the same order as the adapter data
            mType.add(0, GreenScreen_Type);

            // indexOf is always 0 here, right after the insert at the front.
            mView.getAdapter().notifyEffectInserted(mType.indexOf(GreenScreen_Type));
        }
    }

    // Mask
    public void setMask(boolean enable,
                        ByteBuffer radar, int radarWidth, int radarHeight,
                        ByteBuffer segment, int segWidth, int segHeight, 
                        float smoothMatting) {              // 边缘平滑
        // In both branches a new MaskData holding both buffers and their sizes is offered to the
        // mask process queue, so every call, update or insert, queues one more item.
        if (mType.contains(Mask_Type)) {
            int p = mType.indexOf(Mask_Type);
            EffectData effectData = (EffectData) mView.getAdapter().getData().get(p);

            effectData.setEnable(enable);
            // Only the smoothing value lives in the map; the buffers travel through the queue
            // below.
            effectData.getData().put(Mask_smoothMatting, smoothMatting);
            getAdapter().getMaskProcess().getQueue().offer(new MaskData(radar, radarWidth, radarHeight, segment, segWidth, segHeight));

            mView.getAdapter().notifyEffectChanged(mType.indexOf(Mask_Type));
        } else {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put(Mask_smoothMatting, smoothMatting);

            EffectData effectData = new EffectData(Mask_Type, enable, data);
            // Inserted at the front like the other effects, shifting the indexes of existing
            // entries by one.
            mView.getAdapter().getData().add(0, effectData);

            mType.add(0, Mask_Type);

            mView.getAdapter().notifyEffectInserted(mType.indexOf(Mask_Type));
            // Here the buffers are queued after the insert notification, while the update branch
            // queues them before notifying the change.
            getAdapter().getMaskProcess().getQueue().offer(new MaskData(radar, radarWidth, radarHeight, segment, segWidth, segHeight));
        }
    }

    /**
     * Removes the mask entry from the adapter data and from mType at the same index, keeping the
     * two lists aligned; does nothing when no mask entry exists, and makes no adapter notify call.
     */
    public void removeMask() {
        if (mType.contains(Mask_Type)) {
            int p = mType.indexOf(Mask_Type);

            // p is an int, so remove(p) removes by position in both lists, not by matching an
            // object.
            mView.getAdapter().getData().remove(p);
            mType.remove(p);
        }
    }

    /**
     * Same removal as removeMask, for the green screen entry; entries after it shift left by one
     * in both lists.
     */
    public void removeGreen() {
        if (mType.contains(GreenScreen_Type)) {
            int p = mType.indexOf(GreenScreen_Type);

            mView.getAdapter().getData().remove(p);
            mType.remove(p);
        }
    }

    /**
     * Follows the same update-or-insert pattern as setGreenScreen, with nine float parameters read
     * back by the EffectContents.ImageAdjustment readers.
     */
    public void setImageAdjustment(boolean enable,
                                   float exposure,
                                   float brightness,
                                   float contrast,
                                   float saturation,
                                   float shadows,
                                   float highlights,
                                   float vibrance,
                                   float temperature,
                                   float tint) {
        if (mType.contains(ImageAdjustment_Type)) {
            int p = mType.indexOf(ImageAdjustment_Type);
            EffectData effectData = (EffectData) mView.getAdapter().getData().get(p);

            // Only the enable flag and the map values change; the entry keeps its position in the
            // list.
            effectData.setEnable(enable);
            effectData.getData().put(ImageAdjustment_Exposure, exposure);
            effectData.getData().put(ImageAdjustment_Brightness, brightness);
            effectData.getData().put(ImageAdjustment_Contrast, contrast);
            effectData.getData().put(ImageAdjustment_Saturation, saturation);
            effectData.getData().put(ImageAdjustment_Shadows, shadows);
            effectData.getData().put(ImageAdjustment_Highlights, highlights);
            effectData.getData().put(ImageAdjustment_Vibrance, vibrance);
            effectData.getData().put(ImageAdjustment_Temperature, temperature);
            effectData.getData().put(ImageAdjustment_Tint, tint);

            mView.getAdapter().notifyEffectChanged(mType.indexOf(ImageAdjustment_Type));
        } else {
            Map<String, Object> data = new HashMap<>();

            data.put(ImageAdjustment_Exposure, exposure);
            data.put(ImageAdjustment_Brightness, brightness);
            data.put(ImageAdjustment_Contrast, contrast);
            data.put(ImageAdjustment_Saturation, saturation);
            data.put(ImageAdjustment_Shadows, shadows);
            data.put(ImageAdjustment_Highlights, highlights);
            data.put(ImageAdjustment_Vibrance, vibrance);
            data.put(ImageAdjustment_Temperature, temperature);
            data.put(ImageAdjustment_Tint, tint);

            EffectData effectData = new EffectData(ImageAdjustment_Type, enable, data);
            // Goes to index 0, so an image adjustment added after the green screen sits ahead of
            // it in the data list.
            mView.getAdapter().getData().add(0, effectData);

            mType.add(0, ImageAdjustment_Type);

            mView.getAdapter().notifyEffectInserted(mType.indexOf(ImageAdjustment_Type));
        }
    }

    /**
     * Returns the green screen entry's enable flag, or false when no such entry exists, so a
     * disabled entry and a missing one give the same answer.
     */
    public boolean isGreenScreenEnable() {
        if (mType.contains(GreenScreen_Type)) {
            int p = mType.indexOf(GreenScreen_Type);
            return ((EffectData) mView.getAdapter().getData().get(p)).isEnable();
        }
        
        return false;
    }
}
