/*
 * Same selectable tool strip as the simple variant, using a different item layout. The checked
 * entry is also drawn in larger text. Binding records the checked position in mLastPosition and
 * sizes items from the screen width. Clicks report the previous and clicked positions to the
 * listener without touching the data, so the caller must update the checked flags and rebind for
 * the change to show.
 */
package com.taobao.pelrerix_opensdk.decorate.operate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class DecorateToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    OnToolsItemClickListener mOnToolsItemClickListener;
    List<DecorateToolsData> mToolsDatas;
    /**
     * Position of the last checked item bound, or -1 until one is bound. Clicks compare against
     * this value and pass it on as the previous selection.
     */
    int mLastPosition;

    public DecorateToolsAdapter(Context context, List<DecorateToolsData> datas) {
        this.mToolsDatas = datas;
        this.mContext = context;
        mLastPosition = -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_decorate_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ToolsViewHolder viewHolder = (ToolsViewHolder) holder;
        final DecorateToolsData data = mToolsDatas.get(position);
        // Each item gets a third, half, or all of the screen width depending on whether there are
        // three or more, two, or one entries. For example, a 720 px screen with four entries makes
        // each item 240 wide.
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
            // Updated only when a checked item is bound, not on click.
            mLastPosition = position;
            viewHolder.mTitleView.setTextColor(Color.parseColor("#FF0040"));
            // Text size is set in both branches because recycled holders keep whatever size their
            // last bind gave them.
            viewHolder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else {
            viewHolder.mTitleView.setTextColor(Color.parseColor("#666666"));
            viewHolder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the callback when the selected item is tapped again. The position is the
                // value captured at bind time.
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
