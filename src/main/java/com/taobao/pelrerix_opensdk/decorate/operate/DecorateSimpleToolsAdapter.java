/*
 * Shows a list of DecorateToolsData entries as equal-width items, marking the checked entry with a
 * visible indicator and a distinct title color. Binding sizes each item from the screen width and
 * records the checked entry's position in mLastPosition. A click then passes that previous
 * position and the clicked one to the registered listener. The adapter never changes the list or
 * the checked flags itself, so a new selection only appears once the caller updates the data and
 * the items are rebound.
 */
package com.taobao.pelrerix_opensdk.decorate.operate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class DecorateSimpleToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    OnToolsItemClickListener mOnToolsItemClickListener;
    /**
     * Kept by reference, so changes the caller makes to this list show up on the next bind.
     */
    List<DecorateToolsData> mToolsDatas;
    /**
     * Position of the most recently bound checked item. It starts at -1, so a click before any
     * checked item has been bound reports -1 as the previous position.
     */
    int mLastPosition;

    public DecorateSimpleToolsAdapter(Context context, List<DecorateToolsData> datas) {
        this.mToolsDatas = datas;
        this.mContext = context;
        mLastPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_simple_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ToolsViewHolder viewHolder = (ToolsViewHolder) holder;
        final DecorateToolsData data = mToolsDatas.get(position);
        // The screen width is split among up to three items. On a 1080 px screen with five items
        // each is 360 wide, with two each is 540, and with one it takes the full width. An empty
        // list never reaches this method.
        if (mToolsDatas.size() >= 3) {
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth(mContext) / 3;
            viewHolder.itemView.setLayoutParams(lp);
        } else if (mToolsDatas.size() == 2) {
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth(mContext) / 2;
            viewHolder.itemView.setLayoutParams(lp);
        } else if (mToolsDatas.size() == 1) {
            ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
            lp.width = ScreenUtils.getScreenWidth(mContext);
            viewHolder.itemView.setLayoutParams(lp);
        }

        viewHolder.mCheckedView.setVisibility(data.checked ? View.VISIBLE : View.GONE);
        viewHolder.mTitleView.setText(data.title);

        if (data.checked) {
            // Set only during binding, so it tracks what has been drawn rather than the latest
            // click.
            mLastPosition = position;
            viewHolder.mTitleView.setTextColor(Color.parseColor("#FF0040"));
        } else {
            viewHolder.mTitleView.setTextColor(Color.parseColor("#111111"));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the item that is already selected does nothing. The position reported
                // is the one captured when this holder was bound.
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


    public void setOnToolsItemClickListener(OnToolsItemClickListener onToolsItemClickListener) {
        this.mOnToolsItemClickListener = onToolsItemClickListener;
    }

    /**
     * Receives the previously checked position, or -1, followed by the clicked position.
     */
    public interface OnToolsItemClickListener {
        void onItemClick(int lastPosition, int newPosition);
    }

    public class ToolsViewHolder extends RecyclerView.ViewHolder {
        View mCheckedView;
        TextView mTitleView;

        public ToolsViewHolder(View itemView) {
            super(itemView);
            mCheckedView = itemView.findViewById(R.id.tools_choose_view);
            mTitleView = itemView.findViewById(R.id.tools_title_view);
        }
    }


}
