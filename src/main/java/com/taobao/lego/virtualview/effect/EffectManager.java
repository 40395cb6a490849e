/*
 * Adds at most one config per effect type to a view's EffectAdapter and edits it through set and
 * remove calls. Because types mirrors the adapter's items, every insert or removal must happen at
 * the same index in both lists. A set call either updates the existing config's map in place or
 * builds a new config and inserts it at position 0, so the newest effect comes first. Mask pixel
 * data bypasses the config and is queued on the adapter's mask renderer.
 */
package com.taobao.lego.virtualview.effect;

import com.taobao.lego.virtualview.effect.process.mask.MaskData;
import com.taobao.lego.virtualview.view.IRView;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EffectManager {
    private IRView view;
    // Parallel to the adapter's items: same order, used to find an effect's position
    private List<String> types;

    /**
     * An EffectAdapter is installed only when the view has none. getEffectAdapter casts the
     * adapter, so a view that already carries another adapter type fails there with
     * ClassCastException.
     */
    public EffectManager(IRView view) {
        this.view = view;
        this.types = new LinkedList<>();
        if (this.view.getAdapter() == null) {
            this.view.setAdapter(new EffectAdapter());
        }
    }

    private EffectAdapter getEffectAdapter() {
        return (EffectAdapter) view.getAdapter();
    }

    public void setGreenScreen(boolean enabled, float similarity, float smoothness,
                               float spill, float brightness, float contrast, float gamma,
                               float opacity, int colorR, int colorG, int colorB, int colorType) {
        // The adapter's items hold this same EffectConfig object, so writing into its map changes
        // what the renderer sees on its next bind or draw without replacing the item.
        if (types.contains(EffectKeys.GreenScreen.className)) {
            int index = types.indexOf(EffectKeys.GreenScreen.className);
            EffectConfig ec = view.getAdapter().getItems().get(index);
            ec.setEnabled(enabled);
            ec.getParams().put(EffectKeys.GreenScreen.similarity, similarity);
            ec.getParams().put(EffectKeys.GreenScreen.smoothness, smoothness);
            ec.getParams().put(EffectKeys.GreenScreen.spill, spill);
            ec.getParams().put(EffectKeys.GreenScreen.brightness, brightness);
            ec.getParams().put(EffectKeys.GreenScreen.contrast, contrast);
            ec.getParams().put(EffectKeys.GreenScreen.gamma, gamma);
            ec.getParams().put(EffectKeys.GreenScreen.opacity, opacity);
            ec.getParams().put(EffectKeys.GreenScreen.colorR, colorR);
            ec.getParams().put(EffectKeys.GreenScreen.colorG, colorG);
            ec.getParams().put(EffectKeys.GreenScreen.colorB, colorB);
            ec.getParams().put(EffectKeys.GreenScreen.colorType, colorType);
            view.getAdapter().notifyItemInserted(types.indexOf(EffectKeys.GreenScreen.className));
        } else {
            // The int and float arguments autobox to Integer and Float, which matches the casts in
            // the EffectKeys.GreenScreen getters.
            Map<String, Object> greenScreenParams = new HashMap<>();
            greenScreenParams.put(EffectKeys.GreenScreen.similarity, similarity);
            greenScreenParams.put(EffectKeys.GreenScreen.smoothness, smoothness);
            greenScreenParams.put(EffectKeys.GreenScreen.spill, spill);
            greenScreenParams.put(EffectKeys.GreenScreen.brightness, brightness);
            greenScreenParams.put(EffectKeys.GreenScreen.contrast, contrast);
            greenScreenParams.put(EffectKeys.GreenScreen.gamma, gamma);
            greenScreenParams.put(EffectKeys.GreenScreen.opacity, opacity);
            greenScreenParams.put(EffectKeys.GreenScreen.colorR, colorR);
            greenScreenParams.put(EffectKeys.GreenScreen.colorG, colorG);
            greenScreenParams.put(EffectKeys.GreenScreen.colorB, colorB);
            greenScreenParams.put(EffectKeys.GreenScreen.colorType, colorType);
            EffectConfig config = new EffectConfig(EffectKeys.GreenScreen.className, enabled, greenScreenParams);

            // Both lists receive the new entry at index 0 so they stay aligned, and every existing
            // effect shifts down by one. Example: types [Mask] becomes [GreenScreen, Mask], and
            // Mask now sits at index 1 in both lists.
            view.getAdapter().getItems().add(0, config);
            types.add(0, EffectKeys.GreenScreen.className);
            view.getAdapter().notifyItemRemoved(types.indexOf(EffectKeys.GreenScreen.className));
        }
    }

    public void setMask(boolean enabled, ByteBuffer byteBuffer,
                        int width, int height,
                        ByteBuffer smoothMatting,
                        int smoothWidth, int smoothHeight,
                        float smooth) {
        if (types.contains(EffectKeys.Mask.className)) {
            int index = types.indexOf(EffectKeys.Mask.className);
            EffectConfig ec = view.getAdapter().getItems().get(index);
            ec.setEnabled(enabled);
            // Only the smoothing strength goes into the map. Each call also queues one MaskData,
            // holding both buffers and their sizes, on the mask renderer's pending queue.
            ec.getParams().put(EffectKeys.Mask.smoothMatting, smooth);
            getEffectAdapter().getMaskHandler().getPending().offer(new MaskData(
                    byteBuffer,
                    width,
                    height,
                    smoothMatting,
                    smoothWidth,
                    smoothHeight
            ));
            view.getAdapter().notifyItemInserted(types.indexOf(EffectKeys.Mask.className));
        } else {
            Map<String, Object> maskParams = new HashMap<>();
            maskParams.put(EffectKeys.Mask.smoothMatting, smooth);
            EffectConfig config = new EffectConfig(EffectKeys.Mask.className, enabled, maskParams);

            view.getAdapter().getItems().add(0, config);
            types.add(0, EffectKeys.Mask.className);
            view.getAdapter().notifyItemRemoved(types.indexOf(EffectKeys.Mask.className));

            // Precondition: the adapter must already hold a mask renderer, which bindItemByType
            // creates; before that, getMaskHandler returns null. The config is inserted before the
            // data is queued.
            getEffectAdapter().getMaskHandler().getPending().offer(new MaskData(
                    byteBuffer,
                    width,
                    height,
                    smoothMatting,
                    smoothWidth,
                    smoothHeight
            ));
        }
    }

    public void removeMask() {
        // Removes the same index from items and types so the two lists stay parallel. When no mask
        // is present, the call does nothing.
        if (types.contains(EffectKeys.Mask.className)) {
            int index = types.indexOf(EffectKeys.Mask.className);
            view.getAdapter().getItems().remove(index);
            types.remove(index);
        }
    }

    public void setImageAdjustment(boolean enabled, float exposure, float brightness, float contrast,
                                   float saturation, float shadows, float highlights,
                                   float vibrance, float temperature, float tint) {
        if (types.contains(EffectKeys.ImageAdjustment.className)) {
            int index = types.indexOf(EffectKeys.ImageAdjustment.className);
            EffectConfig ec = view.getAdapter().getItems().get(index);
            ec.setEnabled(enabled);
            ec.getParams().put(EffectKeys.ImageAdjustment.exposure, exposure);
            ec.getParams().put(EffectKeys.ImageAdjustment.brightness, brightness);
            ec.getParams().put(EffectKeys.ImageAdjustment.contrast, contrast);
            ec.getParams().put(EffectKeys.ImageAdjustment.saturation, saturation);
            ec.getParams().put(EffectKeys.ImageAdjustment.shadows, shadows);
            ec.getParams().put(EffectKeys.ImageAdjustment.highlights, highlights);
            ec.getParams().put(EffectKeys.ImageAdjustment.vibrance, vibrance);
            ec.getParams().put(EffectKeys.ImageAdjustment.temperature, temperature);
            ec.getParams().put(EffectKeys.ImageAdjustment.tint, tint);

            view.getAdapter().notifyItemInserted(types.indexOf(EffectKeys.ImageAdjustment.className));
        } else {
            Map<String, Object> imageAdjustParams = new HashMap<>();
            imageAdjustParams.put(EffectKeys.ImageAdjustment.exposure, exposure);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.brightness, brightness);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.contrast, contrast);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.saturation, saturation);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.shadows, shadows);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.highlights, highlights);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.vibrance, vibrance);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.temperature, temperature);
            imageAdjustParams.put(EffectKeys.ImageAdjustment.tint, tint);
            EffectConfig config = new EffectConfig(EffectKeys.ImageAdjustment.className, enabled, imageAdjustParams);

            // Inserting at 0 places image adjustment ahead of effects added earlier, so the order
            // of set calls decides each effect's position.
            view.getAdapter().getItems().add(0, config);
            types.add(0, EffectKeys.ImageAdjustment.className);
            view.getAdapter().notifyItemRemoved(types.indexOf(EffectKeys.ImageAdjustment.className));
        }
    }

    public void removeGreenScreen() {
        if (types.contains(EffectKeys.GreenScreen.className)) {
            // The index comes from types and is used for both removals, keeping the two lists
            // aligned.
            int index = types.indexOf(EffectKeys.GreenScreen.className);
            view.getAdapter().getItems().remove(index);
            types.remove(index);
        }
    }

    public boolean isGreenScreenEnabled() {
        // A missing green screen reports false, the same as a disabled one.
        if (types.contains(EffectKeys.GreenScreen.className)) {
            int index = types.indexOf(EffectKeys.GreenScreen.className);
            return view.getAdapter().getItems().get(index).isEnabled();
        }
        return false;
    }
}
