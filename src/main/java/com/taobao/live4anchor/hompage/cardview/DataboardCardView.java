/*
 * Binds a home-page data card: init inflates the layout into this view and stores its text views,
 * and setTitle and setData then fill those views, so both need init to have run first. setData
 * shows daily live figures, three change rates with up or down arrows, and a category rank with
 * its week-over-week change. Each bind with non-null data also makes the whole card clickable and
 * logs one exposure event. Each section of the data is bound only when it is present, so a missing
 * section keeps whatever an earlier bind showed.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.UTTracker;

public class DataboardCardView extends BaseCardView4 {
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvFeedCount;
    private TextView mTvNewFans;
    private TextView mTvPayment;
    private TextView mTvPV;
    private TextView mTvMajor;
    private TextView mTvRank;
    private TextView mTvRankCw;
    private TextView mTvFansRate;
    private TextView mTvPaymentRate;
    private TextView mTvPVRate;

    public DataboardCardView(Context context){
        super(context);
    }

    @Override
    public void init() {
        // With attachToRoot true the inflated views become children of this card, so the
        // findViewById calls below find them; every field stays null until this runs.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_databoard, this , true);
        mTvTitle = findViewById(R.id.title);
        mTvFeedCount = findViewById(R.id.tv_feed_count);
        mTvDate = findViewById(R.id.tv_date);
        mTvPV = findViewById(R.id.tv_pv);
        mTvNewFans = findViewById(R.id.tv_new_fans);
        mTvPayment = findViewById(R.id.tv_payment);

        mTvMajor = findViewById(R.id.tv_major);
        mTvRank = findViewById(R.id.tv_rank);
        mTvRankCw = findViewById(R.id.tv_rank_cw);

        mTvPVRate = findViewById(R.id.tv_pv_rate);
        mTvFansRate = findViewById(R.id.tv_fans_rate);
        mTvPaymentRate = findViewById(R.id.tv_payment_rate);

    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * A null databoard changes nothing: no listener, no text and no exposure event, so the last
     * bound values stay on screen.
     */
    public void setData(final AnchorHomePageObject.Databoard databoard){
        if(databoard != null){
            // Each call replaces the card's click listener; the final databoard captured here is
            // the one whose action reaches Nav on click.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav.a(v.getContext()).b(databoard.action);
                    UTTracker.sendCustomEvent("Page_main", 2101,"dailydata_CLK","","", null);

                }
            });
            if(databoard.livedata != null){
                // An empty or null count hides the view with INVISIBLE, which keeps its space. The
                // "0" test is a string comparison, so "00" takes the else branch and reads as a
                // count.
                if(TextUtils.isEmpty(databoard.livedata.feedCtns)){
                    mTvFeedCount.setVisibility(View.INVISIBLE);
                }else {
                    mTvFeedCount.setVisibility(View.VISIBLE);
                    if("0".equals(databoard.livedata.feedCtns)){
                        mTvFeedCount.setText("近1日没有开播哦");
                    }else {
                        mTvFeedCount.setText("近1日直播" + databoard.livedata.feedCtns + "场");
                    }
                }

                mTvPV.setText(databoard.livedata.pv);
                mTvNewFans.setText(databoard.livedata.atnUv);
                mTvPayment.setText(databoard.livedata.payAmt);

                mTvDate.setText(databoard.livedata.outputDate + "更新");

                // The rate string is parsed only to pick a sign; the text shown is the original
                // string. "-12.5" gives f < 0, the first minus is stripped to show "12.5%" with
                // the down arrow; "3" shows "3%" with the up arrow; "0.0" shows "0.0%" with no
                // icon. A null or non-numeric value throws inside parseFloat and falls to "-%".
                try{
                    float f = Float.parseFloat(databoard.livedata.pvCdRate);
                    if (f > 0){
                        mTvPVRate.setText(databoard.livedata.pvCdRate +"%");
                        // The drawable goes in the left slot; the other three are cleared by
                        // passing 0.
                        mTvPVRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_up,0,0,0);
                    }else if (f < 0){
                        mTvPVRate.setText(databoard.livedata.pvCdRate.replaceFirst("-", "") +"%");
                        mTvPVRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_down,0,0,0);
                    }else {
                        mTvPVRate.setText(databoard.livedata.pvCdRate +"%");
                        mTvPVRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }catch (Exception e){
                    mTvPVRate.setText("-%");
                    mTvPVRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                // Same sign rule as the PV rate, applied to the new-fans rate.
                try{
                    float f = Float.parseFloat(databoard.livedata.atnUvCdRate);
                    if (f > 0){
                        mTvFansRate.setText(databoard.livedata.atnUvCdRate +"%");
                        mTvFansRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_up,0,0,0);
                    }else if (f < 0){
                        mTvFansRate.setText(databoard.livedata.atnUvCdRate.replaceFirst("-", "") +"%");
                        mTvFansRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_down,0,0,0);
                    }else {
                        mTvFansRate.setText(databoard.livedata.atnUvCdRate +"%");
                        mTvFansRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }catch (Exception e){
                    mTvFansRate.setText("-%");
                    mTvFansRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                // Same sign rule again, for the payment-amount rate.
                try{
                    float f = Float.parseFloat(databoard.livedata.payAmtCdRate);
                    if (f > 0){
                        mTvPaymentRate.setText(databoard.livedata.payAmtCdRate +"%");
                        mTvPaymentRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_up,0,0,0);
                    }else if (f < 0){
                        mTvPaymentRate.setText(databoard.livedata.payAmtCdRate.replaceFirst("-", "") +"%");
                        mTvPaymentRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_databoard_down,0,0,0);
                    }else {
                        mTvPaymentRate.setText(databoard.livedata.payAmtCdRate +"%");
                        mTvPaymentRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                    }
                }catch (Exception e){
                    mTvPaymentRate.setText("-%");
                    mTvPaymentRate.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
            }
            if(databoard.majorRankData != null){
                mTvMajor.setText(databoard.majorRankData.accountMajor +"成交排名");
                mTvRank.setText(databoard.majorRankData.majorRank);


                // GONE removes the change line and its space when no weekly change is given.
                if (TextUtils.isEmpty(databoard.majorRankData.majorRankCw)){
                    mTvRankCw.setVisibility(View.GONE);
                }else{
                    try {
                        int cw = Integer.parseInt(databoard.majorRankData.majorRankCw);
                        // Changes beyond ±1000 get a trailing "以上" marker; the bounds themselves
                        // use the plain form. Traces: 1500 → "比上周+1500以上", 1000 → "比上周+1000", 0 →
                        // "与上周持平", -300 → "比上周-300" (the minus comes from the int), -2000 →
                        // "比上周-2000以上". A value such as "1.5" fails parseInt and hides the line.
                        if (cw > 1000){
                            mTvRankCw.setText("比上周+"+cw+"以上");
                        }else if (cw > 0){
                            mTvRankCw.setText("比上周+"+cw);
                        }else if (cw == 0){
                            mTvRankCw.setText("与上周持平");
                        }else if (cw >= -1000){
                            mTvRankCw.setText("比上周"+cw);
                        }else{
                            mTvRankCw.setText("比上周"+cw+"以上");
                        }
                        // Made visible after the text is set, so a line hidden by an earlier bind
                        // reappears.
                        mTvRankCw.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                        mTvRankCw.setVisibility(View.GONE);
                    }
                }
            }

            // Sent on every non-null bind, so binding the same data twice logs two exposures.
            UTTracker.sendCustomEvent("Page_main", 2201,"dailydata_EXP","","", null);
        }
    }
}
