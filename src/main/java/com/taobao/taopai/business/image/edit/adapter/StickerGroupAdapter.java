/*
 * A list of sticker group names that tracks one selected row, starting at 0. Tapping a row calls
 * selectGroup. When the position changes, selectGroup rebinds every row and then tells the
 * listener. Binding marks the selected title and hides the divider under the last row.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder>{

    private LayoutInflater inflater;
    private List<PasterGroup> groups = new ArrayList<>();
    private OnGroupSelectedListener groupSelectedListener;

    /**
     * Starts at 0 without any callback, so selecting row 0 first is ignored.
     */
    private int selectedPosition = 0;

    public interface OnGroupSelectedListener{

        public void onGroupSelected(int position);
    }

    /**
     * Replaces the list and rebinds every row, keeping selectedPosition: with row 3 selected and a
     * new list of 2 groups, no row shows as selected.
     */
    public void setGroups(List<PasterGroup> groups){
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener groupSelectedListener){
        this.groupSelectedListener = groupSelectedListener;
    }

    public StickerGroupAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void selectGroup(int position){
        // Selecting the row that is already selected does nothing: no rebind and no callback.
        if(selectedPosition != position){
            selectedPosition = position;
            // A full rebind is needed so the old row drops its selected state as the new one gains
            // it.
            notifyDataSetChanged();
            if(groupSelectedListener != null)
                groupSelectedListener.onGroupSelected(position);
        }
    }

    @Override
    public StickerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View groupItemView = inflater.inflate(R.layout.taopai_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(groupItemView);
    }

    @Override
    public void onBindViewHolder(StickerGroupViewHolder holder, int position) {
        PasterGroup pasterGroup = groups.get(position);
        holder.groupTitle.setText(pasterGroup.getName());
        holder.groupTitle.setSelected(position == selectedPosition);
        // With 3 groups, rows 0 and 1 show a divider and row 2 does not.
        holder.divider.setVisibility(position == (groups.size() - 1) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class StickerGroupViewHolder extends RecyclerView.ViewHolder{

        private TextView groupTitle;
        private View divider;
        private LinearLayout groupItem;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);
            groupTitle = (TextView)itemView.findViewById(R.id.group_image);
            divider = itemView.findViewById(R.id.divider);
            groupItem = (LinearLayout)itemView.findViewById(R.id.group_item);
            groupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the holder's current adapter position, so the selection follows the row
                    // even after the list shifts.
                    selectGroup(getAdapterPosition());
                }
            });
        }
    }
}
