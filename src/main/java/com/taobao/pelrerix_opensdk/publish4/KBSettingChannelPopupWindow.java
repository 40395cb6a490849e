/*
 * A popup that lets the user pick a channel and then one of that channel's columns. When its
 * content view is created it inflates the layout and starts a column-list query, with the popup
 * itself as the network listener. A successful response fills a vertical list with channel titles
 * and a two-column grid with the columns of the highlighted channel. Tapping a channel only
 * changes a tentative channel and reloads the grid. Tapping a column commits the tentative channel
 * with that column, reports all four values to the ChannelCallback, and dismisses the popup.
 * Failed or empty responses show a toast instead.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.ColumnListBusiness;
import com.taobao.live4anchor.channel.ColumnListResponse;
import com.taobao.live4anchor.channel.ColumnListResponseData;
import com.taobao.live4anchor.channel.LiveChannel;
import com.taobao.live4anchor.channel.LiveColumn;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Anchor preview channel selection popup window
 */
public class KBSettingChannelPopupWindow extends LiveBasePopupWindow implements INetworkListener {

    /**
     * Receives the committed channel and column. It may be null, in which case a selection is only
     * stored in the fields below.
     */
    private ChannelCallback mOnChannelInterface;
    private FrameLayout mContentView;
    private RecyclerView mChannelListView;
    private RecyclerView mColumnListView;
    private ChannelAdapter mChannelArrayAdapter;
    private ColumnAdapter mColumnArrayAdapter;
    /**
     * Committed channel id, set only when a column is clicked. loadMultiList compares each
     * channel's identify against it to choose which channel to highlight.
     */
    private long mChannelId;
    private String mChannelName;
    /**
     * Committed column id, also set only on a column click. loadColumnData uses it to highlight
     * the matching column.
     */
    private long mColumnId;
    private String mColumnName;
    /**
     * The channel highlighted in the left list but not yet committed. It is copied into mChannelId
     * and mChannelName only on a column click, so closing the popup after tapping only a channel
     * leaves the committed choice unchanged.
     */
    private long mTmpChannelId;
    private String mTmpChannelName;
    private ColumnListBusiness mColumnListBusiness;

    /**
     * Channel list from the last successful response. Both item-click listeners index into it by
     * adapter position, so it must stay in step with the titles given to the adapters.
     */
    ArrayList<LiveChannel> mLiveChannelDates;
    /**
     * Columns of the channel currently shown in the grid; it is replaced each time loadColumnData
     * runs.
     */
    ArrayList<LiveColumn> mLiveColumnDates;


    public KBSettingChannelPopupWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_channel_popup, null);
        mChannelListView = (RecyclerView) mContentView.findViewById(R.id.channel_list);
        mColumnListView = (RecyclerView) mContentView.findViewById(R.id.column_list);
        mContentView.findViewById(R.id.channel_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KBSettingChannelPopupWindow.this.dismiss();
            }
        });
        // The query starts only after the views above exist, because its callbacks write into them
        // when the response arrives.
        mColumnListBusiness = new ColumnListBusiness(this);
        mColumnListBusiness.queryColumnList();
        return mContentView;
    }

    @Override
    public void onSuccess(int id, NetResponse response, NetBaseOutDo data, Object baseOutDo) {
        // A missing response, body bytes or parsed object is handled as an error, so no list is
        // built.
        if (response == null || response.getBytedata() == null || data == null) {
            onError(id, response, baseOutDo);
            return;
        }
        // The cast relies on ColumnListBusiness delivering a ColumnListResponse as the parsed
        // data.
        ColumnListResponseData rspData = ((ColumnListResponse) data).getData();
        // An empty channel list also counts as a failure, so loadMultiList can rely on index 0
        // existing.
        if (rspData == null || rspData.liveChannelDatas.size() <= 0) {
            onError(id, response, baseOutDo);
            return;
        }
        loadMultiList(rspData);
    }

    @Override
    public void onError(int id, NetResponse response, Object baseOutDo) {
        Toast.makeText(getContext(), "获取频道列表失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSystemError(int id, NetResponse response, Object baseOutDo) {
        // System errors get the same toast as ordinary errors.
        onError(id, response, baseOutDo);
    }

    /**
     * Picks the channel whose identify equals mChannelId, or index 0 if none matches; with
     * duplicate ids the last match wins. Example: ids 5, 7, 9 with mChannelId 7 give defaultIndex
     * 1, so channel 7 is highlighted and its columns are shown.
     */
    private void loadMultiList(ColumnListResponseData datas) {
        int defaultIndex = 0;
        mLiveChannelDates = datas.liveChannelDatas;

        ArrayList<String> mChannelTitles = new ArrayList<>();
        for (int i = 0; i < mLiveChannelDates.size(); i++) {
            LiveChannel bean = mLiveChannelDates.get(i);
            mChannelTitles.add(bean.title);
            if (bean.identify == mChannelId) {
                defaultIndex = i;
                mChannelName = bean.title;
            }
        }
        // The tentative channel is seeded from the default, so clicking a column without touching
        // the channel list commits the highlighted channel.
        mTmpChannelId = mLiveChannelDates.get(defaultIndex).identify;
        mTmpChannelName = mLiveChannelDates.get(defaultIndex).title;
        mChannelArrayAdapter = new ChannelAdapter(mChannelTitles);
        mChannelListView.setAdapter(mChannelArrayAdapter);
        mChannelArrayAdapter.setSelectedPosition(defaultIndex);
        loadColumnData(defaultIndex);

        // RecyclerView lays out items only once it has both an adapter and a layout manager, so
        // setting the manager after the adapter still works.
        mChannelListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChannelArrayAdapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The highlight moves, but nothing is committed until a column is clicked.
                mChannelArrayAdapter.setSelectedPosition(position);
                mTmpChannelId = mLiveChannelDates.get(position).identify;
                mTmpChannelName = mLiveChannelDates.get(position).title;
                loadColumnData(position);
            }
        });

        // Columns are laid out two per row.
        mColumnListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    /**
     * For an empty or null column list, the grid is hidden, the error view is shown, and the
     * method returns early. The previous column adapter then stays attached but is not visible.
     */
    private void loadColumnData(int position) {
        mLiveColumnDates = mLiveChannelDates.get(position).liveColumnDatas;

        if (mLiveColumnDates != null && !mLiveColumnDates.isEmpty()) {
            mColumnListView.setVisibility(View.VISIBLE);
            findViewById(R.id.column_error).setVisibility(View.GONE);
        } else {
            mColumnListView.setVisibility(View.GONE);
            findViewById(R.id.column_error).setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<String> mColumnTitles = new ArrayList<>();
        // -1 means no column is highlighted when the committed column is not in this channel,
        // because no adapter position equals -1.
        int defaultIndex = -1;
        for (int i = 0; i < mLiveColumnDates.size(); i++) {
            LiveColumn bean = mLiveColumnDates.get(i);
            mColumnTitles.add(bean.title);
            if (bean.identify == mColumnId) {
                defaultIndex = i;
                mColumnName = bean.title;
            }
        }
        mColumnArrayAdapter = new ColumnAdapter(mColumnTitles);
        mColumnArrayAdapter.setSelectedPosition(defaultIndex);
        mColumnArrayAdapter.setOnItemClickListener(new ColumnAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mColumnArrayAdapter.setSelectedPosition(position);
                // The commit step: the tentative channel becomes the committed one together with
                // the clicked column.
                mChannelId = mTmpChannelId;
                mChannelName = mTmpChannelName;
                mColumnId = mLiveColumnDates.get(position).identify;
                mColumnName = mLiveColumnDates.get(position).title;
                if (mOnChannelInterface != null) {
                    mOnChannelInterface.onChannelSelected(mChannelId, mChannelName, mColumnId, mColumnName);
                }
                // The popup closes after every column click, whether or not a callback is set.
                dismiss();
            }
        });
        mColumnListView.setAdapter(mColumnArrayAdapter);
    }

    public void setOnChannelInterface(ChannelCallback listener) {
        mOnChannelInterface = listener;
    }

    public interface ChannelCallback {
        void onChannelSelected(long channelId, String channelName, long columnId, String columnName);
    }

    /**
     * Shows channel titles as a list. selectedPosition starts at 0, so the first row is
     * highlighted until the popup sets it.
     */
    static class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> items;

        OnItemClickListener listener;

        private int selectedPosition = 0;

        public ChannelAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * Rebinds every row even when the position is unchanged, because rows next to the
         * selection also change their background.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition != position) {
                this.selectedPosition = position;
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_live_channel_list_item, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            // The selected row is bold on white. Its neighbours get edge drawables: with selection
            // 2, row 1 gets the top shape, row 3 the bottom shape, and every other row the plain
            // shape.
            if (selectedPosition == position) {
                // Select
                viewHolder.itemView.setBackgroundColor(0xFFFFFFFF);
                ((TextView) viewHolder.itemView).setTextColor(0xff111111);
                ((TextView) viewHolder.itemView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                // Default
                if (position == selectedPosition - 1) {
                    viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.shpae_item_popwindow_channel_top));
                } else if (position == selectedPosition + 1) {
                    viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.shpae_item_popwindow_channel_bottom));
                } else {
                    viewHolder.itemView.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.shpae_item_popwindow_channel));
                }
                ((TextView) viewHolder.itemView).setTextColor(0xff999999);
                ((TextView) viewHolder.itemView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            ((TextView) viewHolder.itemView).setText(items.get(position));

            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        // ViewHolder class
        public static class ChannelViewHolder extends RecyclerView.ViewHolder {
            public ChannelViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Shows column titles in the grid. It starts with -1, so no column is highlighted, and only
     * the text style marks the selection.
     */
    static class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<String> items;

        OnItemClickListener listener;

        private int selectedPosition = -1;

        public ColumnAdapter(List<String> items) {
            this.items = items;
        }

        public void setSelectedPosition(int position) {
            if (selectedPosition != position) {
                this.selectedPosition = position;
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwindow_column, parent, false);
            return new ColumnViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            ColumnViewHolder viewHolder = (ColumnViewHolder) holder;
            // No background change here, unlike ChannelAdapter; only the colour and weight of the
            // text differ.
            if (selectedPosition == position) {
                // Select
                ((TextView) viewHolder.itemView).setTextColor(0xff111111);
                ((TextView) viewHolder.itemView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                // Default
                ((TextView) viewHolder.itemView).setTextColor(0xff999999);
                ((TextView) viewHolder.itemView).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            ((TextView) viewHolder.itemView).setText(items.get(position));

            // The position captured at bind time is passed to the popup, which indexes
            // mLiveColumnDates with it.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        // ViewHolder class
        public static class ColumnViewHolder extends RecyclerView.ViewHolder {
            public ColumnViewHolder(View itemView) {
                super(itemView);
            }
        }

    }


}
