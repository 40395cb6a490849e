/*
 * Serializable beauty preset: a named entry with a display drawable, a tips string, an optional
 * adjustable strength and a list of per-beauty-type parameter settings. The constructor stores the
 * given alpha twice, so defaultAlpha keeps the starting strength while alpha can later be changed.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

import com.taobao.living.api.TBConstants;
import com.taobao.tblive_opensdk.R;

import java.io.Serializable;
import java.util.List;

public class KBBeautyRes implements Serializable {
    /**
     * Stays -1 unless assigned elsewhere; the constructor does not set it.
     */
    public int id = -1;
    public int alpha = 60;
    public int defaultAlpha = 60;
    public int tid;
    public String categoryId;
    public int drawableId = R.drawable.taolive_filter_none_131;
    public boolean choosed;
    public String name;
    public String tips;
    public boolean alphaEnable;
    public String logo;
    public String key;
    public List<BeautyResItem> params;

    public KBBeautyRes(String name, int drawableId, String tips, boolean alphaEnable, int alpha,
                       int tid, String categoryId, List<BeautyResItem> params) {
        this.choosed = false;
        this.name = name;
        this.tips = tips;
        this.drawableId = drawableId;
        this.alphaEnable = alphaEnable;
        this.alpha = alpha;
        // Copy of the starting alpha, so a later change to alpha can be compared with it or reset
        // to it.
        this.defaultAlpha = alpha;
        this.tid = tid;
        this.categoryId = categoryId;
        this.params = params;
    }

    /**
     * One parameter of a preset: the beauty type it drives, whether it is on, and its float value.
     */
    public static class BeautyResItem implements Serializable {
        public TBConstants.BeautyType beautyType;
        public boolean enabled;
        public float value;

        public BeautyResItem (TBConstants.BeautyType beautyType, boolean enabled, float value) {
            this.beautyType = beautyType;
            this.enabled = enabled;
            this.value = value;
        }
    }
}
