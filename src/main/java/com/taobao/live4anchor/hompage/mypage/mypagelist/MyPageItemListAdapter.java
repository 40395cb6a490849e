/*
 * Shows a list of MypageLstItem rows, each inflated from one layout into a MyPageListItemHolder
 * that gets the host activity for navigation.
 */
package com.taobao.live4anchor.hompage.mypage.mypagelist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.live.ad.BaseViewHolder;

import java.util.ArrayList;

public class MyPageItemListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Activity mHostActivity;
    private ArrayList<MypageLstItem> mDataList;

    public MyPageItemListAdapter(Activity hostActivity) {
        mHostActivity = hostActivity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with a null parent means the root view's layout_ attributes from the item
        // layout are ignored.
        return new MyPageListItemHolder(LayoutInflater.from(mHostActivity).inflate(R.layout.taolive_host_my_item, null, false), mHostActivity);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bindData(mDataList.get(i));
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter, so rows change on screen
     * only after a notify call.
     */
    public void setDataList(ArrayList<MypageLstItem> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads mDataList before data is
        // set.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return 1019;
    }
}
