/*
 * An effect adapter that sends items whose type equals raceType to one lazily created
 * BeautyRenderer and passes every other type to the base EffectAdapter. Binding by type creates
 * the renderer on first use and initializes its engine. Binding by index marks the renderer ready
 * with the item's config, drawing returns the renderer's output texture, and unbinding releases
 * it. The renderer takes the media view only when it is constructed, so setMediaView has to come
 * before the first race bind for the renderer to get that view.
 */
package com.taobao.lego;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.virtualview.effect.EffectAdapter;
import com.taobao.lego.virtualview.effect.EffectConfig;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;

public class RaceViewHandler extends EffectAdapter {
    private BeautyRenderer raceHandler;
    private IRMediaView mediaView;
    /**
     * Public, static and not final, so reassigning it changes which type string every instance
     * sends to the renderer.
     */
    public static String raceType = "race";

    public RaceViewHandler() {
        super();
    }

    public void setMediaView(IRMediaView mediaView) {
        this.mediaView = mediaView;
    }

    public IRMediaView getMediaView(){
        return this.mediaView;
    }

    public BeautyRenderer getRaceHandler() {
        return raceHandler;
    }

    @Override
    public void bindItemByType(String type, IRView irView, DimensionPair<Integer> dimensionInfo) {
        // All race items bound to this adapter share one renderer; initEngine runs again on every
        // bind.
        if (type.equals(raceType)) {

            if (null == raceHandler) {
                raceHandler = new BeautyRenderer(mediaView);
            }

            raceHandler.initEngine(type, irView, dimensionInfo);

        } else {
            super.bindItemByType(type, irView, dimensionInfo);
        }
    }

    @Override
    public void bindItem(int index, IRView irView, DimensionPair<Integer> dimensionInfo) {
        // Configs come from the base class's items list; a null entry means there is nothing to
        // bind.
        EffectConfig effectConfig = items.get(index);
        if (effectConfig == null) {
            return;
        }

        String type = getItemType(index);
        if (type.equals(raceType)) {
            // If no race item has been bound by type yet, the renderer is null and the call is
            // skipped.
            if (raceHandler != null) {
                raceHandler.markReady(effectConfig, irView, dimensionInfo);
            }
        } else {
            super.bindItem(index, irView, dimensionInfo);
        }

    }

    @Override
    public SizedTexture drawItem(int index, ShaderProgram defaultProgram, IRView irView, Canvas2 canvas, DimensionPair<Integer> dimensionInfo, SizedTexture texture) {
        EffectConfig effectConfig = items.get(index);
        if (effectConfig == null) {
            // Returning the input texture unchanged lets the chain continue as if this effect were
            // absent.
            return texture;
        }

        String type = getItemType(index);
        if (type.equals(raceType)) {
            if (raceHandler != null) {
                return raceHandler.render(effectConfig, defaultProgram, irView, canvas, dimensionInfo, texture);
            }
            return texture;

        } else {
            return super.drawItem(index, defaultProgram, irView, canvas, dimensionInfo, texture);
        }

    }

    @Override
    public void unbindItem(int index, IRView irView, DimensionPair<Integer> dimensionInfo) {
        EffectConfig effectConfig = items.get(index);
        if (effectConfig == null) {
            return;
        }

        String type = getItemType(index);
        if (type.equals(raceType)) {
            if (raceHandler != null) {
                // The renderer object is kept after release, so a later bind by type reuses it and
                // calls initEngine again.
                raceHandler.release(irView, dimensionInfo);
            }
        } else {
            super.unbindItem(index, irView, dimensionInfo);
        }
    }

}
