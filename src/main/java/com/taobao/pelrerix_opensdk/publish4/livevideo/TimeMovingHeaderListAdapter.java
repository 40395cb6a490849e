/*
 * Shows a list of TimeMovingDataInfo items as rows. Each row has a title, a value, a line
 * comparing the item with its peers, and an own-rate line with an up or down arrow. setData hands
 * the list in, and getItemCount and onBindViewHolder read it. Tapping a row fills one popup,
 * shared by all rows, with that item's title and desc and then shows it.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingEffectsData;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;

import java.util.List;

public class TimeMovingHeaderListAdapter extends RecyclerView.Adapter<TimeMovingHeaderListAdapter.ViewHolder> {

    /**
     * Set only by setData and may be null, in which case the adapter reports zero rows.
     */
    private List<TimeMovingEffectsData.TimeMovingDataInfo> mList;

    private Context mContext;

    /**
     * Created on the first row tap and reused for every later tap, so each tap overwrites its
     * title, description and button before showing it.
     */
    private ConfirmPopupWindow mConfirmPop;

    public TimeMovingHeaderListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The id is just the position, so it names a slot in the list rather than a particular item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView = layoutInflater.inflate(R.layout.kb_anchor_timemoving_data_item, parent, false);


        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null list or a position past its end leaves the holder with whatever it showed when it
        // was last bound, and so does a null item below.
        if (null != mList && mList.size() > position) {
            final TimeMovingEffectsData.TimeMovingDataInfo item = mList.get(position);

            if (item == null) {
                return;
            }

            //显示数据
            if (!TextUtils.isEmpty(item.title)) {
                holder.mTvTitle.setText(item.title);
                holder.mTvTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mTvTitle.setVisibility(View.GONE);
            }

            // The value prefers displayValue and falls back to the raw value. With neither, the
            // view becomes INVISIBLE rather than GONE, so it keeps its space in the row.
            if (!TextUtils.isEmpty(item.displayValue)) {
                holder.mTvDataValue.setText(item.displayValue);
                holder.mTvDataValue.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(item.value)){
                holder.mTvDataValue.setText(item.value);
                holder.mTvDataValue.setVisibility(View.VISIBLE);
            } else {
                holder.mTvDataValue.setVisibility(View.INVISIBLE);
            }

            // Float.MIN_VALUE marks a missing peer comparison and hides the line. Otherwise the
            // sign picks the higher or lower wording and the absolute value is printed, so -12.5
            // shows the lower wording with 12.5%.
            if (Float.MIN_VALUE != item.rankRate) {
                if (item.rankRate != 0) {
                    String rankRate = "比同行" + (item.rankRate > 0 ? "高" : "低") + Math.abs(item.rankRate) + "%";
                    holder.mTvRankRate.setText(rankRate);
                    holder.mTvRankRate.setVisibility(View.VISIBLE);
                } else {
                    // An exact zero shows the fixed even-with-peers text instead of a percentage.
                    holder.mTvRankRate.setText("与同行持平");
                    holder.mTvRankRate.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mTvRankRate.setVisibility(View.GONE);
            }


            // The own rate is always visible. A positive value gets the up arrow, a negative one
            // is shown as its absolute value with the down arrow, and zero falls to the else
            // branch and also gets the up arrow.
            if (item.oweRate != 0) {
                if (item.oweRate > 0) {
                    holder.mTvOwnRate.setText(item.oweRate + "%");
                    holder.mTvOwnRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_timemoving_data_up, 0, 0, 0);
                } else if (item.oweRate < 0) {
                    holder.mTvOwnRate.setText(Math.abs(item.oweRate) + "%");
                    holder.mTvOwnRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_timemoving_data_down, 0, 0, 0);
                }
                holder.mTvOwnRate.setVisibility(View.VISIBLE);
            } else {
                holder.mTvOwnRate.setText(item.oweRate + "%");
                holder.mTvOwnRate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tb_anchor_timemoving_data_up, 0, 0, 0);
                holder.mTvOwnRate.setVisibility(View.VISIBLE);
            }

            // The lambda captures this bound item, and binding the holder again replaces the
            // listener, so the popup always describes the row's current data.
            holder.itemView.setOnClickListener(view -> {
                if (mConfirmPop == null) {
                    mConfirmPop = new ConfirmPopupWindow(mContext);
                    // Hidden once at creation rather than on every tap.
                    mConfirmPop.hideCloseView();
                }
                mConfirmPop.setTitle(item.title);
                mConfirmPop.setDesc(item.desc);
                // The button only dismisses the shared popup.
                mConfirmPop.setPositiveBtn("我知道了", button -> mConfirmPop.dismiss());
                mConfirmPop.show();
            });
        }

    }



    @Override
    public int getItemCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Swaps the list reference without notifying, so the caller must call a notify method before
     * the RecyclerView redraws.
     */
    public void setData(List<TimeMovingEffectsData.TimeMovingDataInfo> datas) {
        mList = datas;
    }


    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvDataValue;
        private TextView mTvRankRate;
        private TextView mTvTitle;

        private TextView mTvOwnRate;


        public ViewHolder(View itemView) {
            super(itemView);
            mTvDataValue = itemView.findViewById(R.id.timemoving_data_value);
            mTvRankRate = itemView.findViewById(R.id.timemoving_data_rankrate);
            mTvTitle = itemView.findViewById(R.id.timemoving_data_title);
            mTvOwnRate = itemView.findViewById(R.id.timemoving_data_ownrate);

        }
    }

}
