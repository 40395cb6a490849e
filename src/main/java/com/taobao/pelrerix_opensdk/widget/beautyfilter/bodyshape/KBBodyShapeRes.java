/*
 * Describes one body-shape effect: its label, icon, tip text, adjustable strength and the list of
 * BodyShapeParam entries naming the shape types it drives. The constructor copies the given
 * strength into both alpha and defaultAlpha; id, key and logo keep their field defaults.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import com.taobao.living.api.TBConstants;
import com.taobao.pelrerix_opensdk.R;

import java.io.Serializable;
import java.util.List;

/**
 * 美型数据
 */
public class KBBodyShapeRes implements Serializable {
    /**
     * Not set by the constructor, so it stays -1 unless assigned elsewhere.
     */
    public int id = -1;
    public String name; //名字
    /**
     * The 60 initializers only matter before the constructor runs, since it overwrites both alpha
     * and defaultAlpha.
     */
    public int alpha = 60; //比例
    public int defaultAlpha = 60; //默认比例
    public String tips;//tips
    public boolean alphaEnable; //比例是否可调
    public int drawableId = R.drawable.taolive_filter_none_131;
    public int tid;
    public String categoryId;
    public String key;
    public String logo;
    public List<BodyShapeParam> params;
    public boolean choosed = false;

    public KBBodyShapeRes(String name, int drawableId, String tips, boolean alphaEnable, int alpha, int tid, String categoryId, List<BodyShapeParam> params) {
        this.name = name;
        this.tips = tips;
        this.drawableId = drawableId;
        this.alphaEnable = alphaEnable;
        this.alpha = alpha;
        // Records the starting strength so later edits to alpha can be compared with it or reset
        // to it.
        this.defaultAlpha = alpha;
        this.tid = tid;
        this.categoryId = categoryId;
        this.params = params;
    }

    public static class BodyShapeParam{
        public TBConstants.BodyShapeType shapeType;
        public boolean enable;
        /**
         * BodyShapeDataFactory passes -1 for every shape it creates.
         */
        public float value;

        public BodyShapeParam(TBConstants.BodyShapeType shapeType, boolean enable, float value) {
            this.shapeType = shapeType;
            this.enable = enable;
            this.value = value;
        }
    }
}
