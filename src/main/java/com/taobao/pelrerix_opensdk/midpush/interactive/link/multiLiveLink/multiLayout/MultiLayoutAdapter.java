/*
 * Feeds a RecyclerView grid with layout choices, showing each MultiLayoutData's name and icon in a
 * square cell. Taps reach a single static OnItemClickListener, and the adapter position is passed
 * through so the owner can look up the item in its own list. The adapter keeps the caller's list
 * by reference, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class MultiLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MultiLayoutData> dataList;
    /**
     * Static, because the static MultiLayoutViewHolder reads it. It is therefore shared by every
     * adapter instance, and the last setOnItemClickListener call wins.
     */
    public static OnItemClickListener itemClickListener;

    /**
     * The list is not copied. Later changes by the caller show up after notifyDataSetChanged.
     */
    public MultiLayoutAdapter(List<MultiLayoutData> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MultiLayoutViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multi_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MultiLayoutViewHolder vh = (MultiLayoutViewHolder) holder;
        vh.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Assigns the static field, so a new listener replaces the one in use for every adapter.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class MultiLayoutViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView titleView;
        private TUrlImageView iconView;

        public MultiLayoutViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Posted so that it runs after layout, when getWidth returns the measured width;
            // before layout it would be 0. Setting height equal to width makes each grid cell
            // square, for example 180x180 when a column is 180 wide.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                    layoutParams.height = rootView.getWidth();
                    layoutParams.width = rootView.getWidth();
                    rootView.setLayoutParams(layoutParams);
                }
            });
            titleView = itemView.findViewById(R.id.item_multi_layout_title);
            iconView = itemView.findViewById(R.id.item_multi_layout_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Sends the holder's layout position. The listener uses it as an index
                        // into the adapter's data list.
                        itemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        /**
         * setImageUrl receives the icon string from the data as it is.
         */
        public void bind(MultiLayoutData data) {
            titleView.setText(data.getName());
            iconView.setImageUrl(data.getIcon());
        }
    }
}
