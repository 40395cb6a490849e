/*
 * Lists places from either a keyword search or search tips, with both kinds held as
 * WlcPoiNearbyInfo rows. setData and addData fill the list with search results and clear mIsTips,
 * while setTipsData turns each SearchTipsData into a WlcPoiNearbyInfo and sets mIsTips. A click
 * reports the place, its position and the current mIsTips value to the listener, so the caller can
 * tell which source the row came from.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.ebiz.model.SearchTipsData;
import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置搜索和列表Adapter
 */
public class KeyWordSearchAdapter extends BaseAdapter {

    private List<WlcPoiNearbyInfo> mList = new ArrayList<>();
    /**
     * True only while the rows come from setTipsData; clearData leaves the flag as it was.
     */
    private boolean mIsTips = false;
    Activity activity;

    public interface OnKeywordItemListener {
        void onKeywordItemSelected(WlcPoiNearbyInfo addressInfo, int position, boolean isTips);  //选择条目的监听
    }

    private OnKeywordItemListener listener;

    public KeyWordSearchAdapter(Activity activity, OnKeywordItemListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WlcPoiNearbyInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView casts this result to KeywordSearchViewHolder, so an override must return that type.
     */
    protected AdapterViewHolder view2Holder(View view) {
        return new KeywordSearchViewHolder(view);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.triver_gethome_item_keyword_search_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((KeywordSearchViewHolder) convertView.getTag(), position);
        return convertView;
    }

    protected void bindView(KeywordSearchViewHolder holder, final int position) {

        final WlcPoiNearbyInfo info = mList.get(position);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // mIsTips is read when the row is clicked, not when it was bound, so it
                    // reflects the latest fill.
                    listener.onKeywordItemSelected(info, position, mIsTips);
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

        holder.nameText.setText(info.getName());
        String address= info.getAddress();
        holder.addressText.setText(address);
    }

    /**
     * Replaces the rows with search results; list must not be null.
     */
    public void setData(List<WlcPoiNearbyInfo> list) {
        mList.clear();
        mList.addAll(list);
        mIsTips = false;
        notifyDataSetChanged();
    }

    /**
     * Empties the rows but keeps the current mIsTips value.
     */
    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends results after the existing rows; a null list is ignored and changes nothing,
     * including the flag.
     */
    public synchronized void addData(List<WlcPoiNearbyInfo> list) {
        if (list != null) {
            mIsTips = false;
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setTipsData(List<SearchTipsData> list) {
        // Null or empty tips leave the current rows and the flag untouched, so earlier results
        // stay visible.
        if (list != null && list.size() > 0) {
            mIsTips = true;
            mList.clear();
            for (SearchTipsData tips : list) {
                // Only the id, name, address, adcode and location are copied over from each tip.
                WlcPoiNearbyInfo info = new WlcPoiNearbyInfo();
                info.setId(tips.id);
                info.setName(tips.name);
                info.setAddress(tips.address);
                info.setAdcode(tips.adcode);
                info.setLocation(tips.location);
                mList.add(info);
            }
            notifyDataSetChanged();
        }
    }

    static class KeywordSearchViewHolder extends AdapterViewHolder {

        public View itemView;
        public TextView nameText, addressText;
        public View rootView;

        /**
         * itemView and rootView are the same row view; the click handler is set on rootView.
         */
        public KeywordSearchViewHolder(View view) {
            itemView = view;
            nameText = (TextView) view.findViewById(R.id.keyword_search_item_name);
            addressText = (TextView) view.findViewById(R.id.keyword_search_item_address);
            rootView = view;
        }

    }
}
