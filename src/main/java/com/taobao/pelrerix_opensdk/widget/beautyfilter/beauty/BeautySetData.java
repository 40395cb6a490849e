/*
 * One entry of the beauty panel list, acting as a tagged union: each constructor stores exactly
 * one payload and sets content_type to match. The adapter uses content_type as the view type to
 * pick the holder and bind method. HoldData describes a collapsible group of beauty or face-detail
 * entries, and SwitchData describes the on/off switch item.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.FaceDetailEditAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;

import java.io.Serializable;
import java.util.List;

public class BeautySetData implements Serializable {
    /**
     * These values double as RecyclerView view types, so they must stay distinct.
     */
    public final static int TYPE_BEAUTY=1;
    public final static int TYPE_FACE=2;
    public final static int TYPE_HOLD=3;
    public final static int TYPE_SWITCH=4;

    public int content_type=TYPE_BEAUTY;
    /**
     * Read by the adapter to decide whether the item view accepts clicks.
     */
    public boolean enable=true;
    public boolean choose=false;//是否被选中
    public boolean clickable=true;
    /**
     * leftSplit is shown only for group items and rightSplit only for beauty items by
     * BeautyShowViewHolder.
     */
    public boolean leftSplit=false;
    public boolean rightSplit=false;

    public KBBeautyRes mKbBeautyRes;
    public FaceDetailEditAdapter.EditInfo mEditInfo;
    public HoldData mHoldData;
    public SwitchData mSwitchData;

    public BeautySetData(KBBeautyRes mKbBeautyRes){
        this.mKbBeautyRes=mKbBeautyRes;
        this.content_type=TYPE_BEAUTY;
    }

    public BeautySetData(FaceDetailEditAdapter.EditInfo mEditInfo){
        this.mEditInfo=mEditInfo;
        this.content_type=TYPE_FACE;
    }

    public BeautySetData(HoldData mHoldData){
        this.mHoldData=mHoldData;
        this.content_type=TYPE_HOLD;
    }

    public BeautySetData(SwitchData mSwitchData){
        this.mSwitchData=mSwitchData;
        this.content_type=TYPE_SWITCH;
    }



    public static class HoldData implements Serializable{
        public List<KBBeautyRes> mKbBeautyResList;
        public List<FaceDetailEditAdapter.EditInfo> mEditInfoList;
        public int drawableId;
        public String name;
        public String  categoryId;
        /**
         * When true the holder hides the icon and shows the extend view in its place.
         */
        public boolean expand=false;
        public boolean isExpand(){
            return expand;
        }
        public void expand(){
            expand=true;
        }
        public void shrink(){
            expand=false;
        }
    }

    public static class SwitchData implements Serializable{
        public boolean enable=true;
    }

}
