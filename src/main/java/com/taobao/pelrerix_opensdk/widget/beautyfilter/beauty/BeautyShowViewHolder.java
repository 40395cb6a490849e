/*
 * Holds the views of the shared beauty item layout and fills them from a BeautySetData in one of
 * three ways, depending on whether the item is a beauty resource, a face-detail edit entry or a
 * group. Every bind shows selection by setting the icon activated and the label enabled from the
 * item's choose flag.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class BeautyShowViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    /**
     * Assigned the same view passed to super, so it is the view whose click listener and
     * clickability the adapter sets.
     */
    public View itemView;
    public View extendView;
    public View tipView;
    public View leftSplitView;
    public View rightSplitView;

    public BeautyShowViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        extendView=itemView.findViewById(R.id.beauty_extend);
        imageView = (ImageView)itemView.findViewById(R.id.beauty_imageview);
        textView = (TextView)itemView.findViewById(R.id.beauty_textview);
        tipView=itemView.findViewById(R.id.beauty_tip_view);
        leftSplitView=itemView.findViewById(R.id.beauty_left_split_view);
        rightSplitView=itemView.findViewById(R.id.beauty_right_split_view);
    }

    /**
     * Reads mKbBeautyRes, so it needs an item built with the KBBeautyRes constructor. Of the two
     * dividers, only the right one is set here.
     */
    public void bindResData(BeautySetData data){
        imageView.setBackgroundResource(data.mKbBeautyRes.drawableId);
        textView.setText(data.mKbBeautyRes.name);

        if(data.rightSplit){
            rightSplitView.setVisibility(View.VISIBLE);
        }else {
            rightSplitView.setVisibility(View.GONE);
        }

        imageView.setActivated(data.choose);
        textView.setEnabled(data.choose);
    }

    /**
     * Needs an item built from an EditInfo; the icon and title come from its getters.
     */
    public void bindEditData(BeautySetData data){
        imageView.setBackgroundResource(data.mEditInfo.getBmpId());
        textView.setText(data.mEditInfo.getTitle());
        imageView.setActivated(data.choose);
        textView.setEnabled(data.choose);
    }

    public void bindHoldData(BeautySetData data){
        // An expanded group swaps its icon for the extend view, and a collapsed one shows the icon
        // again, so after this bind exactly one of the two is visible.
        if(data.mHoldData.isExpand()){
          imageView.setVisibility(View.GONE);
          extendView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            extendView.setVisibility(View.GONE);
        }
        imageView.setBackgroundResource(data.mHoldData.drawableId);
        textView.setText(data.mHoldData.name);
        // Group items always show the tip view.
        tipView.setVisibility(View.VISIBLE);
        if(data.leftSplit){
            leftSplitView.setVisibility(View.VISIBLE);
        }else {
            leftSplitView.setVisibility(View.GONE);
        }
        imageView.setActivated(data.choose);
        textView.setEnabled(data.choose);
    }
}
