/*
 * Fills a card for the anchor's own live broadcast with its title, subtitle, cover image and icon,
 * plus an action button and a see-all link. init inflates the layout and caches the views, which
 * setTitle and setData then use. setData copies the model's text and images into those views and
 * styles the button by the broadcast type. The button opens the host page for the broadcast's
 * liveId unless publishSource is "-1", in which case it shows a toast instead. The see-all link
 * navigates to the model's action URI.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MyLiveCardView extends BaseCardView {

    private TUrlImageView mIvIcon;
    private TextView mTvTitle;
    private TUrlImageView mIvImage;
    private TextView mTvSeeAll;
    private TextView mTvViewCount;
    private TextView mTvSubTitle;
    private TextView mTvLiveTitle;
    private TextView mTvCountinueLive;
    public MyLiveCardView(Context context) {
        super(context);
    }

    public MyLiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_my_live, this, true);
        mIvIcon = (TUrlImageView)findViewById(R.id.icon);
        mTvTitle = (TextView)findViewById(R.id.title);
        mIvImage = (TUrlImageView)findViewById(R.id.image);
        mTvSeeAll = (TextView)findViewById(R.id.see_all);
        mTvViewCount = (TextView)findViewById(R.id.count);
        mTvSubTitle = (TextView)findViewById(R.id.subtitle);
        mTvLiveTitle = (TextView)findViewById(R.id.live_title);
        mTvCountinueLive = (TextView)findViewById(R.id.continue_live);

    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
    /**
     * myLive must be non-null and so must its type, since the switch reads it. Calling setData
     * again replaces both click listeners with ones bound to the new model.
     */
    public void  setData(final AnchorHomePageObject.MyLive myLive) {
        mTvLiveTitle.setText(myLive.title);
        mTvSubTitle.setText(myLive.subtitle);
        mIvImage.setImageUrl(myLive.image);
        mIvIcon.setImageUrl(myLive.icon);
        // Only "Live" and "PreLive" are handled. Any other type leaves the button and the view
        // count as the layout or an earlier call left them.
        switch (myLive.type) {
            case "Live" : {
                // A running broadcast gets a red "continue live" button and a visible viewer
                // count; for example, a viewCount of 120 shows "120观看" (120 views).
                mTvCountinueLive.setText("继续直播");
                mTvCountinueLive.setBackgroundResource(R.drawable.taolive_live_button_red);
                mTvCountinueLive.setTextColor(getResources().getColor(R.color.taolive_card_live_red));
                mTvCountinueLive.setVisibility(VISIBLE);
                mTvViewCount.setVisibility(VISIBLE);
                mTvViewCount.setText(myLive.viewCount + "观看");
                break;
            }
            case "PreLive": {
                // A broadcast that has not started gets a blue "start live" button, and the count
                // is hidden. GONE also removes the count's space from the layout.
                mTvCountinueLive.setText("开始直播");
                mTvCountinueLive.setBackgroundResource(R.drawable.taolive_live_button_blue);
                mTvCountinueLive.setTextColor(getResources().getColor(R.color.taolive_card_live_blue));
                mTvCountinueLive.setVisibility(VISIBLE);
                mTvViewCount.setVisibility(GONE);
                break;
            }
        }
        mTvCountinueLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constant is compared first, so a null publishSource does not equal "-1" and
                // opens the host page. The value "-1" leads to a toast saying that broadcasts
                // created in another console can't be started from the app.
                if (!"-1".equals(myLive.publishSource))
                    Nav.from(getContext()).toUri("http://h5.m.taobao.com/taolive/host.html?id="+myLive.liveId);
                else
                    Toast.makeText(getContext(), "天猫中控台创建的直播不能在APP中开播", Toast.LENGTH_SHORT).show();

            }
        });
        // The see-all link ignores the broadcast type and always opens myLive.action.
        mTvSeeAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.from(getContext()).toUri(myLive.action);
            }
        });
    }
}
