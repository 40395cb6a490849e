/*
 * Dispatches each effect item to one of five renderers, chosen by comparing the item's name with
 * the shader class names held in EffectKeys. bindItemByType creates or re-initialises the renderer
 * for a type. bindItem and drawItem then look up the config by position and hand it to that
 * renderer. drawItem returns either the renderer's output texture or the incoming texture
 * unchanged, so the output of one position can serve as the input of the next. The items list is
 * also edited directly by EffectManager, which inserts and removes configs in it.
 */
package com.taobao.lego.virtualview.effect;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.virtualview.draw.ImageRenderer;
import com.taobao.lego.virtualview.draw.MatrixRenderer;
import com.taobao.lego.virtualview.draw.QueueRenderer;
import com.taobao.lego.virtualview.draw.ShapeRenderer;
import com.taobao.lego.virtualview.draw.SolidRenderer;
import com.taobao.lego.virtualview.view.IRView;

import java.util.LinkedList;

public class EffectAdapter extends IRView.Adapter {

    /**
     * Each renderer field stays null until the first bindItemByType call for its type creates it;
     * after that the same instance is reused.
     */
    private ImageRenderer filterHandler;
    private SolidRenderer shaderHandler;
    private ShapeRenderer greenScreenHandler;
    private QueueRenderer maskHandler;
    private MatrixRenderer imageAdjustmentHandler;

    /**
     * Lets EffectManager queue mask data on the mask renderer. Returns null until bindItemByType
     * has handled the Mask type.
     */
    public QueueRenderer getMaskHandler() {
        return maskHandler;
    }

    public EffectAdapter() {
        // EffectManager inserts new configs at the front, which takes constant time on a
        // LinkedList.
        items = new LinkedList<>();
    }

    @Override
    public void bindItemByType(String type, IRView view, DimensionPair<Integer> screenDimension) {
        // A type that matches no branch is ignored. init runs on every call, including for a
        // renderer that already exists, so rebinding re-initialises it with the new view and
        // screen size.
        if (type.equals(EffectKeys.Filter2.className)) {
            if (filterHandler == null) {
                filterHandler = new ImageRenderer();
            }
            filterHandler.init(type, view, screenDimension);
        } else if (type.equals(EffectKeys.Shader2.className)) {
            if (shaderHandler == null) {
                shaderHandler = new SolidRenderer();
            }
            shaderHandler.init(type, view, screenDimension);
        } else if (type.equals(EffectKeys.GreenScreen.className)) {
            if (greenScreenHandler == null) {
                greenScreenHandler = new ShapeRenderer();
            }
            greenScreenHandler.init(type, view, screenDimension);
        } else if (type.equals(EffectKeys.Mask.className)) {
            if (maskHandler == null) {
                maskHandler = new QueueRenderer();
            }
            maskHandler.init(type, view, screenDimension);
        } else if (type.equals(EffectKeys.ImageAdjustment.className)) {
            if (imageAdjustmentHandler == null) {
                imageAdjustmentHandler = new MatrixRenderer();
            }
            imageAdjustmentHandler.init(type, view, screenDimension);
        }
    }

    @Override
    public void bindItem(int position, IRView view, DimensionPair<Integer> screenDimension) {
        // Precondition: bindItemByType must already have run for this item's type, because these
        // branches call the renderer without a null check. Filter2 uses loadImage, while the other
        // four types use advance.
        EffectConfig config = items.get(position);
        if (config == null)
            return;
        if (getItemType(position).equals(EffectKeys.Filter2.className)) {
            filterHandler.loadImage(config, view, screenDimension);
        } else if (getItemType(position).equals(EffectKeys.Shader2.className)) {
            shaderHandler.advance(config, view, screenDimension);
        } else if (getItemType(position).equals(EffectKeys.GreenScreen.className)) {
            greenScreenHandler.advance(config, view, screenDimension);
        } else if (getItemType(position).equals(EffectKeys.Mask.className)) {
            maskHandler.advance(config, view, screenDimension);
        } else if (getItemType(position).equals(EffectKeys.ImageAdjustment.className)) {
            imageAdjustmentHandler.advance(config, view, screenDimension);
        }
    }

    @Override
    public SizedTexture drawItem(int position, ShaderProgram shaderProgram, IRView v, Canvas2 canvas, DimensionPair<Integer> screenDimension, SizedTexture preTexture) {
        // With no config there is nothing to draw, so the input texture is passed through as is.
        EffectConfig config = items.get(position);
        if (config == null)
            return preTexture;
        // Each branch returns the renderer's texture. A renderer that has not been created yet, or
        // an unknown type, falls through to the final return of preTexture, so that position
        // leaves the image unchanged.
        if (getItemType(position).equals(EffectKeys.Filter2.className)) {
            if (filterHandler != null)
                return filterHandler.draw(config, shaderProgram, v, canvas, screenDimension, preTexture);
        } else if (getItemType(position).equals(EffectKeys.Shader2.className)) {
            if (shaderHandler != null)
                return shaderHandler.draw(config, shaderProgram, v, canvas, screenDimension, preTexture);
        } else if (getItemType(position).equals(EffectKeys.GreenScreen.className)) {
            if (greenScreenHandler != null)
                return greenScreenHandler.draw(config, shaderProgram, v, canvas, screenDimension, preTexture);
        } else if (getItemType(position).equals(EffectKeys.Mask.className)) {
            if (maskHandler != null)
                return maskHandler.draw(config, shaderProgram, v, canvas, screenDimension, preTexture);
        } else if (getItemType(position).equals(EffectKeys.ImageAdjustment.className)) {
            if (imageAdjustmentHandler != null)
                return imageAdjustmentHandler.draw(config, shaderProgram, v, canvas, screenDimension, preTexture);
        }
        return preTexture;
    }

    @Override
    public void unbindItem(int position, IRView view, DimensionPair<Integer> screenDimension) {
        EffectConfig config = items.get(position);
        if (config == null)
            return;
        if (getItemType(position).equals(EffectKeys.Filter2.className)) {
        } else if (getItemType(position).equals(EffectKeys.Shader2.className)) {
        } else if (getItemType(position).equals(EffectKeys.GreenScreen.className)) {
        } else if (getItemType(position).equals(EffectKeys.Mask.className)) {
        } else if (getItemType(position).equals(EffectKeys.ImageAdjustment.className)) {
        }
    }

    @Override
    public String getItemType(int position) {
        // The item's name doubles as its type, so it must equal one of the EffectKeys className
        // values for the item to be bound or drawn.
        return items.get(position).getName();
    }
}
