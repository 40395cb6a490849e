/*
 * Gives the same single-choice tab behaviour as DecorateSimpleToolsAdapter, with its own row
 * layout and stronger emphasis. The checked row gets red 18dip text and a visible marker, and
 * unchecked rows get grey 15dip text. Clicks report the previously checked position and the tapped
 * position to OnToolsItemClickListener. Updating the checked flags and rebinding is left to the
 * caller.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.operate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class DecorateToolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared list reference that the adapter only reads, so edits must be followed by notify
     * calls.
     */
    List<DecorateToolsData> mToolsDatas;
    Context mContext;

    OnToolsItemClickListener mOnToolsItemClickListener;
    /**
     * Starts at -1, meaning no checked row has been bound yet, and is overwritten whenever a
     * checked row is bound, so a listener may receive -1 as lastPosition.
     */
    int mLastPosition;

    public DecorateToolsAdapter(Context context,List<DecorateToolsData> toolsDataList) {
        super();
        this.mToolsDatas = toolsDataList;
        this.mContext = context;
        this.mLastPosition = -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View registerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_decorate_tools, viewGroup, false);
        return new ToolsViewHolder(registerView);
    }

    public class ToolsViewHolder extends RecyclerView.ViewHolder{
        View mCheckedView;
        TextView mTitleView;

        public ToolsViewHolder(View view) {
            super(view);
            mCheckedView= view.findViewById(R.id.tools_choose_view);
            mTitleView = (TextView) view.findViewById(R.id.tools_title_view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ToolsViewHolder holder = (ToolsViewHolder)viewHolder;
        DecorateToolsData model = mToolsDatas.get(position);

        // Item width is the system display width divided by min(count, 3); for example, a 720px
        // display gives 360px each for 2 items and 240px each for 5 items.
        if(mToolsDatas.size()>=3){
            ViewGroup.LayoutParams layoutParams =holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels / 3;
            holder.itemView.setLayoutParams(layoutParams);
        }else if(mToolsDatas.size()==2){
            ViewGroup.LayoutParams layoutParams =holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
            holder.itemView.setLayoutParams(layoutParams);
        }else if(mToolsDatas.size()==1){
            ViewGroup.LayoutParams layoutParams =holder.itemView.getLayoutParams();
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.mCheckedView.setVisibility(model.checked?View.VISIBLE:View.GONE);
        holder.mTitleView.setText(model.title);

        if(model.checked) {
            mLastPosition = position;

            holder.mTitleView.setTextColor(Color.parseColor("#FF0040"));
        } else {
            holder.mTitleView.setTextColor(Color.parseColor("#666666"));
        }

        if(model.checked) {
            // Size is set in dip on every bind, so a recycled row never keeps the previous row's
            // size.
            holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 18);
        } else {
            holder.mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the checked row, and all taps when no listener is set, produce no
                // callback.
                if(mOnToolsItemClickListener!=null && mLastPosition != position) {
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

    /**
     * lastPosition may be -1; position is the adapter position captured at bind time.
     */
    public interface OnToolsItemClickListener {
        void onItemClick(int lastPosition, int position);
    }
}
