/*
 * Shows edited replay video clips in a RecyclerView, binding each clip's covers, titles, start
 * time and duration, and wiring three actions per row. Tapping a row opens a player for its video
 * URL. The status button publishes the clip, opens its data page or shows an audit reason,
 * depending on videoStatus. Long-pressing opens a shared confirmation popup that deletes the clip.
 * Publish and delete each send a logged-in request keyed by videoId and, on success, remove the
 * clip from the backing list. Delete then refreshes the whole list, while publish reports its
 * outcome through the optional IEditVideoPublishCallback.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo.editvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.publish4.livevideo.editvideo.data.ReplayLiveVOS;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EditVideoListAdapter extends RecyclerView.Adapter {
    /**
     * Backing list that bind positions index into; publish and delete remove entries from it with
     * List.remove(Object), which matches by equals.
     */
    private List<ReplayLiveVOS.EditVideoInfo> dataList = new ArrayList<>();
    private Context mContext;
    /**
     * Created on the first long press and reused for every row afterwards; its buttons are rebound
     * on each long press, so confirming deletes the row pressed most recently.
     */
    private ConfirmPopupWindow mConfirmPop;
    /**
     * Optional listener for publish results; while it is null, publish outcomes are only shown as
     * toasts.
     */
    private IEditVideoPublishCallback mEditVideoPublishCallback;

    public EditVideoListAdapter(Context activity) {
        mContext = activity;
    }

    /**
     * Appends without notifying the adapter, so the caller has to trigger a refresh for new rows
     * to appear.
     */
    public void addData(List<ReplayLiveVOS.EditVideoInfo> group) {
        this.dataList.addAll(group);
    }

    /**
     * Creates new views (invoked by the layout manager)
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams")
        View oneView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_anchor_edit_video_item, parent, false);
        return new EditVideoHolder(oneView);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns EditVideoHolder.
        EditVideoHolder videoHolder = (EditVideoHolder) holder;
        ReplayLiveVOS.EditVideoInfo data = dataList.get(position);
        videoHolder.mCoverView.asyncSetImageUrl(data.videoCoverUrl);
        videoHolder.mGoodsPicView.asyncSetImageUrl(data.itemImageUrl);
        videoHolder.mLiveTitleView.setText(data.liveTitle);
        videoHolder.mVideoTitleView.setText(data.title);
        videoHolder.mGoodsTitleView.setText(data.itemTitle);
        // liveStartTime is epoch milliseconds, rendered in UTC+8 by parseAdDataAndTime.
        videoHolder.mLiveStartTimeView.setText(parseAdDataAndTime(data.liveStartTime));
        if (!TextUtils.isEmpty(data.videoLength)) {
            // videoLength is shown as seconds, so "15" is displayed as "15s".
            videoHolder.mDurationView.setText(data.videoLength + "s");
        }

        // Listeners are reassigned on every bind and capture this row's data and position, so a
        // recycled holder acts on the item it currently shows.
        videoHolder.mView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(data.videoUrl)) {
                Nav.from(mContext).toUri(ActionUtils.getVideoPlayUrl(data.videoUrl, data.videoCoverUrl, false));
                UT.utCustom("explain_video_manage",
                        2101, "video_click", "", "", null);
            }
        });
        // Made visible first because a recycled holder may have been hidden for an earlier item.
        // Status 0 shows publish, 1 with a data page URL shows view data, -9 or -1 shows not
        // publishable, and any other combination hides the button.
        videoHolder.mPushStatusView.setVisibility(View.VISIBLE);
        if (data.videoStatus == 0) {
            videoHolder.mPushStatusView.setText("发布");
        } else if (1 == data.videoStatus && !TextUtils.isEmpty(data.dataPageUrl)) {
            videoHolder.mPushStatusView.setText("查看数据");
        } else if (-9 == data.videoStatus || -1 == data.videoStatus) {
            videoHolder.mPushStatusView.setText("不可发布");
        } else {
            videoHolder.mPushStatusView.setVisibility(View.GONE);
        }

        // Type 1 shows the type tag and type 2 hides it.
        if (1 == data.type) {
            videoHolder.mTypeView.setVisibility(View.VISIBLE);
        } else if (2 == data.type) {
            videoHolder.mTypeView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.contentId)) {
            videoHolder.mVideoIdView.setText("短视频ID " + data.contentId);
            videoHolder.mVideoIdView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the ID row's space, so the layout does not shift
            // between rows with and without a contentId.
            videoHolder.mVideoIdView.setVisibility(View.INVISIBLE);
        }

        videoHolder.mPushStatusView.setOnClickListener(v -> {
            // Only status -9 with a reason gives feedback. Status -9 without a reason, and status
            // -1, fall through the checks below and do nothing. Status 1 without a data page URL
            // cannot reach this listener because its button was hidden above.
            if (data.videoStatus == -9 && !TextUtils.isEmpty(data.videoPlusAuditFirstReason)) {
                ToastUtils.showTextToast(mContext, "不可发布:" + data.videoPlusAuditFirstReason);
                return;
            }
            if (data.videoStatus == 0) {
                // The publish result is delivered asynchronously to the listener built in
                // publishVideo.
                publishVideo(position, data.videoId, data);
            } else if (1 == data.videoStatus) {
                Nav.from(mContext).toUri(data.dataPageUrl);
                UT.utCustom("explain_video_manage",
                        2101, "data_click", "", "", null);
            }
        });
        // The first row has no top divider, so the list starts flush.
        if (position == 0) {
            videoHolder.mTopDecorationView.setVisibility(View.GONE);
        } else {
            videoHolder.mTopDecorationView.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the long press, so the row's click listener does not also fire.
        videoHolder.mView.setOnLongClickListener(v -> {
            if (mConfirmPop == null) {
                mConfirmPop = new ConfirmPopupWindow(mContext);
                mConfirmPop.hideCloseView();
            }
            mConfirmPop.setTitle("确定删除该片段?");
            mConfirmPop.setPositiveBtn("确认", likeV -> {
                mConfirmPop.dismiss();
                // Passes the backing list itself, so a successful delete removes the clip from
                // what the adapter displays.
                deleteVideo(data.videoId, dataList, data);
            });
            mConfirmPop.setNegativeBtn("取消", likeV -> {
                mConfirmPop.dismiss();
            });
            mConfirmPop.show();
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Empties and replaces the list without notifying the adapter; the caller refreshes.
     */
    public void clear() {
        dataList.clear();
        dataList = new ArrayList<>();
    }

    public void setIEditVideoPublishCallback(IEditVideoPublishCallback editVideoPublishCallback) {
        mEditVideoPublishCallback = editVideoPublishCallback;
    }

    /**
     * Caches every child view lookup once per inflated row, so binding does no findViewById calls.
     */
    public class EditVideoHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TUrlImageView mCoverView;
        public TUrlImageView mGoodsPicView;
        public TextView mTypeView;
        public TextView mDurationView;
        public TextView mPushStatusView;
        public TextView mVideoTitleView;
        public TextView mLiveTitleView;
        public TextView mVideoIdView;
        public TextView mLiveStartTimeView;
        public TextView mGoodsTitleView;
        public View mBottomDecorationView;
        public View mTopDecorationView;

        public EditVideoHolder(View view) {
            super(view);
            mView = view;
            mCoverView = mView.findViewById(R.id.edit_video_cover);
            mGoodsTitleView = mView.findViewById(R.id.goods_title);
            mGoodsPicView = mView.findViewById(R.id.goods_cover);
            mPushStatusView = mView.findViewById(R.id.edit_video_pushstatus);
            mTypeView = mView.findViewById(R.id.edit_video_type);
            mDurationView = mView.findViewById(R.id.edit_video_duration);
            mVideoTitleView = mView.findViewById(R.id.video_title);
            mLiveTitleView = mView.findViewById(R.id.live_title);
            mVideoIdView = mView.findViewById(R.id.video_id);
            mLiveStartTimeView = mView.findViewById(R.id.live_time);
            mBottomDecorationView = mView.findViewById(R.id.edit_video_itemdecoration_bottom);
            mTopDecorationView = mView.findViewById(R.id.edit_video_itemdecoration_top);
        }
    }

    /**
     * Formats epoch milliseconds as "yyyy.MM.dd HH:mm" in a fixed UTC+8 zone, whatever the
     * device's zone. For example, 0 gives "1970.01.01 08:00". A new formatter is built on each
     * call, so no formatter state is shared between calls.
     */
    public static String parseAdDataAndTime(long yourDate) {
        Date date = new Date(yourDate);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));//使用东八区时间
        return format.format(date);
    }

    /**
     * Sends the publish request for videoId. A response with non-null data counts as success. A
     * response with null data, or an error callback, counts as failure, and either is reported to
     * the callback and a toast.
     */
    private void publishVideo(int position, String videoId, ReplayLiveVOS.EditVideoInfo childInfo) {

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.dreamweb.anchor.replay.clip.publish";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        tbRequest.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        ITBNetworkListener networkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext,"发布成功");
                    // Removal matches by equals and does nothing if the clip is already gone; no
                    // adapter notification follows here, so any refresh comes from the callback's
                    // owner.
                    if (dataList != null && dataList.size() > 0 && childInfo != null) {
                        dataList.remove(childInfo);
                    }
                    // The callback is checked on each result, so it may be set or cleared after
                    // the request was sent.
                    if (mEditVideoPublishCallback != null) {
                        mEditVideoPublishCallback.onPublishSuccess();
                    }
                } else {
                    if (mEditVideoPublishCallback != null) {
                        mEditVideoPublishCallback.onPublishFailed();
                    }
                    ToastUtils.showTextToast(mContext,"发布失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(mContext,"发布失败，请重试");
                if (mEditVideoPublishCallback != null) {
                    mEditVideoPublishCallback.onPublishFailed();
                }
            }
        };
        networkRequest.sendRequest(networkListener, tbRequest);
    }

    /**
     * Sends the delete request for videoId. On success, it removes childInfo from replayClipVOS,
     * which is the adapter's backing list when called from the long-press popup. It then refreshes
     * the list.
     */
    private void deleteVideo(String videoId, List<ReplayLiveVOS.EditVideoInfo> replayClipVOS,
                             ReplayLiveVOS.EditVideoInfo childInfo) {

        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.dreamweb.anchor.replay.clip.delete";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        tbRequest.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        ITBNetworkListener networkListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A response without data is treated as a failed delete and leaves the list
                // unchanged.
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext,"删除成功");
                    if (replayClipVOS != null && childInfo != null) {
                        replayClipVOS.remove(childInfo);
                    }
                    // The whole list is refreshed because removing an item shifts the positions of
                    // the rows after it.
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showTextToast(mContext,"删除失败，请重试");
                }
            }
            @Override
            public void onError(TBResponse response) {
                ToastUtils.showTextToast(mContext,"删除失败，请重试");
                // Refreshes even on failure, redrawing the rows from the unchanged backing list.
                notifyDataSetChanged();
            }
        };
        networkRequest.sendRequest(networkListener, tbRequest);
    }

}
