/*
 * Shows a list of SessionData records as RecyclerView rows inflated from item_auto_session, with
 * cover, status icon, title and a formatted start time. The constructor keeps the caller's list
 * reference, so counting and binding read whatever that list holds at the time. Clicks on a row
 * and on its select view are passed on by position to an optional ISessionInterface given through
 * setSessionInterface; until one is set, clicks do nothing.
 */
package com.taobao.pelrerix_opensdk.auto.session;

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
    private ISessionInterface mSessionInterface;

    public SessionAdapter(List<SessionData> data) {
        mSessionDataList = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; every row
        // gets a SessionViewHolder, so the cast in onBindViewHolder holds.
        return new SessionViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_session,
                        parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SessionViewHolder sessionHolder = (SessionViewHolder) holder;
        SessionData data = mSessionDataList.get(position);
        sessionHolder.mCoverView.setImageUrl(data.coverImg);
        sessionHolder.mStateView.setImageUrl(data.roomStatusIcon);
        sessionHolder.mTitleView.setText(data.title);
        // startTime must be a decimal epoch-milliseconds string; a null or non-numeric value makes
        // Long.parseLong throw during binding.
        Date date = new Date(Long.parseLong(data.startTime));
        // A new formatter is built on each bind and renders month-day and 24-hour time in the
        // device's default locale and time zone, after the fixed label.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        String dateview = format.format(date);
        sessionHolder.mTimeView.setText("直播时间:"+dateview);

        // Each bind replaces the listeners on the recycled views, so a click reports the position
        // this row was last bound with; a null ISessionInterface makes the click a no-op.
        sessionHolder.mSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSessionInterface != null) {
                    mSessionInterface.onSessionChoose(position);
                }
            }
        });

        sessionHolder.mContainer.setOnClickListener(new View.OnClickListener() {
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
            mContainer=itemView;
            mCoverView = itemView.findViewById(R.id.sesion_coverview);
            mTitleView = itemView.findViewById(R.id.sesion_title);
            mStateView = itemView.findViewById(R.id.sesion_state);
            mGoodsView = itemView.findViewById(R.id.sesion_goods_view);
            mTimeView = itemView.findViewById(R.id.sesion_times_view);
            mSelectView = itemView.findViewById(R.id.session_select_view);
        }
    }

    /**
     * The interface is read only when a click happens, so it can be set or replaced after rows are
     * bound.
     */
    public void setSessionInterface(ISessionInterface sessionInterface) {
        mSessionInterface = sessionInterface;
    }

    public interface ISessionInterface {
        void onSessionChoose(int position);

        void onSessionClick(int position);
    }
}
