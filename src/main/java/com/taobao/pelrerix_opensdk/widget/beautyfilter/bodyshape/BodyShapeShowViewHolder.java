/*
 * Holds the views of one effect row and fills them from a BodyShapeSetData. The adapter creates it
 * for TYPE_BODYSHAPE items and calls bind only for items carrying a KBBodyShapeRes.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class BodyShapeShowViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public View tipView;
    public View leftSplitView;
    public View rightSplitView;
    public View extendView;
    public View rootView;

    public BodyShapeShowViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        extendView = itemView.findViewById(R.id.beauty_extend);
        imageView = itemView.findViewById(R.id.beauty_imageview);
        textView = itemView.findViewById(R.id.beauty_textview);
        tipView = itemView.findViewById(R.id.beauty_tip_view);
        leftSplitView = itemView.findViewById(R.id.beauty_left_split_view);
        rightSplitView = itemView.findViewById(R.id.beauty_right_split_view);

    }

    /**
     * Requires a non-null mKBBodyShapeRes; of the split flags only rightSplit is applied here,
     * choosing between VISIBLE and GONE.
     */
    public void bind(BodyShapeSetData setData) {
        imageView.setBackgroundResource(setData.mKBBodyShapeRes.drawableId);
        textView.setText(setData.mKBBodyShapeRes.name);
        if(setData.rightSplit){
            rightSplitView.setVisibility(View.VISIBLE);
        }else{
            rightSplitView.setVisibility(View.GONE);
        }
        // The choose flag sets both the image's activated state and the label's enabled state, so
        // state-based drawables and colors mark the chosen row.
        imageView.setActivated(setData.choose);
        textView.setEnabled(setData.choose);
    }

}
