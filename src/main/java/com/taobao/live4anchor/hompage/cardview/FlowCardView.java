/*
 * Card listing process steps: setData inflates one item view per step into a LinearLayout, at most
 * two, and fills each with a cover, title and description. Each item navigates with its own action
 * on click and sends a 'flow-' click event when it has a track name. init must run first, since
 * setTitle and setData use the views it looks up.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 流程介绍
 */
public class FlowCardView extends BaseCardView4 {


    private TextView mTvTitle;
    private LinearLayout mFlowLayout;


    public FlowCardView(Context context) {
        super(context);
    }


    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_flow, this, true);
        mTvTitle = (TextView) findViewById(R.id.title);
        mFlowLayout = (LinearLayout) findViewById(R.id.flow_layout);
    }

    @Override
    public void setTitle(String titleStr) {
        mTvTitle.setText(titleStr);
    }


    public void setData(final AnchorHomePageObject.Flow data) {
        // Clearing comes before the null check, so null data or a null list leaves the card empty
        // instead of showing the previous steps.
        mFlowLayout.removeAllViews();
        if (data == null || data.list == null) {
            return;
        }
        for (int i = 0; i < data.list.size(); i++) {
            final AnchorHomePageObject.FlowModel item = data.list.get(i);
            // Inflating with attachToRoot false gives the item layout params from the parent while
            // the addView below decides when it is attached.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_item_flow, mFlowLayout, false);
            ((TUrlImageView)itemView.findViewById(R.id.iv_cover)).asyncSetImageUrl(item.cover);
            ((TextView)itemView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView)itemView.findViewById(R.id.tv_desc)).setText(item.subtitle);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(getContext()).b(item.action);
                    if (!TextUtils.isEmpty(item.trackName)) {
                        // Example: track name 'x' sends 'flow-x'; without a track name only the
                        // navigation runs.
                        UTTracker.sendButtonClickEvent("Page_main", "flow-" + item.trackName);
                    }
                }
            });
            mFlowLayout.addView(itemView);
            // Show at most two items
            if (i > 0) {
                return;
            }
        }

    }


}
