/*
 * Shows one RecyclerView list mixing live-session header rows and recorded-clip rows, each built
 * from a PurityUploadData. getItemViewType returns TYPE_SENSE when isLiveSence is set and
 * TYPE_VIDEO otherwise. onCreateViewHolder inflates the layout for that type. onBindViewHolder
 * then fills either the session name and start time, or the clip's title, duration, item ID and
 * upload status. Taps on a clip's upload or delete view go, with the row's adapter position, to
 * the PurityItemCallback given to setPurityItemCallback. The adapter keeps the caller's list
 * itself, not a copy, so edits to that list show here once the adapter is notified.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.purity;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PurityUploadAdapter extends RecyclerView.Adapter {

    /**
     * The caller's own list in display order; indexes into it are the positions handed to the
     * callback.
     */
    private List<PurityUploadData> mPurityUploadDataList;
    /**
     * getItemViewType returns these view-type codes and onCreateViewHolder matches on them, so the
     * two values must stay different.
     */
    public static int TYPE_SENSE = 1;
    public static int TYPE_VIDEO = 2;

    /**
     * Read only when a tap happens, so a callback set after binding still gets later taps; while
     * it is null, taps do nothing.
     */
    public PurityItemCallback mPurityItemCallback;



    /**
     * Views of one recorded-clip row, looked up once here so that each bind does not search the
     * view tree again.
     */
    public static class PurityUploadLiveVideoViewHolder extends RecyclerView.ViewHolder
    {
        private TextView mTitleView;
        private TextView mIDView;
        private TextView mDurationView;
        private TextView mStateView;
        private TextView mUplodView;
        private TextView mDeleteView;
        private TextView mStateTipView;

        public PurityUploadLiveVideoViewHolder(View itemView)
        {
            super(itemView);
            mTitleView = (TextView)itemView.findViewById(R.id.purity_upload_video_title_view);
            mIDView = (TextView)itemView.findViewById(R.id.purity_upload_video_id_view);
            mDurationView = (TextView)itemView.findViewById(R.id.purity_upload_video_time_view);
            mStateView = (TextView)itemView.findViewById(R.id.purity_upload_video_state_view);
            mUplodView = (TextView)itemView.findViewById(R.id.purity_upload_video_upload_view);
            mDeleteView = (TextView)itemView.findViewById(R.id.purity_upload_video_delete_view);
            mStateTipView = (TextView)itemView.findViewById(R.id.purity_upload_video_state_tip_view);
        }
    }

    /**
     * Name and start-time views of a live-session header row.
     */
    public static class PurityUploadLiveSenceViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTitleView;
        public TextView mTimeView;

        public PurityUploadLiveSenceViewHolder(View itemView)
        {
            super(itemView);
            mTitleView = (TextView)itemView.findViewById(R.id.purity_upload_livesence_name);
            mTimeView = (TextView)itemView.findViewById(R.id.purity_upload_livesence_time);
        }
    }

    public PurityUploadAdapter(List<PurityUploadData> purityUploadDataList)
    {
        mPurityUploadDataList = purityUploadDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // A viewType other than the two codes gives null, but getItemViewType only ever returns
        // those two.
        if (viewType == TYPE_SENSE)
        {
            return new PurityUploadLiveSenceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purity_upload_livesence, parent, false));
        }
        else if (viewType == TYPE_VIDEO)
        {
            return new PurityUploadLiveVideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purity_upload_video, parent, false));
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // position indexes the list directly, so the list must not shrink between notifying the
        // adapter and the bind that follows.
        PurityUploadData purityUploadData = mPurityUploadDataList.get(position);

        // The holder's class was chosen from isLiveSence for this same position, so checking the
        // class matches the data's row kind.
        if (holder instanceof PurityUploadLiveSenceViewHolder)
        {
            PurityUploadLiveSenceViewHolder purityUploadLiveSenceViewHolder = (PurityUploadLiveSenceViewHolder) holder;

            purityUploadLiveSenceViewHolder.mTitleView.setText(purityUploadData.title);


            // startTime is parsed as epoch milliseconds; a null or non-numeric value throws
            // NumberFormatException.
            Date date = new Date(Long.parseLong(purityUploadData.startTime));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");


            purityUploadLiveSenceViewHolder.mTimeView.setText("直播时间 "+formatter.format(date));
        }
        else
        {

            PurityUploadLiveVideoViewHolder purityUploadLiveVideoViewHolder = (PurityUploadLiveVideoViewHolder) holder;

            purityUploadLiveVideoViewHolder.mTitleView.setText(purityUploadData.recordItemsListDTO.itemName);


            // duration is in seconds and is turned into milliseconds for Date; for example "125"
            // becomes 125000 ms, which "mm:ss" formats as "02:05".
            Date date = new Date(Long.parseLong(purityUploadData.recordItemsListDTO.duration) * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");

            // Hours are a fixed "00:" prefix, so 125 seconds shows as "00:02:05".
            purityUploadLiveVideoViewHolder.mDurationView.setText("时长： 00:"+formatter.format(date));

            purityUploadLiveVideoViewHolder.mIDView.setText("商品ID: "+purityUploadData.recordItemsListDTO.itemId);

            purityUploadLiveVideoViewHolder.mStateTipView.setText("");
            purityUploadLiveVideoViewHolder.mStateView.setText("");
            // The state text color is reset before the branches below, so no state keeps the
            // color a recycled holder last had.
            purityUploadLiveVideoViewHolder.mStateView.setTextColor(Color.parseColor("#666666"));

            // state is compared as a string ("0" to "5"); a null state throws here, and an
            // unlisted state such as "4" shows empty status texts and keeps the upload button as it was.
            if (purityUploadData.recordItemsListDTO.state.equals("0"))
            {

                // State "0" is a clip not yet uploaded; the upload button is shown first, and the
                // branches below may hide it again.
                purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.VISIBLE);
                purityUploadLiveVideoViewHolder.mUplodView.setText("上传");

                // shouldUpload marks a queued upload; a progress above 0 means the transfer has
                // begun, while 0 means it is still waiting.
                if (purityUploadData.shouldUpload)
                {
                    //正在上传
                    if (purityUploadData.progress > 0)
                    {
                        purityUploadLiveVideoViewHolder.mStateTipView.setText("上传中");
                        purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#FF5000"));

                        // Shows the percentage as it is; for example, a progress of 42 reads "上传中
                        // 42%".
                        purityUploadLiveVideoViewHolder.mStateView.setText("上传中 "+purityUploadData.progress+"%");

                        purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);
                    }
                    else
                    {
                        purityUploadLiveVideoViewHolder.mStateTipView.setText("等待中");
                        purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#FF5000"));

                        purityUploadLiveVideoViewHolder.mStateView.setText("");

                        purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);
                    }


                }
                else
                {
                    // With no local file there is nothing to send, so the button is hidden and
                    // only the missing-file message shows.
                    if (purityUploadData.localFileEmpty)
                    {
                        purityUploadLiveVideoViewHolder.mStateTipView.setText("");
                        purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#FF5000"));

                        purityUploadLiveVideoViewHolder.mStateView.setText("本地文件不存在");

                        purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);
                    }
                    else
                    {
                        //待上传
                        purityUploadLiveVideoViewHolder.mStateTipView.setText("待上传");
                        purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#FF5000"));


                        // createTime is in epoch seconds, and 7*24*3600 = 604800 s puts the expiry
                        // one week after creation; subtracting now in seconds gives the seconds
                        // left, e.g. created 30 h ago: 604800 - 108000 = 496800.
                        long time = Long.parseLong(purityUploadData.recordItemsListDTO.createTime) + 7*24*3600 - System.currentTimeMillis() / 1000;

                        // Integer division keeps whole hours only: 496800 s gives 138, and 5399 s
                        // gives 1. Past the expiry the figure is zero or negative.
                        purityUploadLiveVideoViewHolder.mStateView.setText("待上传 "+time / 60 / 60 +"小时后过期");
                    }
                }

            }
            else if (purityUploadData.recordItemsListDTO.state.equals("1"))
            {

                // State "1" has no upload button, so no second upload can start while it waits.
                purityUploadLiveVideoViewHolder.mStateTipView.setText("等待中");
                purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#FF5000"));

                purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);

                purityUploadLiveVideoViewHolder.mStateView.setText("上传即将完成, 请稍等");
            }
            else if (purityUploadData.recordItemsListDTO.state.equals("2"))
            {
                // State "2" is finished: green tip, no button, and no detail text.
                purityUploadLiveVideoViewHolder.mStateTipView.setText("已上传");
                purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#129C09"));

                purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);

                purityUploadLiveVideoViewHolder.mStateView.setText("");
            }
            else if (purityUploadData.recordItemsListDTO.state.equals("3"))
            {
                // State "3" offers a retry, except when the local file is gone; then the button is
                // hidden again just below.
                purityUploadLiveVideoViewHolder.mStateTipView.setText("失败");
                purityUploadLiveVideoViewHolder.mStateTipView.setTextColor(Color.parseColor("#F93A4A"));

                purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.VISIBLE);
                purityUploadLiveVideoViewHolder.mUplodView.setText("重新上传");

                purityUploadLiveVideoViewHolder.mStateView.setText("");

                if (purityUploadData.localFileEmpty)
                {
                    purityUploadLiveVideoViewHolder.mStateView.setText("本地文件不存在");
                    purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);
                }
            }
            else if (purityUploadData.recordItemsListDTO.state.equals("5"))
            {
                // State "5" only hides the upload button; the status texts stay cleared.
                purityUploadLiveVideoViewHolder.mUplodView.setVisibility(View.GONE);
            }


            // A new listener is set on every bind and replaces the one left by the holder's last
            // row. It captures the bind-time position, so after items are inserted or removed
            // without a rebind, a tap reports the old index.
            purityUploadLiveVideoViewHolder.mUplodView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurityItemCallback purityItemCallback = mPurityItemCallback;
                    if (purityItemCallback != null)
                    {
                        purityItemCallback.onUpload(position);
                    }
                }
            });


            // The delete view's visibility is never changed here, so delete stays offered in every
            // clip state.
            purityUploadLiveVideoViewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PurityItemCallback purityItemCallback = mPurityItemCallback;
                    if (purityItemCallback != null)
                    {
                        purityItemCallback.onDelete(position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts header and clip rows together.
        return mPurityUploadDataList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only isLiveSence decides the kind: session rows need title and startTime, and clip rows
        // need a non-null recordItemsListDTO with state, duration and createTime.
        PurityUploadData purityUploadData = mPurityUploadDataList.get(position);

        if (purityUploadData.isLiveSence)
        {
            return TYPE_SENSE;
        }
        else
        {
            return TYPE_VIDEO;
        }
    }

    /**
     * Can be called at any time, because the click listeners read the field only when a tap
     * happens.
     */
    public void setPurityItemCallback(PurityItemCallback purityItemCallback)
    {
        mPurityItemCallback = purityItemCallback;
    }

    /**
     * Implemented by the list's owner; pos is the row's index into the list given to the
     * constructor.
     */
    public interface PurityItemCallback
    {
        public void onUpload(int pos);

        public void onDelete(int pos);
    }
}
