/*
 * Shows recommended videos on a video back cover as a RecyclerView list built from a
 * DWBackCoverBean, with a trailing "换一批" refresh item when the page is full and later pages exist.
 * The item at position 0 runs a 6-second path animation around its card; if the animation ends
 * without being canceled, that video's detail page opens automatically. A click does the same for
 * any video. Opening a detail page also arms a one-shot local broadcast receiver that leaves full
 * screen. The refresh item requests the next page through the network adapter, and onSuccess
 * rebuilds the list from the response. Callers should invoke destory to drop a pending receiver.
 */
package com.taobao.avplayer.interactivelifecycle.backcover.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.DWEnvironment;
import com.taobao.avplayer.DWVideoScreenType;
import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWRequest;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.interactivelifecycle.backcover.IRecommendVideoCallback;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWBackCoverBean;
import com.taobao.avplayer.interactivelifecycle.backcover.model.DWRecommendInfoBean;
import com.taobao.avplayer.utils.DWNumberUtils;
import com.taobao.avplayer.utils.DWStringUtils;
import com.taobao.avplayer.utils.DWSystemUtils;
import com.taobao.avplayer.utils.DWViewUtil;
import com.taobao.interactive.sdk.R;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.VideoViewHolder> implements IDWNetworkListener {
    /**
     * View type for an ordinary video card; getItemViewType returns it for every position except a
     * qualifying last one.
     */
    private final int TYPE_VIDEO_ITME = 0;
    /**
     * View type for the trailing refresh button, which is a DWRecommendInfoBean built with null.
     */
    private final int TYPE_REFRESH_ITEM = 1;
    private List<DWRecommendInfoBean> mLists;
    private DWContext mDWContext;
    private DWBackCoverBean mBackCoverBean;
    /**
     * Holds the page number to request next, one past the bean's current page, not the page being
     * shown.
     */
    private int mCurrentPage = 0;
    private int mTotalPage = 0;
    private DWPathAnimView mPathAnimView;
    /**
     * Set by onAnimationCancel so the end callback that follows a cancel does not auto-open the
     * first video.
     */
    private boolean mAnimatorCanceled;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Guards requestRecommendVideoData against overlapping requests; onSuccess and onError reset
     * it.
     */
    private boolean mRecommendRequested;
    private IRecommendVideoCallback mRefreshCallback;

    public VideoDetailAdapter(DWContext dwContext, DWBackCoverBean bean, IRecommendVideoCallback refreshCallback) {
        this.mBackCoverBean = bean;
        this.mLists = bean.getRecommendInfos();
        this.mDWContext = dwContext;
        //计算当前页数
        mCurrentPage = this.mBackCoverBean.getCurrentPage();
        // Example: the bean reports current page 1, so mCurrentPage becomes 2, and with 3 total
        // pages the check below allows a refresh item.
        mCurrentPage = mCurrentPage + 1;
        mTotalPage = this.mBackCoverBean.getTotalPage();
        //添加 '换一批' 按钮
        if (mLists != null && mLists.size() == this.mBackCoverBean.getPageSize() && mCurrentPage <= mTotalPage) {
            mLists.add(new DWRecommendInfoBean(null));
        }
        this.mRefreshCallback = refreshCallback;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_REFRESH_ITEM) {
            view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_refresh_item, parent, false);
        } else {
            view = LayoutInflater.from(mDWContext.getActivity()).inflate(R.layout.dw_backcover_video_item, parent, false);
        }
        return new VideoViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // Null entries are left unbound, keeping whatever the recycled view showed before.
        if (mLists.get(position) == null)
            return;
        if (getItemViewType(position) == TYPE_VIDEO_ITME) {
            //setCover
            if (mDWContext.mDWImageAdapter != null && !TextUtils.isEmpty(mLists.get(position).getCoverUrl())) {
                mDWContext.mDWImageAdapter.setImage(mLists.get(position).getCoverUrl(), holder.videoCoverPic);
            }
            //setTitle
            if (!TextUtils.isEmpty(mLists.get(position).getVideoTitle())) {
                holder.videoTitleView.setText(mLists.get(position).getVideoTitle());
            }
            //set播放人数
            if (mLists.get(position).getVideoPlayTimes() > 0 && position != 0) {
                StringBuilder extendsInfo = DWNumberUtils.getFormatPlayTimes(mLists.get(position).getVideoPlayTimes());
                extendsInfo.append("人已观看");
                holder.videoExtends.setText(extendsInfo);
            } else if (mLists.get(position).getVideoPlayTimes() <= 0 && position != 0) {
                // INVISIBLE keeps the text's layout space, so cards with and without counts stay
                // the same height.
                holder.videoExtends.setVisibility(View.INVISIBLE);
            } else if (position == 0) {
                if (DWSystemUtils.isApkDebuggable()) {
                    Log.d("VideoDetailAdapter", "VideoDetailAdapter: onBindViewHolder position = 0");
                }
                holder.videoExtends.setVisibility(View.VISIBLE);
                holder.videoExtends.setText("即将播放");
                // Only the latest position-0 holder's animation view is kept;
                // startFirstItemAnimation, endFirstItemAnimation and the click handler all act on
                // it.
                mPathAnimView = holder.pathAnimView;
                mPathAnimView.clearAnim();
                int width = DWViewUtil.dip2px(mDWContext.getActivity(), 248);
                int height = DWViewUtil.dip2px(mDWContext.getActivity(), 136);
                // Outlines the 248×136 dp card clockwise from the origin, ending the left edge at
                // x 4 before closing. If dip2px gives 496 and 272, the string is "M 0 0 L496 0 L
                // 496 272 L 4 272 L 4 0 Z".
                String originalPath = "M 0 0 L" + width + " 0 L " + width + " " + height + " L " + 4 + " " + height + " L " + 4 + " " + 0 + " Z";

                try {
                    // If parsing throws, the stack trace is printed and the animation is not
                    // started for this bind.
                    Path path = new SvgPathParser().parsePath(originalPath);
                    mPathAnimView.setSourcePath(path);
                    startFirstItemAnimation();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position rather than the bound one,
                    // because a refresh may have moved or removed the item; NO_POSITION means it
                    // is no longer in the list.
                    if (mDWContext != null && mDWContext.getDWEventAdapter() != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION && mLists.get(holder.getAdapterPosition()) != null) {
                        if (mPathAnimView != null) {
                            // Stops the countdown so the first video is not also opened
                            // automatically after this manual choice.
                            mPathAnimView.clearAnim();
                        }
                        DWRecommendInfoBean bean = mLists.get(holder.getAdapterPosition());
                        openVideoDetailAuto(bean, false);
                        toggleScreen();
                    }
                }
            });
        } else if (getItemViewType(position) == TYPE_REFRESH_ITEM) {
            holder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap while a request is in flight is ignored by the
                    // mRecommendRequested guard.
                    requestRecommendVideoData();
                }
            });
        }
    }


    /**
     * Builds the detail URL from the bean and the context's screen type and hands it to the event
     * adapter. It then commits a tracking event whose countAuto tells auto-opens from clicks.
     * Nothing happens while the screen is off, so an animation that ends in the background opens
     * no page.
     */
    private void openVideoDetailAuto(final DWRecommendInfoBean bean, boolean isAuto) {
        PowerManager pm = (PowerManager) mDWContext.getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        if (isScreenOn) {
            mDWContext.getDWEventAdapter().openUrl(DWStringUtils.getVideoDetailUrl(mDWContext.getActivity(), bean.getUserId(), bean.getInteractiveVideoId(),
                    bean.getVideoId(), bean.getVideoSource(), bean.getBizFrom(), bean.getContendId(), mDWContext.screenType().getValue(),
                    bean.getScm(), bean.getPvid(), mDWContext.getRecommendVideoOnlyShowFullscreen()));
            if (mDWContext.mUTAdapter != null) {
                HashMap<String, String> arg = new HashMap<>();
                arg.put("countAuto", String.valueOf(isAuto));
                arg.put("revelantvideo_id", bean.getVideoId());
                arg.put("scm", bean.getScm());
                arg.put("pvid", bean.getPvid());
                mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoRelevantVideoView", mDWContext.getUTParams(), arg);
            }
        }

    }


    /**
     * Lazily creates one receiver; while one exists, further calls do nothing, so repeated opens
     * do not stack receivers. The receiver unregisters itself on its first broadcast and clears
     * the field, which lets the next open arm a new one.
     */
    private void toggleScreen() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    // Toggles only when the player is in either full-screen type, so a broadcast
                    // received in normal mode leaves the screen as it is.
                    if (mDWContext.getVideo() != null && (mDWContext.screenType() == DWVideoScreenType.PORTRAIT_FULL_SCREEN || mDWContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN)) {
                        mDWContext.getVideo().toggleScreen();
                    }
                    mBroadcastReceiver = null;
                }
            };


            // Registration is skipped when the context is already in a video detail page.
            if (mDWContext != null && !mDWContext.mInVideoDetail) {
                LocalBroadcastManager.getInstance(mDWContext.getActivity()).registerReceiver(mBroadcastReceiver, new IntentFilter("dw.video.detail.action"));
            }
        }
    }

    public void startFirstItemAnimation() {
        if (mPathAnimView != null) {
            // Clears any running animation first so a rebind restarts the countdown from zero.
            endFirstItemAnimation();
            // The countdown length is 6000 ms; at its end the first video opens automatically.
            mPathAnimView.getPathAnimHelper().setAnimTime(6000);
            mPathAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mAnimatorCanceled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Auto-open requires an uncanceled end, an event adapter and a non-null first
                    // entry; clearAnim is called before opening so the path does not stay drawn.
                    if (animation instanceof ValueAnimator && !mAnimatorCanceled && mDWContext.getDWEventAdapter() != null && mLists.get(0) != null) {
                        mPathAnimView.clearAnim();
                        DWRecommendInfoBean bean = mLists.get(0);
                        openVideoDetailAuto(bean, true);
                        if (DWSystemUtils.isApkDebuggable()) {
                            Log.d("VideoDetailAdapter", "VideoDetailAdapter: onBindViewHolder position = 0 and onAnimationEnd");
                        }
                        toggleScreen();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mAnimatorCanceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mPathAnimView.startAnim();
        }
    }

    /**
     * Clears only a running animation; calling this with no view or an idle one does nothing.
     */
    public void endFirstItemAnimation() {
        if (mPathAnimView != null && mPathAnimView.isRunning()) {
            mPathAnimView.clearAnim();
        }
    }

    /**
     * Sends a recommendation request for page mCurrentPage with the bean's page size; this adapter
     * is the listener, so the result arrives in onSuccess or onError. Without a network adapter,
     * no request is sent and the guard flag stays unset.
     */
    private void requestRecommendVideoData() {
        if (mDWContext.mNetworkAdapter != null && !mRecommendRequested) {
            mRecommendRequested = true;
            DWRequest request = new DWRequest();
            request.responseClass = null;
            request.apiName = "mtop.shop.interactive.video.recommend";
            request.apiVersion = "1.0";
            request.paramMap = new HashMap<>();
            request.paramMap.put("userId", Long.toString(mDWContext.mUserId));
            request.paramMap.put("sdkVersion", DWEnvironment.VERSION);
            request.paramMap.put("interactiveVideoId", Long.toString(mDWContext.mInteractiveId));
            request.paramMap.put("videoId", mDWContext.getVideoId());
            request.paramMap.put("videoSource", mDWContext.getVideoSource());
            request.paramMap.put("contentId", mDWContext.mContentId);

            // mCurrentPage is already one past the shown page, so this asks for the next batch.
            request.paramMap.put("currentPage", String.valueOf(mCurrentPage));
            request.paramMap.put("pageSize", String.valueOf(mBackCoverBean.getPageSize()));
            if (!TextUtils.isEmpty(mDWContext.mFrom)) {
                request.paramMap.put("from", mDWContext.mFrom);
            }
            mDWContext.mNetworkAdapter.sendRequest(this, request);
            if (mDWContext.mUTAdapter != null) {
                mDWContext.mUTAdapter.commit("DWVideo", "Button", "videoRelevantVideoChange", mDWContext.getUTParams(), null);
            }
        }

    }


    @Override
    public void onViewRecycled(VideoDetailAdapter.VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the cover on recycle so a reused view does not briefly show another video's
        // image.
        if (holder != null && holder.videoCoverPic != null && mDWContext != null && mDWContext.mDWImageAdapter != null) {
            mDWContext.mDWImageAdapter.setImage(null, holder.videoCoverPic);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the refresh item, and only when the list holds exactly
        // page size plus one entries with pages left. With a page size of 6, that is position 6 of
        // 7.
        if (mLists != null && position == mLists.size() - 1 && mBackCoverBean != null && mLists.size() == mBackCoverBean.getPageSize() + 1 && mCurrentPage <= mTotalPage) {
            return TYPE_REFRESH_ITEM;
        } else {
            return TYPE_VIDEO_ITME;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no view is bound.
        return mLists != null ? mLists.size() : 0;
    }

    /**
     * Only the views of its own view type are looked up; the others stay null, so callers must
     * check the type before using them.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView videoCoverPic;
        TextView videoTitleView;
        TextView videoExtends;
        View parent;
        View refreshView;
        DWPathAnimView pathAnimView;

        VideoViewHolder(View itemView, int viewType) {
            super(itemView);
            parent = itemView;
            if (viewType == TYPE_REFRESH_ITEM) {
                refreshView = itemView.findViewById(R.id.dw_backcover_refresh_layout);
            } else if (viewType == TYPE_VIDEO_ITME) {
                videoCoverPic = (ImageView) itemView.findViewById(R.id.dw_backcover_video_item_videocover);
                videoTitleView = (TextView) itemView.findViewById(R.id.dw_backcover_video_item_videotitle);
                videoExtends = (TextView) itemView.findViewById(R.id.dw_backcover_video_item_videoextends);
                pathAnimView = (DWPathAnimView) itemView.findViewById(R.id.dw_backcover_video_item_pathview);
            }
        }
    }

    @Override
    public void onSuccess(DWResponse dwResponse) {
        // Cleared before parsing so the user can request again whatever the outcome.
        mRecommendRequested = false;
        if (dwResponse != null && dwResponse.data != null && dwResponse.data.length() != 0) {
            JSONObject object = dwResponse.data;
            // Both branches yield optJSONArray's result, so array is null when resultList is
            // absent or not an array.
            JSONArray array = object.optJSONArray("resultList") == null ? null : object.optJSONArray("resultList");
            if (array == null || array.length() == 0) {
                processError("抱歉,请稍后再试!!");
            } else {
                JSONObject json = new JSONObject();
                try {
                    // The whole response object is nested under "recommendVideos" before being
                    // passed to the bean, which supplies the new list and paging values below.
                    json.putOpt("recommendVideos", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DWBackCoverBean bean = mBackCoverBean;
                bean.setRecommendInfo(json);
                // The old list is emptied before the field is pointed at the bean's new list.
                mLists.clear();
                mLists = bean.getRecommendInfos();
                //计算当前页数
                mCurrentPage = bean.getCurrentPage();
                mCurrentPage = mCurrentPage + 1;
                mTotalPage = bean.getTotalPage();
                //添加 '换一批' 按钮
                if (mLists != null && mLists.size() == mBackCoverBean.getPageSize() && mCurrentPage <= mTotalPage) {
                    mLists.add(new DWRecommendInfoBean(null));
                }
                // A full refresh rebinds position 0, which restarts the first-item countdown for
                // the new batch.
                notifyDataSetChanged();
                if (mRefreshCallback != null) {
                    // Lets the owner react after the new batch is displayed.
                    mRefreshCallback.refreshData();
                }
            }
        } else {
            processError("抱歉,请稍后再试!!");
        }

    }

    private void processError(String message) {
        Toast.makeText(mDWContext.getActivity(), message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onError(DWResponse dwResponse) {
        mRecommendRequested = false;
        // Any failed request shows the same short toast as an empty result.
        processError("抱歉,请稍后再试!!");
    }

    /**
     * Unregisters a receiver still waiting for its broadcast, under the same mInVideoDetail
     * condition used when registering it.
     */
    public void destory() {
        if (mBroadcastReceiver != null && mDWContext != null && !mDWContext.mInVideoDetail) {
            LocalBroadcastManager.getInstance(mDWContext.getActivity()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
