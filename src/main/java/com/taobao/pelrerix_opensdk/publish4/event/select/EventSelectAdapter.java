/*
 * Shows a list of EventData entries as a vertical list of clickable text rows. Each row's text is
 * the entry's name field, and a tap reports the row's adapter position to one ItemSelectListener.
 * The adapter keeps the caller's list rather than a copy, so whoever owns that list must call a
 * notify method after changing it. The popup window in this package holds that list, and it is
 * also the listener.
 */
package com.taobao.pelrerix_opensdk.publish4.event.select;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.event.EventData;

import java.util.List;

public class EventSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible and may be null, in which case taps are ignored.
     */
    ItemSelectListener listener;
    private List<EventData> data;

    public EventSelectAdapter(List<EventData> data){
        super();
        this.data = data;
    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView;
        public SelectViewHolder(View view){
            super(view);
            // The inflated row layout's root must itself be a TextView, or this cast throws
            // ClassCastException.
            nameView = (TextView) view;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_edit_select, viewGroup, false);
        return new SelectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SelectViewHolder holder = (SelectViewHolder) viewHolder;
        holder.nameView.setText(data.get(i).name);

        // The position is copied at bind time, so a row that moves without being rebound would
        // still report its old index.
        final int position = i;
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps.
                if(listener!=null){
                    listener.select(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so its size must match the last notify call.
        return data.size();
    }

    public void setSelectListener(ItemSelectListener listener){this.listener = listener;}
    public interface ItemSelectListener{
        void select(int position);
    }
}
