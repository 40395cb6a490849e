/*
 * Feeds a RecyclerView with LocationInfo entries framed by a fixed header row and an optional
 * footer row, and reports taps through ItemSelectedListener. The header sits at position 0 and
 * stands for choosing no location, reported as null; content rows map adapter position p to list
 * index p - 1; the footer is the last row only after setEnd(true). updateData, addData and
 * clearData each change the list and redraw every row. setSelectItem only records which entry gets
 * the check mark on later binds.
 */
package com.taobao.live4anchor.live.lbs;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_HEADER = 0;
    private static final int ITEM_CONTENT = 1;
    private static final int ITEM_FOOTER = 2;

    /**
     * Entry whose check mark is shown. It is matched by id, not by reference, so an entry with an
     * equal id from a fresh list still counts as selected. Changing it does not redraw rows
     * already bound.
     */
    private LocationInfo mSelectLocationInfo;
    private List<LocationInfo> data = new ArrayList<>();
    /**
     * When true, one extra footer row is counted after the content rows.
     */
    private boolean end;
    private ItemSelectedListener listener;


    public LocationListAdapter(ItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setEnd(boolean end) {
        this.end = end;
        notifyDataSetChanged();
    }


    public void updateData(List<LocationInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<LocationInfo> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectItem(LocationInfo locationInfo) {
        mSelectLocationInfo = locationInfo;
    }

    /**
     * Returns the backing list itself, not a copy, so edits made through it show only after one of
     * the notifying methods runs.
     */
    public List<LocationInfo> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header rows use the layout without an option and footer rows use the footer layout.
        // Every other type falls through to the content layout.
        return viewType == ITEM_HEADER ? new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item_no_option, parent, false)) :
                viewType == ITEM_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item_footer, parent, false)) :
                        new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == ITEM_CONTENT) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            // Content starts at position 1 because position 0 is the header, hence the minus one.
            LocationInfo locationInfo = data.get(position - 1);

            topicViewHolder.tvTitle.setText(locationInfo.name);
            // An empty or null address hides the second line entirely rather than leaving a blank
            // gap.
            if (TextUtils.isEmpty(locationInfo.address)) {
                topicViewHolder.tvDesc.setVisibility(View.GONE);
            } else {
                topicViewHolder.tvDesc.setVisibility(View.VISIBLE);
                topicViewHolder.tvDesc.setText(locationInfo.address);
            }

            if (mSelectLocationInfo != null && mSelectLocationInfo.id != null && mSelectLocationInfo.id.equals(locationInfo.id)) {
                topicViewHolder.tvChecked.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so every content row
                // keeps the same layout.
                topicViewHolder.tvChecked.setVisibility(View.INVISIBLE);
            }
        }
        // The position is captured at bind time. Footer rows get no click listener.
        final int position1 = position;
        if (viewType == ITEM_CONTENT || viewType == ITEM_HEADER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Position 0 is the header, so a tap there reports null, meaning no
                        // location chosen.
                        if (position1 == 0) {
                            listener.itemSelected(null);
                        } else {
                            listener.itemSelected(data.get(position1 - 1));
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {


        // Example with three entries and end true: the count is 5, position 0 is the header, 1 to
        // 3 are content and 4 is the footer. With end false the count is 4 and position 3 is
        // content.
        return position == 0 ? ITEM_HEADER :
                position == getItemCount() - 1 && end ? ITEM_FOOTER : ITEM_CONTENT;
    }

    @Override
    public int getItemCount() {

        // An empty list yields zero rows, so neither the header nor the footer is shown until data
        // arrives.
        int ret = 0;
        if (data != null && data.size() != 0) {
            ret = data.size() + 1;
            if (end) {
                ret += 1;
            }
        }
        return ret;
    }

    /**
     * Holds the title, address and check mark views of one content row.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView tvTitle;
        public TextView tvDesc;
        public View tvChecked;


        public TopicViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_topic_title);
            tvDesc = itemView.findViewById(R.id.tv_topic_desc);
            tvChecked = itemView.findViewById(R.id.tv_checked);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {


        public View root;

        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {


        public View root;

        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Receives the tapped entry, or null when the header row is tapped.
     */
    public interface ItemSelectedListener {
        void itemSelected(LocationInfo info);
    }
}
