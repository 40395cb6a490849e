/*
 * Section header row for the search list: binding a SearchAllHeadObj sets one of two fixed titles
 * from its dataType, and shows the two go controls only when the object's moreFlg is nonzero. Both
 * controls send their clicks to this holder's onClick.
 */
package com.taobao.live4anchor.anchorcircle.search.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.anchorcircle.search.data.SearchAllHeadObj;
import com.taobao.live4anchor.live.business.TypedObject;

public class SearchAllHdViewHolder extends BaseViewHolder implements View.OnClickListener {
    public TextView headTitle;
    public TextView goIcon;
    public TextView goText;
    /**
     * Holds the dataType of the last bound header, 1019 or 1020; it keeps its old value when a
     * header with any other type is bound.
     */
    private int selectedType;

    public SearchAllHdViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
        this.activity = activity;
        headTitle = (TextView) itemView.findViewById(R.id.taolive_search_all_head_txt);
        goIcon = (TextView) itemView.findViewById(R.id.taolive_search_all_go_icon);
        goText = (TextView) itemView.findViewById(R.id.taolive_search_all_go_text);
        goIcon.setOnClickListener(this);
        goText.setOnClickListener(this);
    }

    @Override
    public void bindData(TypedObject o) {

        // Anything other than a SearchAllHeadObj leaves the views exactly as the previous bind
        // left them.
        if (o == null || !(o instanceof SearchAllHeadObj))
            return;

        // Hidden first because holders are recycled, so a header bound earlier with moreFlg set
        // cannot leave the controls visible.
        goIcon.setVisibility(View.GONE);
        goText.setVisibility(View.GONE);

        SearchAllHeadObj dataObj = (SearchAllHeadObj) o;
        if (dataObj.dataType == 1019) {
            headTitle.setText("主播");
            selectedType = 1019;
        } else if (dataObj.dataType == 1020) {
            headTitle.setText("直播间");
            selectedType = 1020;
        }
        if (dataObj.moreFlg != 0) {
            goIcon.setVisibility(View.VISIBLE);
            goText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {
        if (activity == null)
            return;

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onHide() {

    }
}
