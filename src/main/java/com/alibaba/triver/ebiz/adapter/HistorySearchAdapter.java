/*
 * Lists past search strings as tappable rows and reports the tapped string and its position to a
 * listener. getView reuses a row's HistorySearchViewHolder from the view tag, and bindView sets
 * the text and the click handler. setData replaces the contents.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.api.ebiz.R;

import java.util.ArrayList;
import java.util.List;

public class HistorySearchAdapter extends BaseAdapter {

    /**
     * Private copy of the strings; setData refills it.
     */
    private List<String> mList = new ArrayList<>();
    Activity activity;

    public interface OnHistoryItemListener {
        void onHistoryItemSelected(String addressInfo, int position);  //选择条目的监听
    }

    private OnHistoryItemListener listener;

    public HistorySearchAdapter(Activity activity, OnHistoryItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView casts this result to HistorySearchViewHolder, so an override must return that type.
     */
    protected AdapterViewHolder view2Holder(View view) {
        return new HistorySearchViewHolder(view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.triver_gethome_item_history_record_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((HistorySearchViewHolder) convertView.getTag(), position);
        return convertView;
    }

    protected void bindView(HistorySearchViewHolder holder, final int position) {

        final String info = mList.get(position);

        // info and position are captured at bind time, so a recycled row reports the entry it
        // currently shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryItemSelected(info, position);
                }
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                }
                return true;
            }
        });

        holder.recordText.setText(info);
    }

    /**
     * Cuts the text to four characters plus "...", e.g. "coffee shop" gives "coff..."; shorter
     * text comes back unchanged. Null is not accepted.
     */
    private String getShortName(String address) {
        if (address.length() > 4) {
            address = address.substring(0, 4) + "...";
        }

        return address;
    }

    /**
     * list must not be null, because ArrayList.addAll throws on null; an empty list clears the
     * rows.
     */
    public void setData(List<String> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    static class HistorySearchViewHolder extends AdapterViewHolder {

        public View itemView;
        public TextView recordText;
        public View rootView;

        public HistorySearchViewHolder(View view) {
            itemView = view;
            recordText = (TextView) view.findViewById(R.id.history_record_item_text);
            rootView = view;
        }

    }
}
