/*
 * Feeds a list of material items to an AdapterView as game tiles, each showing the item's logo and
 * name and passing taps to the listener given in the constructor. getView reuses recycled rows
 * through a GameItemViewHolder stored as the view's tag.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

public class GameItemAdapter extends BaseAdapter {

    /**
     * Held as passed in, so changes to the caller's list appear after the adapter is notified.
     */
    private List<MaterialDataResultModel.MaterialDataItemInfo> mList;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public GameItemAdapter(Context context, List<MaterialDataResultModel.MaterialDataItemInfo> list, OnItemClickListener itemClickListener) {
        mContext = context;
        mList = list;
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItemViewHolder holder = null;
        // A row is inflated and its holder built only when no recycled view is offered; otherwise
        // the holder is read back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_item_layout, null);

            holder = new GameItemViewHolder();
            holder.iconView = (TUrlImageView) convertView.findViewById(R.id.iv_game_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_game_title);

            convertView.setTag(holder);

        } else {

            holder = (GameItemViewHolder) convertView.getTag();

        }

        final MaterialDataResultModel.MaterialDataItemInfo item = mList.get(position);

        // A null item leaves the recycled row's previous logo and title in place.
        if (item != null) {

            holder.iconView.asyncSetImageUrl(item.getLogoUrl());
            holder.titleView.setText(item.getName());

        }

        // The click listener is set on every call so a recycled row reports its current item; a
        // null item is passed to the listener as null.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {

                    mItemClickListener.onClick(item);

                }

            }
        });

        return convertView;
    }

    class GameItemViewHolder {

        TUrlImageView iconView;
        TextView titleView;

    }

    /**
     * Receives the tapped item.
     */
    public interface OnItemClickListener {
        void onClick(MaterialDataResultModel.MaterialDataItemInfo item);
    }
}
