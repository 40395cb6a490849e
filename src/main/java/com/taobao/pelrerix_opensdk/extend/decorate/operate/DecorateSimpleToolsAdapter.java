/*
 * RecyclerView adapter that shows DecorateToolsData titles as single-choice tabs, each sized to a
 * share of the screen width. A checked row shows its marker and red text, and an unchecked row
 * shows dark text. A tap on any row other than the last bound checked row is reported to the
 * listener with both positions. The adapter never changes checked flags, so the highlight moves
 * only after the data is updated and the rows are rebound.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class DecorateSimpleToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; changes to it must be followed by a notify call so
     * getItemCount and binding stay in step.
     */
    List<DecorateToolsData> mToolsDatas;
    Context mContext;

    OnToolsItemClickListener mOnToolsItemClickListener;
    /**
     * Position of the checked row as last bound; -1 until a checked row has been bound, and passed
     * as lastPosition in click callbacks.
     */
    int mLastPosition;

    public DecorateSimpleToolsAdapter(Context context, List<DecorateToolsData> toolsDataList) {
        super();
        this.mToolsDatas = toolsDataList;
        this.mContext = context;
        this.mLastPosition = -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View registerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_decorate_simple_tools, viewGroup, false);
        return new ToolsViewHolder(registerView);
    }

    public class ToolsViewHolder extends RecyclerView.ViewHolder {
        View mCheckedView;
        TextView mTitleView;

        public ToolsViewHolder(View view) {
            super(view);
            mCheckedView = view.findViewById(R.id.tools_choose_view);
            mTitleView = (TextView) view.findViewById(R.id.tools_title_view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ToolsViewHolder holder = (ToolsViewHolder) viewHolder;
        DecorateToolsData model = mToolsDatas.get(position);

        // Width divides the full display width, not the parent's, by the item count capped at 3:
        // on a 1080px screen one item is 1080px, two are 540px each, and three or more are 360px
        // each.
        if (mToolsDatas.size() >= 3) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
            holder.itemView.setLayoutParams(layoutParams);
        } else if (mToolsDatas.size() == 2) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
            holder.itemView.setLayoutParams(layoutParams);
        } else if (mToolsDatas.size() == 1) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.mCheckedView.setVisibility(model.checked ? View.VISIBLE : View.GONE);
        holder.mTitleView.setText(model.title);

        if (model.checked) {
            // Rebinding a checked row refreshes mLastPosition; with several checked rows, the one
            // bound last wins.
            mLastPosition = position;

            holder.mTitleView.setTextColor(Color.parseColor("#FF0040"));
        } else {
            holder.mTitleView.setTextColor(Color.parseColor("#111111"));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; tapping the currently checked row, or
                // any row with no listener set, does nothing.
                if (mOnToolsItemClickListener != null && mLastPosition != position) {
                    mOnToolsItemClickListener.onItemClick(mLastPosition, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mToolsDatas.size();
    }


    public void setOnToolsItemClickListener(OnToolsItemClickListener l) {
        this.mOnToolsItemClickListener = l;
    }

    public interface OnToolsItemClickListener {
        void onItemClick(int lastPosition, int position);
    }
}
