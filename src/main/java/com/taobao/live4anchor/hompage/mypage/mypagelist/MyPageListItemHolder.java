/*
 * Binds one MypageLstItem to a list row: bindData sets the title, the unread badge and the
 * optional new label, and stores the url and name that the click listener reads. Clicking a row
 * that has a url opens it through Nav and logs a button click on the page. Each bind also logs an
 * exposure event carrying an spm value.
 */
package com.taobao.live4anchor.hompage.mypage.mypagelist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.ad.BaseViewHolder;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.live4anchor.utils.UT;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.taolive.room.utils.StringUtil;

import java.util.HashMap;

public class MyPageListItemHolder extends BaseViewHolder {
    TextView mItemTitle;
    TextView mNewView;
    TextView mUnreadCnt;

    String mUrl;
    String mItemName;

    public MyPageListItemHolder(View view, final Activity activity) {
        super(view, activity);
        mItemTitle = (TextView) view.findViewById(R.id.taolive_item_text);
        mUnreadCnt = (TextView) view.findViewById(R.id.taolive_host_list_item_unread_num);
        mNewView = (TextView) view.findViewById(R.id.taolive_host_list_item_new);

        // The listener reads mUrl and mItemName at click time, so a recycled holder follows
        // whatever row it was last bound to; before the first bind mUrl is null and clicks do
        // nothing.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mUrl)){
                    Nav.from(activity).toUri(mUrl);
                    TBS.Adv.ctrlClickedOnPage("Page_TaobaoLive_Me", CT.Button, mItemName);
                }
            }

        });
    }

    @Override
    public void resumeBmpLoading() {

    }

    @Override
    public void pauseBmpLoading() {

    }

    @Override
    public void bindData(TypedObject object) {
        if (object instanceof MypageLstItem) {
            MypageLstItem item = (MypageLstItem) object;

            // count arrives as text: "3" shows a badge reading 3, while "0" hides the badge.
            if(StringUtil.parseLong(item.count)>0){
                mUnreadCnt.setVisibility(View.VISIBLE);
                mUnreadCnt.setText(item.count);
            }else {
                mUnreadCnt.setVisibility(View.GONE);
            }
            checkNewItem(item);

            mItemTitle.setText(item.title);

            mUrl = item.url;
            mItemName = item.name;

            HashMap<String,String> map = new HashMap<String,String>();
            map.put("spm-cnt","a21171.8904601");
            UT.utShow("Page_TaobaoLive_Me",mItemName,map);
        }

    }

    private void checkNewItem(MypageLstItem item) {
        // Only the QualityScore row uses the label: the first bind shows it and stores the flag,
        // so every later bind, even after an app restart, hides it.
        if ("QualityScore".equals(item.name) && null != mNewView) {
            if (SharedPreferencesHelper.getBoolean(mNewView.getContext(), "quality_score_show")) {
                mNewView.setVisibility(View.GONE);
            } else {
                mNewView.setVisibility(View.VISIBLE);
                SharedPreferencesHelper.setBoolean(mNewView.getContext(), "quality_score_show", true);
            }
        }
    }
}
