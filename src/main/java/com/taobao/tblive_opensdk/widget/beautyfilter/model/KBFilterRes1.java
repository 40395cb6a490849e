/*
 * Serializable filter entry carrying display data (name, drawable, logo), a zip URL, a status
 * code, a file path and selection state. It is either built empty, keeping the field defaults, or
 * filled in full by the all-arguments constructor, which overwrites every default including id,
 * alpha and type.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter.model;

import java.io.Serializable;

public class KBFilterRes1 implements Serializable {
    public int id = -1;
    public String name;
    public int alpha = -1;
    public boolean alphaEnable;
    public int filterIndex;
    public int drawableId;
    public boolean choosed = false;
    public String logo;
    public String tid;
    public String zipUrl;
    public int status;
    public boolean showTip = false;
    public String filterPath;
    public String key;
    public int mix;
    public int type = 0;

    /**
     * Keeps the defaults: id and alpha -1, type 0, choosed and showTip false, and every reference
     * field null.
     */
    public KBFilterRes1() {

    }

    public KBFilterRes1(int id, String name, int alpha, boolean alphaEnable, int filterIndex,
                        int drawableId, boolean choosed,String logo, String tid, String zipUrl,
                        int status, boolean showTip, String filterPath,String key, int mix, int type) {
        this.id = id;
        this.name = name;
        this.alpha = alpha;
        this.alphaEnable = alphaEnable;
        this.filterIndex = filterIndex;
        this.drawableId = drawableId;
        this.choosed = choosed;
        this.logo = logo;
        this.tid = tid;
        this.zipUrl = zipUrl;
        this.status = status;
        this.showTip = showTip;
        this.filterPath = filterPath;
        this.key = key;
        this.mix = mix;
        this.type = type;
    }
}
