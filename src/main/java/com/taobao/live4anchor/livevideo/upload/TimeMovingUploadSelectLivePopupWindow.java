/*
 * Shows a full-screen popup listing recent live sessions in a vertical RecyclerView, so the user
 * can pick one to link. The content view, with its list and adapter, is built in
 * onCreateContentView. show stores the given list and refreshes the adapter, which reads that list
 * on every count and bind. Tapping a row dismisses the popup and then reports the chosen session
 * to the listener set through setOnClickListener; the title and the back button only dismiss.
 */
package com.taobao.live4anchor.livevideo.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.mediaplatform.ScreenUtils;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.upload.business.MtopTaobaoDreamwebTimemoveQueryRecentLivesResponseData.QueryRecentLive;
import com.taobao.taolive.room.ui.component.SpaceItemDecoration;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DateFormatUtils;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.List;

/**
 * 选择关联直播的弹窗
 */
public class TimeMovingUploadSelectLivePopupWindow extends LiveBasePopupWindow {
    private static final String TAG = "TimeMovingUploadSelectLivePopupWindow";
    private RelativeLayout selectLiveLayout;
    private RecyclerView recyclerView;
    private FrameLayout mContentView;
    /**
     * Holds the caller's list itself, not a copy. It is null until show runs, and the adapter
     * treats null as an empty list.
     */
    private List<QueryRecentLive> queryRecentLives;
    private UploadSelectLiveAdapter uploadSelectLiveAdapter;
    private SelectLiveListener onClickListener;

    public void setOnClickListener(SelectLiveListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public TimeMovingUploadSelectLivePopupWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = (FrameLayout) LayoutInflater.from(mContext).
                inflate(R.layout.tb_anchor_timemoving_upload_select_live_popup, null);
        mContentView.findViewById(R.id.tb_upload_layout_select_live_title).setOnClickListener(
                view -> dismiss()
        );
        mContentView.findViewById(R.id.btn_back).setOnClickListener(view -> dismiss());
        selectLiveLayout = mContentView.findViewById(R.id.tb_upload_layout_select_live_layout);
        // A minimum height equal to the screen height keeps the panel full-screen even when only a
        // few rows are listed.
        selectLiveLayout.setMinimumHeight(DisplayUtils.getScreenHeight());

        recyclerView = mContentView.findViewById(R.id.tb_upload_layout_select_live_recycler);
        uploadSelectLiveAdapter = new UploadSelectLiveAdapter();
        recyclerView.setAdapter(uploadSelectLiveAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The 12dp spacing is converted to pixels for the current density before it is passed to
        // the decoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPx(getContext(), 12.0F), RecyclerView.VERTICAL));
        return mContentView;
    }

    public void show(List<QueryRecentLive> queryRecentLives) {
        super.show();
        this.queryRecentLives = queryRecentLives;
        // The adapter is assigned only in onCreateContentView, so that method must have run by
        // this point. The list is set after super.show(), and notifyDataSetChanged then redraws
        // the rows from the new list.
        uploadSelectLiveAdapter.notifyDataSetChanged();
    }

    public class UploadSelectLiveAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an UploadSelectLiveHolder
            // from createHolder.
            bindHolder(((UploadSelectLiveHolder) holder), position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public UploadSelectLiveHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            return new UploadSelectLiveHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tb_anchor_timemoving_upload_select_live_recycler_item, parent, false));
        }

        public void bindHolder(@NonNull UploadSelectLiveHolder holder, int position) {
            QueryRecentLive queryRecentLive = queryRecentLives.get(position);
            holder.picView.setImageUrl(queryRecentLive.liveCoverUrl);
            holder.nameView.setText(queryRecentLive.title);
            // For example, a liveId of 42 shows as ID:42.
            holder.idView.setText("ID:" + queryRecentLive.liveId);
            holder.timeView.setText(DateFormatUtils.formatTimestamp(queryRecentLive.startTime));
            // The listener is replaced on every bind and captures this row's item, so a recycled
            // holder reports the live it currently shows, not one it showed before.
            holder.itemView.setOnClickListener(v -> onItemClick(queryRecentLive, v));
        }

        private void onItemClick(QueryRecentLive selected, View v) {
            // Dismisses before notifying, so the listener runs after dismiss has been called; with
            // no listener set, a tap only closes the popup.
            dismiss();
            if (null != onClickListener) {
                onClickListener.onLiveSelected(selected);
            }
        }

        @Override
        public int getItemCount() {
            if (queryRecentLives != null) {
                return queryRecentLives.size();
            }
            return 0;
        }
    }


    /**
     * Looks up the four row views once per inflated item, so binding only sets their contents.
     */
    public class UploadSelectLiveHolder extends RecyclerView.ViewHolder {

        TUrlImageView picView;
        TextView nameView;
        TextView idView;
        TextView timeView;

        public UploadSelectLiveHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.tb_upload_layout_select_live_item_pic);
            nameView = itemView.findViewById(R.id.tb_upload_layout_select_live_item_name);
            idView = itemView.findViewById(R.id.tb_upload_layout_select_live_item_id);
            timeView = itemView.findViewById(R.id.tb_upload_layout_select_live_item_time);
        }
    }

    /**
     * Receives the session picked from the list, once for each row tap.
     */
    public interface SelectLiveListener {
        /**
         * 点击Item
         * @param selected 选中的直播
         */
        void onLiveSelected(QueryRecentLive selected);
    }
}
