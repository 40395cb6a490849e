package com.taobao.ugcvision.core.script.models;

import android.graphics.PointF;

import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A model that is drawn: its size and place, its transform (the layer's own, and the content's
 * inside it, which multiply), its animators by property name, its matte and blend mode, and a
 * shadow.
 */
public class VisualBaseModel extends BaseModel {
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;
    public int contentMarginLeft;
    public int contentMarginTop;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float contentScaleX = 1f;
    public float contentScaleY = 1f;
    public float rotate;
    public float contentRotate;
    public float alpha = 1f;
    public float contentAlpha = 1f;
    public PointF anchorPoint;
    public PointF anchorPointOffset;
    /** The transform values of the script layer, by name, kept for later edits. */
    public Map<String, Object> extraData = new HashMap<>();
    /** Animators by property name ("scaleX", "translateX", "rotation", "alpha", ...), in time order. */
    public Map<String, List<BaseAnimatorModel>> animators = new HashMap<>();
    public boolean hasTransformChanged;
    /** The model that masks this one, and for a mask the model it masks. */
    public VisualBaseModel matteModel;
    public VisualBaseModel originModel;
    /** The ordinal of the script layer's matte type. */
    public int matteType;
    public LayerBlendMode layerBlendMode = LayerBlendMode.NORMAL;
    public Shadow mShadow;

    /** Adds animator after those already kept for name. */
    public void putAnimatorModel(String name, BaseAnimatorModel animator) {
        List<BaseAnimatorModel> list = animators.get(name);
        if (list == null) {
            list = new ArrayList<>();
            animators.put(name, list);
        }
        list.add(animator);
    }

    public void clearAnimators() {
        animators.clear();
    }

    /** A drop shadow: blur radius, offset, colour and opacity. */
    public static class Shadow {
        public float r;
        public float dx;
        public float dy;
        public int color;
        public float opacity;

        public Shadow(float r, float dx, float dy, int color, float opacity) {
            this.r = r;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.opacity = opacity;
        }
    }
}
