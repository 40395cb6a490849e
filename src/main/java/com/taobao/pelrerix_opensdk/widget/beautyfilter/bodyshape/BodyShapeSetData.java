/*
 * One row of the body-shape list, holding either SwitchData for a switch row or a KBBodyShapeRes
 * for an effect row. Each constructor stores its payload and sets content_type to match, and the
 * adapter uses that as the view type.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import java.io.Serializable;

public class BodyShapeSetData implements Serializable {
    /**
     * These two values serve as RecyclerView view types and must stay distinct.
     */
    public static final int TYPE_BODYSHAPE = 16;
    public static final int TYPE_SWITCH = 32;

    public int content_type = TYPE_BODYSHAPE;//item种类
    public KBBodyShapeRes mKBBodyShapeRes;//可用于渲染的美型
    public SwitchData mSwitchData;//开关数据
    /**
     * The adapter sets row clickability from this flag.
     */
    public boolean enable = true;
    /**
     * Drives the selected look of an effect row in BodyShapeShowViewHolder.bind.
     */
    public boolean choose = false;//是否点击使用
    public boolean clickable = true;//是否可点击
    public boolean leftSplit = false;//是否需要左split
    public boolean rightSplit = false;//是否需要右split

    public BodyShapeSetData(SwitchData switchData) {
        this.mSwitchData = switchData;
        this.content_type = TYPE_SWITCH;
    }

    public BodyShapeSetData(KBBodyShapeRes kbBodyShapeRes) {
        this.mKBBodyShapeRes = kbBodyShapeRes;
        this.content_type = TYPE_BODYSHAPE;
    }

    public static class SwitchData implements Serializable{
        public boolean enable = true;
    }

}
