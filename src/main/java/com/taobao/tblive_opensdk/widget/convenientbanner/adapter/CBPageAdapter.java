/*
 * Feeds a banner's RecyclerView with pages built by a HolderCreator. In loop mode it reports three
 * times the real item count, so the list can scroll either way from a middle copy. Each bind first
 * lets ItemMarginHelper set padding and edge margins, then wraps the adapter position onto the
 * real list before handing the item to the holder. LoopPageScroller reads isInfiniteLoop and
 * getRealCount to re-center the list and report real page indexes.
 */
package com.taobao.tblive_opensdk.widget.convenientbanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tblive_opensdk.widget.convenientbanner.listener.OnItemClickListener;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.Holder;
import com.taobao.tblive_opensdk.widget.convenientbanner.holder.HolderCreator;

import java.util.List;

public class CBPageAdapter<T> extends RecyclerView.Adapter  {

    protected List<T> data;
    private boolean infiniteLoop;
    private HolderCreator holderCreator;

    private OnItemClickListener onItemClickListener; // 点击监听器
    private ItemMarginHelper itemDecorator; // 边距处理
    class PageClickListener implements View.OnClickListener {
        private int position;

        public PageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public CBPageAdapter(HolderCreator holderCreator,List<T> data, boolean infiniteLoop) {
        this.holderCreator = holderCreator;
        this.data = data;
        this.infiniteLoop = infiniteLoop;
        this.itemDecorator = new ItemMarginHelper();
    }

    public Holder createHolder(ViewGroup viewGroup, int viewType) {
        return holderCreator.createViewHolder(viewGroup, viewType);
    }
    @Override
    public int getItemViewType(int position) {
        return holderCreator.getItemViewType(position);
    }
    public void bindHolder(Holder holder, int position) {
        // Margins use the unwrapped position and the tripled count, so in loop mode only the very
        // first and very last of the three copies get the extra edge margin.
        itemDecorator.applyItemSpacing(holder.itemView, position, getItemCount());
        // 处理无限滚动
        position = position % data.size();
        // Example: 4 items in loop mode give 12 positions, and position 9 binds data.get(9 % 4),
        // which is data.get(1).
        holder.bindData(data.get(position));

        // The click listener is attached only if one was set before this bind; views bound earlier
        // keep what they had.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new PageClickListener(position));
        }
    }


    @Override
    public int getItemCount() {
        // An empty list gives 0 even in loop mode, so RecyclerView never binds and the modulo in
        // bindHolder never runs on size 0.
        if (data.size() == 0) {
            return 0;
        }
        return infiniteLoop ? data.size() * 3 : data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public int getRealCount() {
        return data != null ? data.size() : 0;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }



    } // end CBPageAdapter
