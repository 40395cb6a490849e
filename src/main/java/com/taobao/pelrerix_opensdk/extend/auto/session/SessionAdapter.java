/*
 * Binds SessionData rows into a RecyclerView, each showing a cover image, a status icon, the title
 * and the start time as month-day hour:minute after a Chinese label. Taps on the select view call
 * onSessionChoose, and taps elsewhere on the row call onSessionClick. Each call carries the row
 * position captured at bind. With no listener set, taps are ignored.
 */
package com.taobao.pelrerix_opensdk.extend.auto.session;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SessionData> mSessionDataList;

    /**
     * Holds the caller's list directly; it must not be null, because getItemCount reads its size.
     */
    public SessionAdapter(List<SessionData> dataList) {
        super();
        this.mSessionDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        SessionViewHolder mHolder = (SessionViewHolder) holder;
        final SessionData data = mSessionDataList.get(position);

        mHolder.mCoverView.setImageUrl(data.coverImg);
        mHolder.mStateView.setImageUrl(data.roomStatusIcon);
        mHolder.mTitleView.setText(data.title);

        // startTime is read as milliseconds since the epoch, and a null or non-numeric value makes
        // Long.parseLong throw, failing the bind. The pattern uses the device's default time zone
        // and drops the year, so month 3, day 7 at 21:05 shows as 03-07 21:05.
        Date date = new Date(Long.parseLong(data.startTime));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        String strTime = dateFormat.format(date);
        mHolder.mTimeView.setText("直播时间:" + strTime);

        // The select view sits inside the row, so its own listener takes its taps and the row
        // listener below does not receive them.
        mHolder.mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSessionInterface != null) {
                    mSessionInterface.onSessionChoose(position);
                }
            }
        });
        mHolder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSessionInterface != null) {
                    mSessionInterface.onSessionClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSessionDataList.size();
    }

    private ISessionInterface mSessionInterface;

    public void setSessionInterface(ISessionInterface sessionInterface) {
        this.mSessionInterface = sessionInterface;
    }

    public interface ISessionInterface {
        void onSessionChoose(int position);

        void onSessionClick(int position);
    }

    public static class SessionViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView mCoverView;
        public TUrlImageView mStateView;
        public TextView mTitleView;
        public TextView mGoodsView;
        public TextView mTimeView;
        public TextView mSelectView;
        public View mContainer;

        public SessionViewHolder(View itemView) {
            super(itemView);
            this.mContainer = itemView;
            mCoverView = (TUrlImageView) itemView.findViewById(R.id.sesion_coverview);
            mTitleView = (TextView) itemView.findViewById(R.id.sesion_title);
            mStateView = (TUrlImageView) itemView.findViewById(R.id.sesion_state);
            mGoodsView = (TextView) itemView.findViewById(R.id.sesion_goods_view);
            mTimeView = (TextView) itemView.findViewById(R.id.sesion_times_view);
            mSelectView = (TextView) itemView.findViewById(R.id.session_select_view);
        }
    }
}
