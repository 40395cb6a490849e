/*
 * Shows a list of replay clips in a RecyclerView and lets the user play, publish, open the data
 * page for, or delete each one. Rows come from the shared videos list, which addVideos fills.
 * onBindViewHolder wires each row's taps to openVideo, onStatusClick and showDeleteConfirm.
 * Publish and delete each send an MTOP request keyed by videoId and, on success, remove that clip
 * from videos. After a delete the adapter refreshes itself, while after a publish it tells the
 * OnVideoListChangedListener instead. One ConfirmPopupWindow is created lazily and reused for
 * every delete prompt.
 */
package com.taobao.live4anchor.livevideo.editvideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.editvideo.data.ReplayLiveVOS;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.TrackUtils;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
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

    private Context context;
    /**
     * Backing list for every row, appended by addVideos and shrunk by the publish and delete
     * callbacks.
     */
    private List<ReplayLiveVOS.EditVideoInfo> videos = new ArrayList();
    /**
     * Created on the first long press and reused afterwards; its buttons are rebound to the
     * current clip on each prompt.
     */
    private ConfirmPopupWindow confirmPopup;
    /**
     * Notified after a successful publish; when null, nothing is told.
     */
    private OnVideoListChangedListener listener;

    public EditVideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends without notifying the adapter, so the caller must trigger a refresh before the new
     * rows appear.
     */
    public void addVideos(List<ReplayLiveVOS.EditVideoInfo> videos) {
        this.videos.addAll(videos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootview = LayoutInflater.from(parent.getContext()).inflate(R.layout.tb_anchor_edit_video_item, parent, false);
        return new EditVideoHolder(rootview);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EditVideoHolder realHolder = (EditVideoHolder) holder;
        // The lambdas below capture this clip and position, so taps act on the item bound here.
        final ReplayLiveVOS.EditVideoInfo childInfo = videos.get(position);
        realHolder.videoCover.asyncSetImageUrl(childInfo.videoCoverUrl);
        realHolder.goodsCover.asyncSetImageUrl(childInfo.itemImageUrl);
        realHolder.liveTitle.setText(childInfo.liveTitle);
        realHolder.videoTitle.setText(childInfo.title);
        realHolder.goodsTitle.setText(childInfo.itemTitle);
        realHolder.liveTime.setText(formatTime(childInfo.liveStartTime));
        // Duration is set only when a length is present and gets an s suffix, e.g. "15" shows as
        // "15s".
        if (!TextUtils.isEmpty(childInfo.videoLength)) {
            realHolder.duration.setText(childInfo.videoLength + "s");
        }
        realHolder.rootView.setOnClickListener(v -> openVideo(childInfo, v));
        // Status button: 0 shows the publish label, 1 shows the data label only when dataPageUrl
        // is set, -9 and -1 show the not-publishable label, and any other case, including 1
        // without a URL, hides it.
        realHolder.pushStatus.setVisibility(View.VISIBLE);
        if (childInfo.videoStatus == 0) {
            realHolder.pushStatus.setText("发布");
        } else if (1 == childInfo.videoStatus && !TextUtils.isEmpty(childInfo.dataPageUrl)) {
            realHolder.pushStatus.setText("查看数据");
        } else if (-9 == childInfo.videoStatus || -1 == childInfo.videoStatus) {
            realHolder.pushStatus.setText("不可发布");
        } else {
            realHolder.pushStatus.setVisibility(View.GONE);
        }
        // Type 1 shows the type tag and 2 hides it; other values leave its visibility as it was.
        if (1 == childInfo.type) {
            realHolder.videoType.setVisibility(View.VISIBLE);
        } else if (2 == childInfo.type) {
            realHolder.videoType.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(childInfo.contentId)) {
            realHolder.videoId.setText("短视频ID " + childInfo.contentId);
            realHolder.videoId.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the ID's space in the layout.
            realHolder.videoId.setVisibility(View.INVISIBLE);
        }
        realHolder.pushStatus.setOnClickListener(v -> onStatusClick(childInfo, position, v));

        // The first row has no divider above it.
        if (position == 0) {
            realHolder.topDivider.setVisibility(View.GONE);
        } else {
            realHolder.topDivider.setVisibility(View.VISIBLE);
        }
        // Long press opens the delete prompt; showDeleteConfirm returns true, so the long press is
        // consumed and the tap listener does not also fire.
        realHolder.rootView.setOnLongClickListener(v -> showDeleteConfirm(childInfo, v));
    }

    private void openVideo(ReplayLiveVOS.EditVideoInfo childInfo, View v) {
        // Rows without a videoUrl ignore the tap; otherwise the URL and cover go into the player
        // link and a click event is tracked.
        if (!TextUtils.isEmpty(childInfo.videoUrl)) {
            Nav.a(context).b(ActionUtils.getVideoPlayUrl(childInfo.videoUrl, childInfo.videoCoverUrl, false));
            TrackUtils.trackEvent("explain_video_manage", 2101, "video_click", "", "", null);
        }
    }

    private void onStatusClick(ReplayLiveVOS.EditVideoInfo childInfo, int position, View v) {
        // For -9 a toast appears only when an audit reason exists, so -1, and -9 without a reason,
        // do nothing; status 0 publishes and 1 opens the data page.
        if (childInfo.videoStatus == -9 && !TextUtils.isEmpty(childInfo.videoPlusAuditFirstReason)) {
            ToastUtils.showToast(context, "不可发布:" + childInfo.videoPlusAuditFirstReason);
        } else if (childInfo.videoStatus == 0) {
            publishVideo(position, childInfo.videoId, childInfo);
        } else if (1 == childInfo.videoStatus) {
            Nav.a(context).b(childInfo.dataPageUrl);
            TrackUtils.trackEvent("explain_video_manage", 2101, "data_click", "", "", null);
        }
    }

    private boolean showDeleteConfirm(ReplayLiveVOS.EditVideoInfo childInfo, View view) {
        if (confirmPopup == null) {
            confirmPopup = new ConfirmPopupWindow(context);
            confirmPopup.hideCloseView();
        }
        confirmPopup.setTitle("确定删除该片段?");
        // Listeners are replaced on every prompt so the confirm button deletes the clip that was
        // long-pressed, not one from an earlier prompt.
        confirmPopup.setPositiveBtn("确认", v -> deleteVideo(childInfo, v));
        confirmPopup.setNegativeBtn("取消", v -> cancelDelete(v));
        confirmPopup.show();
        return true;
    }

    private void deleteVideo(ReplayLiveVOS.EditVideoInfo childInfo, View v) {
        confirmPopup.dismiss();
        // The popup is closed before the request is sent, so it is gone whether the deletion later
        // succeeds or fails.
        requestDelete(childInfo.videoId, videos, childInfo);
    }

    private void cancelDelete(View v) {
        confirmPopup.dismiss();
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Empties the list without notifying the adapter; callers refresh the view.
     */
    public void clearVideos() {
        videos.clear();
        videos = new ArrayList<>();
    }

    public void setListener(OnVideoListChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's child views once per inflated layout so binding does not search for them
     * again.
     */
    public class EditVideoHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TUrlImageView videoCover;
        public TextView goodsTitle;
        public TUrlImageView goodsCover;
        public TextView pushStatus;
        public TextView videoType;
        public TextView duration;
        public TextView videoTitle;
        public TextView liveTitle;
        public TextView videoId;
        public TextView liveTime;
        public View bottomDivider;
        public View topDivider;

        public EditVideoHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            videoCover = rootView.findViewById(R.id.edit_video_cover);
            goodsTitle = rootView.findViewById(R.id.goods_title);
            goodsCover = rootView.findViewById(R.id.goods_cover);
            pushStatus = rootView.findViewById(R.id.edit_video_pushstatus);
            videoType = rootView.findViewById(R.id.edit_video_type);
            duration = rootView.findViewById(R.id.edit_video_duration);
            videoTitle = rootView.findViewById(R.id.video_title);
            liveTitle = rootView.findViewById(R.id.live_title);
            videoId = rootView.findViewById(R.id.video_id);
            liveTime = rootView.findViewById(R.id.live_time);


            bottomDivider = rootView.findViewById(R.id.edit_video_itemdecoration_bottom);
            topDivider = rootView.findViewById(R.id.edit_video_itemdecoration_top);
        }
    }

    /**
     * Formats epoch milliseconds as year.month.day hour:minute in fixed UTC+8 whatever the device
     * zone, e.g. 0 gives 1970.01.01 08:00. A new SimpleDateFormat is built on each call, so no
     * formatter state is shared.
     */
    public static String formatTime(long date) {
        Date d = new Date(date);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm");// 设置日期格式
        sf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sf.format(d);
    }

    /**
     * Sends a login-required publish request carrying only videoId.
     */
    private void publishVideo(int position, String videoId, ReplayLiveVOS.EditVideoInfo video) {

        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.publish";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs both a response and non-null data; anything else counts as
                // failure.
                if (response != null && response.data != null) {
                    ToastUtils.showToast(context, "发布成功");
                    if (videos != null && videos.size() > 0 && video != null) {
                        // List.remove matches by equals, which EditVideoInfo does not override, so
                        // this removes the very instance that was bound. No adapter notify happens
                        // here; redrawing is left to the listener.
                        videos.remove(video);
                    }
                    if (listener != null) {
                        listener.onVideoListChanged();
                    }
                } else {
                    ToastUtils.showToast(context, "发布失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(context, "发布失败，请重试");
            }
        }, request);
    }


    /**
     * Same request shape as publishVideo but with the delete API; videos is the list to remove
     * from, passed in by deleteVideo.
     */
    private void requestDelete(String videoId, List<ReplayLiveVOS.EditVideoInfo> videos, ReplayLiveVOS.EditVideoInfo video) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.replay.clip.delete";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("videoId", videoId);
        request.paramMap = paramMap;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showToast(context, "删除成功");
                    if (videos != null && video != null) {
                        videos.remove(video);
                    }
                    // Full rebind, since the removed row's position is not tracked.
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, "删除失败，请重试");
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(context, "删除失败，请重试");
                // Rows are rebound even though nothing was removed.
                notifyDataSetChanged();
            }
        }, request);
    }
}
