/*
 * Shows the on/off switch item. The icon and the label text, "已开启" when on and "已关闭" when off,
 * follow SwitchData.enable, and the label's enabled state mirrors the same flag.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

public class BeautySwitchViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView labelView;
    public View itemView;


    public BeautySwitchViewHolder(View itemView) {
        super(itemView);
        this.itemView=itemView;
        iconView=(ImageView)itemView.findViewById(R.id.beauty_imageview);
        labelView=(TextView)itemView.findViewById(R.id.beauty_textview);
    }

    public void bindSwitchData(BeautySetData.SwitchData data){
        if(data.enable){
            iconView.setImageResource(R.drawable.beauty_switch_on);
            labelView.setText("已开启");
        }else {
            iconView.setImageResource(R.drawable.beauty_switch_off);
            labelView.setText("已关闭");
        }
        labelView.setEnabled(data.enable);
    }
}
