/*
 * Shows the screen that appears after a live stream ends. The static layout (background, image and
 * a button that finishes the activity or sends a go-home event) is inflated first. After a random
 * delay, up to four recommended videos are requested. On success, a second stub is inflated with a
 * 2x2 grid that fades and slides in while the static layout fades out. Each grid card navigates to
 * its live room, notifies the dismiss listener and reports click tracking, and each bind reports
 * show tracking. mContainer gates loading and showing: onDestroy nulls it, which turns any pending
 * delayed load into a no-op.
 */
package com.taobao.taolive.room.ui.newendview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.TppBaseParam;
import com.taobao.taolive.room.business.recommendVideo.LiveRecommendVideo;
import com.taobao.taolive.room.business.recommendVideo.LiveRecommendVideoBusiness;
import com.taobao.taolive.room.business.recommendVideo.MtopMediaplatformLiveRecommendVideoResponse;
import com.taobao.taolive.room.business.recommendVideo.MtopMediaplatformLiveRecommendVideoResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.NumberUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the network listener for its own recommendation request, since it passes itself to the
 * business object it creates.
 */
public class NewEndViewFrame extends ViewComponent implements INetworkListener {
    private Context mContext;
    private View mContainer;
    private AliUrlImageView mBackground;
    private RelativeLayout mEndViewLayout;
    private AliUrlImageView mEndViewImg;
    private TextView mEndViewBtn;

    private LiveRecommendVideoBusiness mLiveRecommendVideoBusiness;
    /**
     * Replaced wholesale on each successful response and read by the adapter by position. Each
     * entry keeps a back-reference to the response data for tracking.
     */
    private List<LiveRecommendVideo> mLiveRecommendVideos;

    private TextView mLiveEndNew;
    private TextView mLiveEndNewRecommend;
    private RecyclerView mLiveEndNewRecycler;
    /**
     * Called after a card click has started navigation; may be null, in which case nothing is
     * notified.
     */
    private OnDismissListener mOnDismissListener;
    private EndViewAdapter mEndViewAdapter;
    /**
     * May be null; the request is then sent with an empty parameter map.
     */
    private TppBaseParam mTppBaseParam;
    public NewEndViewFrame(Context context, boolean isPortrait, OnDismissListener listener, TppBaseParam tppBaseParam) {
        super(context, isPortrait);
        mContext = context;
        mLiveRecommendVideos = new ArrayList<>();
        mOnDismissListener = listener;
        mTppBaseParam = tppBaseParam;

    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub nothing is inflated and mContainer stays null, so no recommendation
        // request is ever made.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_account_end_new);
            mContainer = viewStub.inflate();
            // Returning true consumes every touch on the container, so views beneath the end
            // screen receive none.
            mContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            mBackground = (AliUrlImageView) mContainer.findViewById(R.id.taolive_live_end_new_background);
            mBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBackground.setImageUrl("https://images.example/tfs/TB1UZ3zcnM11u4jSZPxXXahcXXa-750-1624.png");
            mEndViewLayout = mContainer.findViewById(R.id.taolive_live_end_new_layout);
            mEndViewImg = mContainer.findViewById(R.id.end_view_img);
            mEndViewImg.setSkipAutoSize(true);
            mEndViewImg.setImageUrl("https://images.example/tfs/TB1IQiOXkcx_u4jSZFlXXXnUFXa-360-360.png");
            mEndViewBtn = mContainer.findViewById(R.id.end_view_btn);
            mEndViewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes only when the adapter reports support for "finishActivity" and the
                    // context really is an Activity; in every other case it posts the go-home
                    // event instead.
                    if (TLiveAdapter.getInstance().isSupportFunction("finishActivity") && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    } else {
                        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.goto.home");
                    }
                }
            });
            // Started here because the delayed runnable is posted on mContainer, which exists only
            // after inflation.
            loadRecommendDataDelayed();

        }

    }

    //随机延迟后加载推荐数据
    private void loadRecommendDataDelayed() {
        if (mContainer != null) {
            // The delay is drawn from 0 up to but not including the configured bound; for example,
            // a bound of 1000 gives 0 to 999 ms. Random.nextInt requires the bound to be positive.
            int delayedTime = new Random().nextInt(TaoLiveConfig.openNewEndViewDelayedLoad());
            // The runnable runs on the container's UI thread. If onDestroy ran in the meantime,
            // loadRecommendData finds mContainer null and does nothing.
            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRecommendData();
                }
            }, delayedTime);
        }

    }

    private void loadRecommendData() {
        if (mContainer != null) {
            // Created lazily on the first load and reused afterwards; its results come back
            // through onSuccess, onError or onSystemError.
            if (mLiveRecommendVideoBusiness == null) {
                mLiveRecommendVideoBusiness = new LiveRecommendVideoBusiness(this);
            }
            HashMap<String, String> params = null;
            if (mTppBaseParam == null) {
                params = new HashMap<>();
            } else {
                params = mTppBaseParam.genTppBaseParam("endRecommend");
            }
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            // The live id falls back to an empty string when there is no current video info.
            mLiveRecommendVideoBusiness.getRecommendVideo("offLive", 0, 4, params,
                    videoInfo == null ? "" : videoInfo.liveId);
        }

    }

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo data, Object accountContext) {
        boolean hasData = false;
        // Other response types, null data or a null videoList leave hasData false, and the static
        // layout stays as it is.
        if (data instanceof MtopMediaplatformLiveRecommendVideoResponse) {
            MtopMediaplatformLiveRecommendVideoResponseData videoResponseData =
                    ((MtopMediaplatformLiveRecommendVideoResponse) data).getData();
            if (videoResponseData != null && videoResponseData.videoList != null) {

                // Each video gets a link to the whole response data so the tracking methods can
                // later look up its recommendData entry by live id.
                for (LiveRecommendVideo recommendVideo : videoResponseData.videoList) {
                    recommendVideo.mVideoResponseData = videoResponseData;
                }
                // Clear-then-add means a later success overwrites the earlier list rather than
                // appending to it.
                mLiveRecommendVideos.clear();
                mLiveRecommendVideos.addAll(videoResponseData.videoList);
                hasData = true;

            }
        }
        // A non-null but empty videoList still counts as data, so the grid is shown; every card
        // then takes the placeholder branch.
        if (hasData) {
            showRecommendLayout();
        }

    }

    @Override
    public void onError(int requestType, NetResponse response, Object accountContext) {

    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object accountContext) {
        // System errors take the same path as ordinary errors.
        onError(requestType, response, accountContext);
    }

    private void showRecommendLayout() {
        if (mContainer == null) {
            return;
        }
        // The stub is found only until it is inflated, because inflation replaces it in the
        // hierarchy. A second success therefore finds null and skips, so the grid is built at most
        // once.
        ViewStub vs = mContainer.findViewById(R.id.end_view_recommend_layout);
        if (vs != null) {
            vs.setLayoutResource(R.layout.taolive_account_end_new_recommend);
            View view = vs.inflate();
            mLiveEndNew = (TextView) view.findViewById(R.id.taolive_live_end_new);
            mLiveEndNewRecommend = view.findViewById(R.id.taolive_live_end_new_recommend);
            mLiveEndNewRecycler = view.findViewById(R.id.taolive_live_end_new_recycler);
            mEndViewAdapter = new EndViewAdapter();
            mLiveEndNewRecycler.setAdapter(mEndViewAdapter);
            // Two columns with the adapter's four items give a 2x2 grid. Vertical scrolling is
            // disabled, so the grid stays fixed.
            mLiveEndNewRecycler.setLayoutManager(new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            final int decorationLength = AndroidUtils.dip2px(mContext, 9);
            mLiveEndNewRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Even adapter positions (0 and 2) are the left column and get a 9dp gap on
                    // their right. Every item gets a 9dp bottom gap.
                    int pos = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition();
                    if (pos % 2 == 0) {
                        outRect.right = decorationLength;
                    }
                    outRect.bottom = decorationLength;

                }
            });
            // All three views start transparent and 100dp lower, then rise in 600ms each with
            // start delays of 0, 200 and 400ms, so the last finishes at 1000ms. The static layout
            // fades out over the first 600ms.
            mLiveEndNew.setAlpha(0);
            mLiveEndNewRecommend.setAlpha(0);
            mLiveEndNewRecycler.setAlpha(0);
            int translationY = AndroidUtils.dip2px(mContext, 100);
            mLiveEndNew.setTranslationY(translationY);
            mLiveEndNewRecommend.setTranslationY(translationY);
            mLiveEndNewRecycler.setTranslationY(translationY);
            mLiveEndNew.animate().setDuration(600).alpha(1).translationY(0).setInterpolator(new AccelerateInterpolator())
                    .start();
            mLiveEndNewRecommend.animate().setDuration(600).setStartDelay(200).alpha(1).translationY(0).setInterpolator(
                    new AccelerateInterpolator()).start();
            mLiveEndNewRecycler.animate().setDuration(600).setStartDelay(400).alpha(1).translationY(0).setInterpolator(
                    new AccelerateInterpolator()).start();
            mEndViewLayout.animate().setDuration(600).alpha(0).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    /**
     * Holds one card's views and, at creation, gives the background a black color and a
     * placeholder image before any data is bound.
     */
    class EndViewHolder extends RecyclerView.ViewHolder {
        AliUrlImageView background;
        View mTransparent;
        TextView title;
        TextView name;
        AliUrlImageView icon;
        AliUrlImageView animated;
        TextView onlineNum;

        public EndViewHolder(View itemView) {
            super(itemView);
            background = (AliUrlImageView)itemView.findViewById(R.id.more_live_item_background);
            background.setBackgroundColor(Color.BLACK);
            background.setSkipAutoSize(true);
            background.setImageUrl("https://images.example/tfs/TB1sEYscRBh1e4jSZFhXXcC9VXa-342-536.png");
            icon = (AliUrlImageView)itemView.findViewById(R.id.more_live_item_icon);
            icon.setCircleView();
            name = itemView.findViewById(R.id.more_live_item_name);
            title = itemView.findViewById(R.id.more_live_item_title);
            animated = (AliUrlImageView)itemView.findViewById(R.id.more_live_item_animated);
            animated.setSkipAutoSize(true);
            animated.setImageUrl("https://images.example/tfs/TB1DdGbyKL2gK0jSZPhXXahvXXa-72-72.png");
            onlineNum = itemView.findViewById(R.id.more_live_item_online_nums);
            mTransparent = itemView.findViewById(R.id.more_live_item_transparent);

        }
    }

    /**
     * Always reports four cards and fills them from mLiveRecommendVideos only when that list has
     * at least four entries.
     */
    class EndViewAdapter extends RecyclerView.Adapter<EndViewHolder> {

        @Override
        public EndViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new EndViewHolder(LayoutInflater.from(mContext).inflate(R.layout.taolive_end_live_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final EndViewHolder endViewHolder, int position) {
            // With fewer than four videos, all four cards show the placeholder, not only the
            // missing ones.
            if (mLiveRecommendVideos.size() >= 4) {
                // The holder's adapter position indexes both the list and the tracking. It is
                // captured as final so the click listener reports the same value.
                final int pos = endViewHolder.getAdapterPosition();
                LiveRecommendVideo liveRecommendVideo = mLiveRecommendVideos.get(pos);
                final LiveRecommendVideo video = liveRecommendVideo;
                endViewHolder.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                endViewHolder.background.setImageUrl(liveRecommendVideo.coverImg);
                endViewHolder.icon.setVisibility(View.VISIBLE);
                endViewHolder.icon.setImageUrl(liveRecommendVideo.accountHeadImg);
                endViewHolder.mTransparent.setVisibility(View.VISIBLE);
                endViewHolder.name.setVisibility(View.VISIBLE);
                endViewHolder.name.setText(liveRecommendVideo.accountName);
                endViewHolder.title.setVisibility(View.VISIBLE);
                endViewHolder.title.setText(liveRecommendVideo.title);
                endViewHolder.animated.setVisibility(View.VISIBLE);
                endViewHolder.onlineNum.setVisibility(View.VISIBLE);
                // The visit count is formatted by NumberUtils and inserted into the online-number
                // string resource.
                endViewHolder.onlineNum.setText(mContext.getString(R.string.taolive_online_number,
                        NumberUtils.formatOnLineNumber(liveRecommendVideo.topicStat.visitNum)));
                endViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation, the dismiss callback and click tracking all run only when a
                        // nav adapter is available.
                        if (TLiveAdapter.getInstance().getNavAdapter() != null) {
                            TLiveAdapter.getInstance().getNavAdapter().nav(mContext ,"https://live.example/act/talent/live.html?id=" + video.liveId,
                                    null);
                            if (mOnDismissListener != null) {
                                mOnDismissListener.onDismissListener();
                            }
                            trackEndViewAfterLiveClick(video,pos);
                        }
                    }
                });
                // Runs on every bind, so a card that is bound again reports another show event.
                trackEndViewAfterLiveShow(video,pos);
            } else {

                // The placeholder branch clears the click listener and hides the overlay views,
                // which resets a recycled holder that earlier showed real data.
                endViewHolder.itemView.setOnClickListener(null);
                endViewHolder.background.setBackgroundColor(Color.BLACK);
                endViewHolder.background.setSkipAutoSize(true);
                endViewHolder.background.setImageUrl("https://images.example/tfs/TB1sEYscRBh1e4jSZFhXXcC9VXa-342-536.png");
                endViewHolder.mTransparent.setVisibility(View.GONE);
                endViewHolder.icon.setVisibility(View.GONE);
                endViewHolder.name.setVisibility(View.GONE);
                endViewHolder.title.setVisibility(View.GONE);
                endViewHolder.animated.setVisibility(View.GONE);
                endViewHolder.onlineNum.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Fixed at four regardless of the list size; onBindViewHolder handles the shortfall
            // with placeholders.
            return 4;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the request object, then nulls mContainer, which blocks any later load and any
        // later showRecommendLayout.
        if (mLiveRecommendVideoBusiness != null) {
            mLiveRecommendVideoBusiness.destroy();
        }
        mContainer = null;
    }

    /**
     * Builds a map-based show event: the same position goes under pos, recom_pos and location,
     * plus spm, room state from the current video info and recommendation fields.
     */
    private void trackEndViewAfterLiveShow(LiveRecommendVideo live,int position) {
        HashMap<String, String> spm0Args = new HashMap<>();
        String posStr = String.valueOf(position);
        spm0Args.put("pos", posStr);
        spm0Args.put("recom_pos", posStr);
        spm0Args.put("location", posStr);
        spm0Args.put("spm",PelreRixGlobals.getSpm());

        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            spm0Args.put("roomstatus", videoInfo.roomStatus);
            spm0Args.put("livestatus", String.valueOf(videoInfo.status));
            spm0Args.put("item_id", String.valueOf(videoInfo.itemid));
        }
        String trackInfo = null;
        if (live.mVideoResponseData != null) {
            // recommendData is parsed as a JSON map. The value under the live id (as a string) is
            // itself a JSON string, parsed again into the map that holds trackInfo, channelId and
            // columnId.
            Map<String, String> recommendDataMap = JsonUtils
                    .convertToMap((String) JsonUtils.convertToMap(live.mVideoResponseData.recommendData)
                            .get(String.valueOf(live.liveId)));
            // String.valueOf turns a missing key into the text "null" rather than a null value.
            trackInfo = String.valueOf(recommendDataMap.get("trackInfo"));
            spm0Args.put("channel", String.valueOf(recommendDataMap.get("channelId")));
            spm0Args.put("column", String.valueOf(recommendDataMap.get("columnId")));
        }
        TrackUtils.trackShow("afterlive_show", trackInfo, spm0Args);
    }

    /**
     * Reports the click with the same recommendation fields as the show event, but as "key=value"
     * strings passed through an array.
     */
    private void trackEndViewAfterLiveClick(LiveRecommendVideo live, int position) {
        List<String> spmExtraArgs = new ArrayList<>();
        String trackInfo = "";
        if (live.mVideoResponseData != null) {
            Map<String, String> recommendDataMap = JsonUtils
                    .convertToMap((String) JsonUtils.convertToMap(live.mVideoResponseData.recommendData)
                            .get(String.valueOf(live.liveId)));
            trackInfo = recommendDataMap.get("trackInfo");
            // String concatenation likewise writes a missing channelId or columnId as "null".
            spmExtraArgs.add("channel=" + recommendDataMap.get("channelId"));
            spmExtraArgs.add("column=" + recommendDataMap.get("columnId"));
        }
        // spm is added only when non-empty, unlike the show event, which always puts it.
        if (!TextUtils.isEmpty(PelreRixGlobals.getSpm())) {
            spmExtraArgs.add("spm=" + PelreRixGlobals.getSpm());
        }
        String posStr = String.valueOf(position);
        if (!TextUtils.isEmpty(posStr)) {
            spmExtraArgs.add("pos=" + posStr);
            spmExtraArgs.add("recom_pos=" + posStr);
            spmExtraArgs.add("location=" + posStr);
        }
        // content_type is always reported as 0.
        spmExtraArgs.add("content_type=" + String.valueOf(0));
        TrackUtils.trackBtnWithExtrasTrackInfo("afterlive_click", trackInfo,
                spmExtraArgs.toArray(new String[]{}));

    }
    /**
     * Implemented by the host to react when a recommended card has taken the user to another live
     * room.
     */
    public interface OnDismissListener {
        void onDismissListener();
    }
}
