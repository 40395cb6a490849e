/*
 * Shows a data summary card. init inflates the layout and caches its text views, and setData fills
 * them from a Databoard model. Once setData receives a non-null model, the whole card becomes
 * clickable: a tap passes the model's action to Nav and sends a Data_CLK event. The description
 * sentence is built from livedata and rank data, with the numbers wrapped in red font tags, and
 * rendered through Html.fromHtml.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.cardview.BaseCardView4;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

public class DataboardCardView extends BaseCardView4 {

    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvDate;
    private TextView mTvPV;
    private TextView mTvNewFans;
    private TextView mTvPayment;

    public DataboardCardView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_databoard_5, this, true);

        mTvTitle = (TextView) findViewById(R.id.title);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvPV = (TextView) findViewById(R.id.tv_pv);
        mTvNewFans = (TextView) findViewById(R.id.tv_new_fans);
        mTvPayment = (TextView) findViewById(R.id.tv_payment);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setData(AnchorHomePageObjectV8.Databoard data) {
        if (data == null) {
            return;
        }
        // The listener is set before the livedata check, so the card reacts to taps even when
        // there are no numbers to show. Each setData call replaces the previous listener.
        setOnClickListener(v -> {
            Nav.a(v.getContext()).b(data.action);
            Map<String,String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2101,
                    "Data_CLK", "", "", map);
        });
        // Without livedata the text views keep whatever they showed before, and no Data_EXP event
        // is sent.
        if (data.livedata != null) {
            if (TextUtils.isEmpty(data.livedata.feedCtns)) {
                mTvDesc.setVisibility(View.GONE);
            } else {
                mTvDesc.setVisibility(View.VISIBLE);
                String desc;
                // The string "0" gets a fixed sentence with no count. Any other value is placed
                // inside a red font tag; for example, "3" becomes <font color=#FF000A>3</font>
                // inside the sentence.
                if ("0".equals(data.livedata.feedCtns)) {
                    desc = "昨日没有开播哦，";
                } else {
                    desc = "昨日直播<font color=#FF000A>" + data.livedata.feedCtns + "</font>场，";
                }
                // The rank clause is appended only when majorRankData exists and its majorRank is
                // non-empty. Otherwise the sentence ends after the count.
                if (data.majorRankData != null && !TextUtils.isEmpty(data.majorRankData.majorRank)) {
                    desc += "近7日同级同类目成交排名<font color=#FF000A>" + data.majorRankData.majorRank + "</font>";
                }
                // Html.fromHtml turns the font tags into colored spans rather than showing them as
                // literal text.
                mTvDesc.setText(Html.fromHtml(desc));
            }

            mTvPV.setText(data.livedata.pv);
            mTvNewFans.setText(data.livedata.atnUv);
            mTvPayment.setText(data.livedata.payAmt);
            // The fixed suffix is appended directly to outputDate, with no separator.
            mTvDate.setText(data.livedata.outputDate + "更新");
            Map<String,String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            map.put("user_id", Login.getUserId());
            UTTracker.sendCustomEvent("Page_Anchor_Main", 2201,
                    "Data_EXP", "", "", map);
        }

    }
}
