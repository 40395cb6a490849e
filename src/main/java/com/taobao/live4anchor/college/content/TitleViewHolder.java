package com.taobao.live4anchor.college.content;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.college.data.TitleData;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView tipView;

    public TitleViewHolder(View view) {
        super(view);

        titleView = (TextView)view.findViewById(R.id.item_title_view);
        tipView = (TextView)view.findViewById(R.id.item_tip_view);
    }

    public void bind(TitleData titleData){
        titleView.setText(titleData.title);
        if(TextUtils.isEmpty(titleData.subtitle)){
            tipView.setVisibility(View.GONE);
        }else{
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(titleData.subtitle);
        }
    }
}
