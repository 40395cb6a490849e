/*
 * Card that wraps a title row and an ExcellentCasesBannerView. init inflates the card layout and
 * finds the title and banner, so setTitle and setData depend on it having run first. setData
 * passes the cases to the banner and makes the title row open the data's action and send the
 * 'alllesson' click event.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;

/**
 * 精彩案例
 */
public class ExcellentCasesCardView4 extends BaseCardView4 {

    private TextView mTitle;
    private ExcellentCasesBannerView mBannerView;

    public ExcellentCasesCardView4(Context context) {
        super(context);
    }

    public ExcellentCasesCardView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExcellentCasesCardView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_excellentcase_4, this, true);
        mTitle = (TextView) findViewById(R.id.title);
        mBannerView = (ExcellentCasesBannerView) findViewById(R.id.banner_view);
    }

    @Override
    public void setTitle(String titleStr) {
        mTitle.setText(titleStr);
    }


    /**
     * With no cases it returns before binding, so neither the banner nor the title-row listener
     * changes; the banner's own setData repeats this test.
     */
    public void setData(final AnchorHomePageObject.ExcellentCases4 data) {
        if (data == null || data.list == null || data.list.isEmpty()) {
            return;
        }
        mBannerView.setData(data);
        findViewById(R.id.layout_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.a(getContext()).b(data.action);
                UTTracker.sendButtonClickEvent("Page_main", "alllesson");
            }
        });
    }







}
