/*
 * Holds the views of the on/off switch row and shows the switch image and status text matching
 * SwitchData.enable.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.bodyshape;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class BodyShapeSwitchViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;
    public View rootView;
    public BodyShapeSwitchViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        imageView = itemView.findViewById(R.id.beauty_imageview);
        textView = itemView.findViewById(R.id.beauty_textview);

    }

    public void bind(BodyShapeSetData.SwitchData setData) {
        if(setData.enable){
            imageView.setImageResource(R.drawable.beauty_switch_on);
            textView.setText("已开启");
        }else{
            imageView.setImageResource(R.drawable.beauty_switch_off);
            textView.setText("已关闭");
        }
        // The label's enabled state follows the switch, so its color can differ between on and
        // off.
        textView.setEnabled(setData.enable);
    }

}
