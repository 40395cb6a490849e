/*
 * Shows ToolParent rows in a RecyclerView, using each row's content_type as its view type to
 * choose a title holder or a tool grid holder. Each grid holder receives the token and the click
 * listener when it is bound. The parents list is held by reference, so callers add rows to it and
 * then notify.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;

import java.util.List;

public class ToolParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ToolParent> parents;
    private Context context;
    /**
     * Read at bind time, so it must be set before rows are bound for the grids to forward taps.
     */
    ParentItemClickListener itemClickListener;
    private String token;

    public interface ParentItemClickListener {
        void onToolItemClick(String id, String action);
    }

    public void setOnParentItemClickListener(ParentItemClickListener listener) {
        itemClickListener = listener;
    }

    public ToolParentAdapter(Context context, List<ToolParent> data, String token) {
        this.parents = data;
        this.context = context;
        this.token = token;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        if (position == ToolParent.TYPE_TITLE) {
            return new ToolTitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tools_title,
                    viewGroup, false));
        }
        if (position == ToolParent.TYPE_TOOLS) {
            return new ToolToolsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tools_items,
                    viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ToolTitleViewHolder) {
            ((ToolTitleViewHolder) viewHolder).bind(parents.get(position));
        } else if (viewHolder instanceof ToolToolsViewHolder) {
            ((ToolToolsViewHolder) viewHolder).bind(parents.get(position), token, itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return parents.size();
    }

    @Override
    public int getItemViewType(int position) {
        return parents.get(position).content_type;
    }
}
