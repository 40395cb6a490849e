/*
 * Holds one tool grid row: bind fills a nested RecyclerView with the row's items in a five-column
 * grid and routes taps back to the parent adapter's listener.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;

public class ToolToolsViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private View itemView;
    private ToolFrameAdapter3 adapter;

    public ToolToolsViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        recyclerView = itemView.findViewById(R.id.tool_recyclerview);
    }

    public void bind(ToolParent item, String token, ToolParentAdapter.ParentItemClickListener itemClickListener) {

        // A new layout manager and a new ToolFrameAdapter3 are created on every bind, so a
        // recycled holder replaces the previous row's adapter.
        RecyclerViewGridLayoutManager recyclerViewGridLayoutManager = new RecyclerViewGridLayoutManager(itemView.getContext(), 5);

        adapter = new ToolFrameAdapter3(itemView.getContext(), "a21171.8904213", token);
        adapter.setItemClickListener((id,action)->{
            notifyItemClick(itemClickListener,id,action);
        });

        adapter.setItems(item.items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(recyclerViewGridLayoutManager);

    }

    /**
     * Forwards a tap only when a listener exists; otherwise the tap is ignored.
     */
    private static void notifyItemClick(ToolParentAdapter.ParentItemClickListener itemClickListener, String id, String action) {
        if(null != itemClickListener){
            itemClickListener.onToolItemClick(id,action);
        }
    }

}
