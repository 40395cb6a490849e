/*
 * Drives a horizontally scrolling timeline strip that stays in sync with a template preview
 * player. Scroll offset in pixels maps to playback time at one frame width per second, and a
 * main-thread handler loop moves the playhead forward while playing. It observes the DataContext's
 * media, text and goods collections and passes each change into TimeLineData and the player
 * controller. As a goods data processor it places each added good card in a free slot at the
 * playhead. initTimeLine must run before any other method that touches the view or controller, and
 * release stops the loop.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.ThumbnailScheme;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.PreviewModel;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.view.TimeLineRecyclerView;
import com.taobao.android.ugcvision.template.util.DeviceUtil;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ListChangeInfo;
import com.taobao.umipublish.framework.MapChangeInfo;
import com.taobao.umipublish.framework.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滚轴时间线控制器
 */
public class TimeLinePresenter implements DataContext.IDataProcessor<DataContext.Good> {

    private Context mContext;
    private DataContext mDataContext;
    /**
     * Created in initTimeLineRecyclerView, so it is null until initTimeLine has run.
     */
    private RecyclerView mTimeLineRecyclerView;
    private TimeLineAdapter mTimeLineAdapter;
    private TimeLineData mTimeLineData;
    private IPlayerController mPlayerController;
    /**
     * Set to 1 after a card is added and back to 0 when the last card is deleted; the adapter
     * reads it through getTimeLineStatus.
     */
    private int mTimeLineStatus = 0;

    /**
     * In milliseconds; taken from OrangeUtil first, then replaced by the URL parameter
     * min_goods_card_duration when that parameter is present.
     */
    private int mMinGoodsShowTime;                 //最小显示时间
    /**
     * The model whose range is being previewed. The playback loop pauses when the playhead reaches
     * its endTime, unless its isHasPreviewEnd flag is set.
     */
    private PreviewModel mPreviewModel;
    /**
     * Tick period of the playback loop in ms, sized so that each tick moves the playhead by
     * roughly one pixel.
     */
    private int mMinTimeDiff;
    /**
     * Pixels per second of timeline: the screen width divided by 12, so a 1080 px screen gives 90
     * px per second.
     */
    private int mFrameWidth;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * While true, each tick of the loop advances mTargetProgressTimeMS and scrolls the strip to
     * match it.
     */
    private boolean isInPlaying;
    /**
     * Wall-clock time of the last tick or the last player time report; the loop adds the time
     * elapsed since then to the target.
     */
    private long mLastUpdateTime;
    /**
     * Time under the centre line, recomputed from the scroll offset on every onScrolled call; it
     * lags until the scroll has actually happened.
     */
    private long mCurProgressTimeMS;

    /**
     * Where the playhead should be: advanced by the loop, overwritten by player reports, seeks and
     * drags.
     */
    private long mTargetProgressTimeMS = 0;
    private int mMaxGoodsNum;
    //作为一个时间轴监听器列表
    private List<ITimeLineSelectListener> mTimeLineSelectListeners = new ArrayList<>();

    private ISpaceAvailableListener mSpaceAvailableListener;
    private IGoodsDragListener mGoodsDragListener;

    //第一次播放
    private boolean isFirstPlaying;
    //是否直播主题
    private boolean isLiveVideoTheme;
    //初始化后的首次素材全量更新是否已收到
    private boolean isMediaUpdateAfterInit;
    private boolean isNormalPublish;

    /**
     * TimeLineData keeps a back-reference to this presenter; views and the controller are only
     * attached later in initTimeLine.
     */
    public TimeLinePresenter() {
        mTimeLineData = new TimeLineData(this);
    }

    //素材替换回调
    public Observer<Map<LayerObject, LiteEffectCreator.LEModel.MediaModel>> mMediasObserver =
        new Observer<Map<LayerObject, LiteEffectCreator.LEModel.MediaModel>>() {
            @Override
            public void onChanged(ChangeInfo<Map<LayerObject, LiteEffectCreator.LEModel.MediaModel>> changeInfo) {
                MapChangeInfo<LayerObject, LiteEffectCreator.LEModel.MediaModel> mapChangeInfo
                        = MapChangeInfo.convert(changeInfo);

                if (mapChangeInfo == null) {
                    return;
                }
                // Replacement of a single layer: rebind that layer to the new path, typed as video
                // or image from isVideo, then refresh the timeline media and the player's source
                // audio.
                if (mapChangeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {

                    LayerObject changeKey = mapChangeInfo.changeKey;
                    LiteEffectCreator.LEModel.MediaModel mediaModel = mapChangeInfo.data.get(changeKey);
                    if (mediaModel == null) {
                        return;
                    }
                    // Playback is paused before rebinding, so the loop does not keep moving the
                    // playhead over content that is being swapped.
                    setInPlaying(false);

                    changeKey.setContent(new LiteEffectController.BindData(LiteEffectCreator.getBindDataType(mediaModel.isVideo), mediaModel.path));
                    List<LayerObject> mediaObjects = mPlayerController.getMediaObjects();
                    getData().setMediaObjects(mediaObjects, false);
                    mPlayerController.replaceSrcAudio(mediaObjects);


                } else if (mapChangeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ALL) {
                    // The first full update after init, and any full update that arrives while the
                    // player is resetting, are consumed without rebinding. From then on, each full
                    // update is applied.
                    if (mPlayerController.isInReset() || !isMediaUpdateAfterInit) {
                        isMediaUpdateAfterInit = true;
                        return;
                    }
                    // The models are sorted by their natural order, and each one is matched to its
                    // layer by identity. As a result, layerObjectList follows the sorted order and
                    // not the map's iteration order. This is a nested scan, quadratic in the
                    // number of layers.
                    List<LiteEffectCreator.LEModel.MediaModel> mediaModels = new ArrayList<>(mapChangeInfo.data.values());
                    Collections.sort(mediaModels);
                    List<LayerObject> layerObjectList = new ArrayList<>();
                    for (LiteEffectCreator.LEModel.MediaModel mediaModel : mediaModels) {
                        for (LayerObject layerObject : mapChangeInfo.data.keySet()) {
                            if (mediaModel == mapChangeInfo.data.get(layerObject)) {
                                Log.e("POSITION", "收到替换回调：新的: " + mediaModel.path + " -> 替换掉原来的 " +layerObject.getContent().toString());
                                layerObject.setContent(new LiteEffectController.BindData(LiteEffectCreator.getBindDataType(mediaModel.isVideo), mediaModel.path));
                                layerObjectList.add(layerObject);
                            }
                        }
                    }
                    getData().setMediaObjects(layerObjectList,false);
                    mPlayerController.replaceSrcAudio(layerObjectList);
                }
            }
        };

    //文字替换回调
    public Observer<Map<LayerObject, String>> mTextsObserver = new Observer<Map<LayerObject, String>>() {
        @Override
        public void onChanged(ChangeInfo<Map<LayerObject, String>> changeInfo) {
            MapChangeInfo<LayerObject, String> mapChangeInfo = MapChangeInfo.convert(changeInfo);

            if (mapChangeInfo == null) {
                return;
            }
            // Only single-item text edits are handled. The edited layer is rebound as TEXT and the
            // active preview is restarted so the new text can be seen.
            if (mapChangeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
                LayerObject changeKey = mapChangeInfo.changeKey;
                String text = mapChangeInfo.data.get(changeKey);

                if (text == null) {
                    return;
                }

                changeKey.setContent(new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT, text));
                List<LayerObject> textObjects = mPlayerController.getTextObjects();
                getData().setTextObjects(textObjects);
                previewEditModel();
            }
        }
    };

    //  商品替换回调
    public Observer<List<DataContext.Good>> mGoodsObserver = new Observer<List<DataContext.Good>>() {
        @Override
        public void onChanged(ChangeInfo<List<DataContext.Good>> changeInfo) {

            ListChangeInfo<DataContext.Good> goodListChangeInfo = ListChangeInfo.convert(changeInfo);
            DataContext.Good changeData = goodListChangeInfo.changeItem;
            if (changeData == null) {
                return;
            }
            // On deletion the card is removed and the selection is cleared if that card was being
            // previewed. The playhead then seeks to the freed start, listeners are told that space
            // is available, and the state drops to 0 once no cards are left.
            if (changeInfo.changeType == ChangeInfo.ChangeType.DELETE_ITEM) {
                GoodsInfo goodsInfo = getData().getTimeLineGoodInfo(changeData);
                if (goodsInfo != null) {
                    getData().removeGoodsInfo(goodsInfo);

                    if (mPreviewModel == goodsInfo) {
                        mPreviewModel = null;
                        mTimeLineAdapter.clearSelectIndex();
                    }
                    setProgressTimeMS(true, goodsInfo.startTime);
                    if (mSpaceAvailableListener != null) {
                        mSpaceAvailableListener.onSpaceAvailable(true);
                    }
                    if (getData().getGoodsInfoByTimeLine().size() == 0) {
                        setTimeLineState(0);
                    }
                }
            } else if (changeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) { //处理商品数量
                // A quantity change sets goodNum to the item count, or to 1 when items is null,
                // and replays the card from its start. Cards being dragged are left alone.
                GoodsInfo goodsInfo = getData().getTimeLineGoodInfo(changeData);
                if (goodsInfo != null && !goodsInfo.isInDrag) {
                    goodsInfo.goodNum = changeData.items != null ? changeData.items.size() : 1;
                    selectPreviewModel(goodsInfo, true);
                }
            }
        }
    };

    /**
     * Pulls the current media and text layers from the player once it is ready. The second flag is
     * true only when nothing is being previewed.
     */
    public void onPrepared() {
        List<LayerObject> mediaObjects = mPlayerController.getMediaObjects();
        mTimeLineData.setMediaObjects(mediaObjects, mPreviewModel == null);
        List<LayerObject> textObjects = mPlayerController.getTextObjects();
        mTimeLineData.setTextObjects(textObjects);
    }

    /**
     * The order matters: the controller and context are stored first because the URL-parameter and
     * thumbnail steps read them. The strip is built before the observers are registered because
     * their callbacks use the adapter and the view. The layout's context is cast to Activity.
     */
    public void initTimeLine(FrameLayout timeLineLayout, IPlayerController controller, DataContext context) {
        mPlayerController = controller;
        mContext = timeLineLayout.getContext();
        mDataContext = context;
        initUrlParams((Activity) mContext);
        initMediaThumbnail((Activity) mContext);

        initTimeLineRecyclerView(timeLineLayout);
        // Registering as the Good processor routes every goods addition through isIntercept.
        mDataContext.addDataProcessor(DataContext.Good.class, this);
        mDataContext.mVideoSelectGoods.addObserver(mGoodsObserver);
        mDataContext.mEditableMedias.addObserver(mMediasObserver);
        mDataContext.mEditableTexts.addObserver(mTextsObserver);
    }

    /**
     * Repeated values are ignored; a real change repaints the strip so that drawing picks up the
     * new status.
     */
    public void setTimeLineState(int status) {
        if (mTimeLineStatus == status) {
            return;
        }
        mTimeLineStatus = status;
        mTimeLineRecyclerView.invalidate();
    }

    public void setTimeLineSelectIndex(int type, int index) {
        mTimeLineAdapter.setSelectIndex(type, index);
        mTimeLineRecyclerView.invalidate();
    }

    /**
     * The customizer decides only when it customizes the timeline; otherwise the timeline is
     * always editable.
     */
    public boolean isTimeLineEditable() {
        GoodCustomizer goodCustomizer = mDataContext.getGoodCustomizer();
        if (goodCustomizer != null && goodCustomizer.isCustomizeTimeline()) {
            return goodCustomizer.isTimelineEditable();
        }
        return true;
    }

    public boolean isLiveVideoTheme() {
        return isLiveVideoTheme;
    }

    public TimeLineData getData() {
        return mTimeLineData;
    }

    public Context getContext() {
        return mContext;
    }

    public int getTimeLineStatus() {
        return mTimeLineStatus;
    }

    /**
     * 最小卡片展示时间，单位ms
     */
    public int getMinGoodsShowTime() {
        return mMinGoodsShowTime;
    }

    public void setMinGoodsShowTime(int minGoodsShowTime) {
        mMinGoodsShowTime = minGoodsShowTime;
    }

    public void setSpaceAvailableListener(ISpaceAvailableListener spaceAvailableListener) {
        mSpaceAvailableListener = spaceAvailableListener;
    }

    public void setGoodsDragListener(IGoodsDragListener goodsDragListener) {
        mGoodsDragListener = goodsDragListener;
    }

    public void onGoodsDrag(int type, GoodsInfo goodsInfo) {
        if (mGoodsDragListener != null) {
            mGoodsDragListener.onGoodsDrag(type, goodsInfo);
        }
    }

    /**
     * Null listeners are dropped. Adding, notifying and release all lock on this presenter.
     */
    public void addTimeLineSelectListener(ITimeLineSelectListener timeLineSelectListener) {
        if (timeLineSelectListener == null) {
            return;
        }
        synchronized (this) {
            mTimeLineSelectListeners.add(timeLineSelectListener);
        }
    }

    //通知监听器
    public void onTimeLineSelect(int type, int index) {
        if (mTimeLineSelectListeners.size() == 0) {
            return;
        }
        if (index == AdapterView.INVALID_POSITION) {
            mTimeLineRecyclerView.invalidate();
            mPreviewModel = null;
        }
        synchronized (this) {
            for (ITimeLineSelectListener timeLineSelectListener : mTimeLineSelectListeners) {
                timeLineSelectListener.onTimeLineClick(type, index);
            }
        }
    }

    /**
     * A customizer that customizes the count takes precedence over the configured mMaxGoodsNum.
     */
    public int getMaxGoodsNum() {
        GoodCustomizer goodCustomizer = mDataContext.getGoodCustomizer();
        if (goodCustomizer != null && goodCustomizer.isCustomizeMaxGoodCount()) {
            return goodCustomizer.getMaxGoodsCount();
        }
        return mMaxGoodsNum;
    }

    public void setMaxGoodsNum(int maxGoodsNum) {
        mMaxGoodsNum = maxGoodsNum;
    }

    public int getFrameWidth() {
        return mFrameWidth;
    }

    /**
     * Refreshes the adapter and replaces the root view's touch listener, so a touch outside the
     * strip's focused rect clears the selection. Returning false lets the touch continue to other
     * views. The current preview then restarts.
     */
    public void onTimeLineDataChange() {
        mTimeLineAdapter.notifyDataSetChanged();
        mTimeLineRecyclerView.invalidate();

        mTimeLineRecyclerView.getRootView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mTimeLineRecyclerView != null) {
                    Rect rect = new Rect();
                    mTimeLineRecyclerView.getFocusedRect(rect);
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        clearSelectIndex();
                    }
                }
                return false;
            }
        });

        previewEditModel();
    }

    public void clearSelectIndex() {
        mTimeLineAdapter.clearSelectIndex();
    }

    /**
     * 重新设置以下重置之前的预览
     */
    private void previewEditModel() {
        if(mPlayerController.isInReset()){ //重置期间不能操作
            return;
        }
        if (mPreviewModel != null) {
            selectPreviewModel(mPreviewModel, true);
        }
    }

    private void initTimeLineRecyclerView(FrameLayout timeLineLayout) {
        //设置每一帧宽度
        mFrameWidth = DeviceUtil.getScreenWidth(mContext) / 12;
        // Clears the container first, so calling init again does not stack a second strip on top
        // of the first.
        timeLineLayout.removeAllViews();

        //Layout
        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        timeLineLayout.addView(rootLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        //RecyclerView初始化
        mTimeLineRecyclerView = new TimeLineRecyclerView(mContext);
        mTimeLineRecyclerView.setLayoutManager(new TimeLineRecyclerView.TimeLineLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        LinearLayout.LayoutParams timeLineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(mTimeLineRecyclerView, timeLineLp);

        // The adapter receives the frame array owned by mTimeLineData, so both read the same
        // thumbnails.
        mTimeLineAdapter = new TimeLineAdapter(mContext, this, mTimeLineData.getVideoFrameSparseArray());

        mTimeLineRecyclerView.setAdapter(mTimeLineAdapter);

        // A user drag pauses playback and sets isNeedSyncTime. From then until the scroll goes
        // idle, including any fling, each scroll step seeks the player to the time under the
        // centre line. Scrolls made by setProgressTimeMS while the strip is idle leave the flag
        // false and only update mCurProgressTimeMS.
        mTimeLineRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            boolean isNeedSyncTime;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setInPlaying(false);
                    isNeedSyncTime = true;
                    TemplateStaUtil.EditTimeLine.onTimeLineEdit();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isNeedSyncTime = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mCurProgressTimeMS = getProgressTimeMS();
                if (mSpaceAvailableListener != null) {
                    // Space counts as available when the free time ahead of the playhead is at
                    // least the minimum card duration.
                    boolean spaceAvailable = getSpaceAvailableTime() >= getMinGoodsShowTime();
                    mSpaceAvailableListener.onSpaceAvailable(spaceAvailable);
                }
                if (isNeedSyncTime) {
                    stopModelPreview(); //如果用户拖动了进度条改变了播放时间，停止预览
                    mTargetProgressTimeMS = mCurProgressTimeMS;
                    mPlayerController.seekTo(mTargetProgressTimeMS);
                }
            }
        });
        // With 90 px per second: 1000 / 90 = 11, plus 1 gives a 12 ms tick, about one pixel of
        // movement per tick.
        mMinTimeDiff = ((1000 / mFrameWidth)) + 1;
        // Removes ticks left by an earlier init so that only one loop runs.
        mHandler.removeCallbacksAndMessages(null);
        // A self-rescheduling tick that runs until release removes it. It first checks whether the
        // running preview has reached its end, then, while playing, adds the elapsed wall time to
        // the target and scrolls without seeking, since the player advances on its own.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isInPlaying && mPreviewModel != null && !mPreviewModel.isHasPreviewEnd
                        && mPreviewModel.endTime > 0) {
                    // Projected time is the target plus the time since the last update. For
                    // example, a target of 4990 ms with 12 ms elapsed gives 5002, which reaches an
                    // end of 5000 and stops playback.
                    if (mTargetProgressTimeMS + (System.currentTimeMillis() - mLastUpdateTime) >= mPreviewModel.endTime) {
                        setInPlaying(false); //停止红色播放线移动
                        if (mPreviewModel instanceof GoodsInfo) {
                            // Landing 10 ms past the end puts the playhead outside the card,
                            // because end times are exclusive in getCurEditGoodsInfo.
                            setProgressTimeMS(true, mPreviewModel.endTime + 10);
                        }

                    }
                }
                if (isInPlaying) {

                    //累加自上次更新以来经过的时间
                    if (mLastUpdateTime != 0) {
                        // Skipped while mLastUpdateTime is still 0, so the first tick does not add
                        // the whole epoch time.
                        mTargetProgressTimeMS += System.currentTimeMillis() - mLastUpdateTime;
                    }

                    setProgressTimeMS(false, mTargetProgressTimeMS); //  << -- 移动播放线（纯移动放线）
                }
                // Refreshed on every tick, even while paused, so that resuming does not count the
                // paused time.
                mLastUpdateTime = System.currentTimeMillis();
                mHandler.postDelayed(this, mMinTimeDiff);
            }
        }, mMinTimeDiff);

    }

    /**
     * Starts an asynchronous Phenix load for each video media model and stores the bitmap keyed by
     * originPath; image models are skipped. A negative id with a non-empty coverImage extra loads
     * that cover instead of the video thumbnail URI.
     */
    private void initMediaThumbnail(final Activity activity) {
        if (mPlayerController == null || mPlayerController.getCurrentModel() == null) {
            return;
        }
        Collection<LiteEffectCreator.LEModel.MediaModel> mediaModels = mPlayerController.getCurrentModel().mediaModels;
        if (mediaModels == null) {
            return;
        }
        this.getData().clearMediaThumbnail();
        for (final LiteEffectCreator.LEModel.MediaModel mediaModel : mediaModels) {
            if (!mediaModel.isVideo) {
                continue;
            }

            String path;
            if (mediaModel.id < 0 && activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("coverImage"))) {
                path = activity.getIntent().getStringExtra("coverImage");
            } else {
                Uri uri = ThumbnailScheme.getVideoThumbnailUri(mediaModel.id, 1);
                path = uri.toString();
            }
            PhenixCreator creator = Phenix.instance().load(path);
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    TimeLinePresenter.this.getData().putMediaThumbnail(mediaModel.originPath, event.getDrawable().getBitmap());
                    return false;
                }
            });
            creator.fetch();
        }
    }

    /**
     * 初始化链接参数
     */
    private void initUrlParams(Activity activity) {
        // Defaults come from OrangeUtil, and then the page URI's query parameters override them.
        // The two numeric parameters go through Integer.parseInt, which throws on text that is not
        // a number.
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        setMaxGoodsNum(OrangeUtil.getMaxAddGoodsCount());
        setMinGoodsShowTime(OrangeUtil.getMinAddGoodsDuration());
        if (activity.getIntent().getStringExtra("uri") != null) {
            String pageUrlStr = activity.getIntent().getStringExtra("uri");
            Uri pageUri = Uri.parse(pageUrlStr);
            String tempInfo = StringUtil.getStringExtraParam((Activity) getContext(), "le_temp_info");
            // A non-empty le_temp_info marks a live theme, which makes each new card run to the
            // end of the video.
            isLiveVideoTheme = !TextUtils.isEmpty(tempInfo);
            String scene = pageUri.getQueryParameter("scene");
            // A scene of relatedGoods gives every new card exactly the minimum duration.
            isNormalPublish = TextUtils.equals("relatedGoods", scene);
            String maxGoodsCardCountStr = pageUri.getQueryParameter("max_goods_card_count");
            String minGoodsCardDurationSt = pageUri.getQueryParameter("min_goods_card_duration");
            if (!TextUtils.isEmpty(maxGoodsCardCountStr)) {
                int maxGoodsCardCountInt = Integer.parseInt(maxGoodsCardCountStr);
                setMaxGoodsNum(maxGoodsCardCountInt);
            }
            if (!TextUtils.isEmpty(minGoodsCardDurationSt)) {
                int minGoodsCardDurationInt = Integer.parseInt(minGoodsCardDurationSt);
                setMinGoodsShowTime(minGoodsCardDurationInt);
            }
        }
    }

    /**
     * Marks the preview as finished so the loop stops checking its end time.
     */
    private void stopModelPreview() {
        if (mPreviewModel != null && !mPreviewModel.isHasPreviewEnd) {
            mPreviewModel.isHasPreviewEnd = true;
        }
    }

    /**
     * Does nothing if the state is unchanged. A real change ends the current preview before
     * resuming or pausing the player, which is why selectPreviewModel resets isHasPreviewEnd
     * afterwards.
     */
    public void setInPlaying(boolean inPlaying) {
        if (isInPlaying == inPlaying) {
            return;
        }
        stopModelPreview();
        isInPlaying = inPlaying;
        if (isInPlaying) {
            mPlayerController.resumePreview();
        } else {
            mPlayerController.pausePreview();
        }
    }

    /**
     * 只是同步播放状态，不通知渲染端
     */
    public void syncPlayingStatus(boolean inPlaying) {
        // Leaves the preview flag and the player untouched.
        isInPlaying = inPlaying;
    }

    /**
     * 当前播放时间
     */
    public long getCurProgressTimeMS() {
        return mCurProgressTimeMS;
    }

    /**
     * 目标播放时间
     */
    public long getTargetProgressTimeMS() {
        return mTargetProgressTimeMS;
    }

    /**
     * 视频总时长
     */
    public long getTotalVideoTime() {
        return mPlayerController.getTotalDuration();
    }

    /**
     * 获取当前播放的VideoMaterial
     */
    public VideoMaterial getCurPlayVideoMaterial() {
        // A linear scan with both ends inclusive, so at a shared boundary the earlier material
        // wins. It looks materials up by key, treating the keys as 0 to size - 1.
        SparseArray<VideoMaterial> videoMaterials = mTimeLineData.getVideoMaterials();
        if (videoMaterials == null) {
            return null;
        }
        long curProgressTimeMS = getCurProgressTimeMS();
        for (int i = 0; i < videoMaterials.size(); i++) {
            VideoMaterial videoMaterial = videoMaterials.get(i);
            if (curProgressTimeMS >= videoMaterial.startTime && curProgressTimeMS <= videoMaterial.endTime) {
                return videoMaterial;
            }
        }
        return null;
    }

    /**
     * 时间轴已经滚动了多长距离，单位px
     */
    public int getScrollDistance() {
        //第0个是空挡
        View firstView = mTimeLineRecyclerView.getChildAt(1);
        if (firstView == null) {
            return 0;
        }
        //该view在adapter中的位置
        int itemPosition = mTimeLineRecyclerView.getChildAdapterPosition(firstView);
        //第一个View左边在父view的距离
        int distToPre = (int) (firstView.getX() - ((itemPosition - 1) * mFrameWidth));
        // 中心相对于父view的距离
        return -(distToPre - mTimeLineRecyclerView.getWidth() / 2);
    }

    /**
     * 获取时间轴滚过了的时间长度，单位ms
     */
    public long getProgressTimeMS() {
        // Integer division truncates: 870 px * 1000 / 90 gives 9666 ms.
        return getScrollDistance() * 1000 / mFrameWidth;
    }

    /**
     * Scrolls by the gap between the target and the cached current time; onScrolled then updates
     * the current time. For example, at 90 px per second, moving from 2000 to 3000 ms scrolls 90
     * px. Gaps under about 11 ms round to 0 px.
     */
    public void setProgressTimeMS(boolean needSeek, long targetProgress) {
        mTargetProgressTimeMS = targetProgress;
        if (needSeek) {
            mPlayerController.seekTo(mTargetProgressTimeMS);
        }
        long progress = getCurProgressTimeMS();
        int distance = (int) (mFrameWidth * (targetProgress - progress) / 1000);
        mTimeLineRecyclerView.scrollBy(distance, 0);
    }

    /**
     * Called with the player's reported time. The first report marks playback as started. The
     * wall-clock base is reset so the loop extrapolates forward from the reported time.
     */
    public void onPreviewTimeChanged(long oldCurrentTime) {
        if (!isFirstPlaying) {
            isInPlaying = true;
            isFirstPlaying = true;
        }
        if(oldCurrentTime < mCurProgressTimeMS){
            Log.e("TimeLineCenter", "onPreviewTimeChanged<mCurProgressTimeMS time："+ (oldCurrentTime - mCurProgressTimeMS) + " dis:" + ((oldCurrentTime - mCurProgressTimeMS) * mFrameWidth / 1000.0f));
        }
        mLastUpdateTime = System.currentTimeMillis();
        mTargetProgressTimeMS = oldCurrentTime;
    }

    /**
     * 选择一个预览开始 -- EditModel
     *
     * @param autoPlay
     */
    public void selectPreviewModel(PreviewModel model, boolean autoPlay) {
        // A null model only clears the preview. Otherwise the player seeks to the model's start,
        // playback is set, and with autoplay the end flag is reset after setInPlaying has cleared
        // it.
        mPreviewModel = model;
        if (mPreviewModel != null) {
            setProgressTimeMS(true, model.startTime);
            setInPlaying(autoPlay);
            if (autoPlay) {
                model.isHasPreviewEnd = false;
            }
        }
    }

    public GoodsInfo getCurEditGoodsInfo() {
        long progress = getCurProgressTimeMS();
        List<GoodsInfo> goodsInfoList = getData().getGoodsInfoByTimeLine();
        for (GoodsInfo goodsInfo : goodsInfoList) {
            // Start is inclusive and end is exclusive, so a playhead sitting exactly on a card's
            // end belongs to no card.
            if ((progress >= goodsInfo.startTime) && (progress < goodsInfo.endTime)) {
                return goodsInfo;
            }
        }
        return null;
    }

    /**
     * Returns 0 inside a card. Otherwise it returns the distance to the next card's start, or to
     * the end of the video. The break assumes the list is ordered by start time. For example, at
     * 3000 ms with cards [1000, 2500) and [6000, 8000): 3000.
     */
    public long getSpaceAvailableTime() {
        long leftLimitTime = getCurProgressTimeMS();
        List<GoodsInfo> goodsInfoList = getData().getGoodsInfoByTimeLine();
        long rightLimitTime = getTotalVideoTime();
        for (GoodsInfo goodsInfo : goodsInfoList) {
            if (leftLimitTime >= goodsInfo.startTime && leftLimitTime < goodsInfo.endTime) {
                return 0;
            }
            if (goodsInfo.startTime >= leftLimitTime) {
                rightLimitTime = goodsInfo.startTime;
                break;
            }
        }
        return rightLimitTime - leftLimitTime;
    }

    /**
     * 添加商品
     *
     * @param goodsInfo
     */
    public GoodsInfo addGoodsItem(boolean isAutoAdd, GoodsInfo goodsInfo) {
        // Returns null when the card is rejected: null input, too many goods (a toast is shown), a
        // start inside an existing card, or too little free space under a material. A rejected
        // card is not added.
        if (goodsInfo == null) {
            return null;
        }
        goodsInfo.startTime = getCurProgressTimeMS();
        List<GoodsInfo> goodsInfoList = getData().getGoodsInfoByAddTime();
        if ((getData().getTotalGoodsNum() + goodsInfo.goodNum) > getMaxGoodsNum()) {
            showToast(mContext.getString(R.string.str_template_timeline_maxgoodstip, getMaxGoodsNum()));
            return null;
        }
        for (GoodsInfo timeLineGoodsInfo : goodsInfoList) {
            if (goodsInfo.startTime >= timeLineGoodsInfo.startTime
                    && goodsInfo.startTime < timeLineGoodsInfo.endTime) {
                return null;
            }
        }
        GoodCustomizer goodCustomizer = mDataContext.getGoodCustomizer();
        if (goodCustomizer != null && goodCustomizer.isCustomizeTimeline()) {
            goodCustomizer.processTimeline(goodsInfo);
        } else {
            VideoMaterial videoMaterial = getCurPlayVideoMaterial();
            long moveRightAvailableTime = getSpaceAvailableTime();
            if (videoMaterial != null) {
                if (moveRightAvailableTime < getMinGoodsShowTime()) {
                    return null;
                }
                if (isLiveVideoTheme) {
                    goodsInfo.endTime = getTotalVideoTime();
                } else if(!isNormalPublish){ //延长展示时间
                    if (videoMaterial.endTime - goodsInfo.startTime <= moveRightAvailableTime
                            && videoMaterial.endTime - goodsInfo.startTime >= getMinGoodsShowTime()) {
                        goodsInfo.endTime = videoMaterial.endTime;
                    } else {
                        goodsInfo.endTime = goodsInfo.startTime + getMinGoodsShowTime();
                    }
                }else{
                    goodsInfo.endTime = goodsInfo.startTime + getMinGoodsShowTime();
                }
            }
        }
        goodsInfoList.add(goodsInfo);
        getData().getGoodsInfoByTimeLine(true);
        setTimeLineState(1);
        // Cards added automatically are selected without starting playback.
        selectPreviewModel(goodsInfo, !isAutoAdd);
        return goodsInfo;
    }

    /**
     * 商品添加事件回调
     */
    @Override
    public boolean isIntercept(DataContext.Good goodInfo) {
        // Copies the placed times back onto the Good, so the caller keeps the range the timeline
        // actually chose.
        GoodsInfo goodsInfo = addGoodsItem(goodInfo.autoRelated, new GoodsInfo(goodInfo));
        if (goodsInfo != null) {
            goodInfo.startTime = goodsInfo.startTime;
            goodInfo.endTime = goodsInfo.endTime;
        } else { //没加上
            return true;
        }
        return false;
    }


    /**
     * 素材替换
     * @param sortMap
     */
    public void swapVideoMaterial(Map<Integer, Integer> sortMap) {
        SparseArray<VideoMaterial> oldVideoMaterials = getData().getVideoMaterials();
        if (oldVideoMaterials == null || oldVideoMaterials.size() == 0) {
            return;
        }
        int changeCount = 0;
        // Counts the entries whose index moves; identity maps return without any change.
        for (int oldIndex : sortMap.keySet()) {
            if (oldIndex != sortMap.get(oldIndex)) {
                changeCount++;
            }
        }
        //此时视频顺序没变，不需要处理
        if(changeCount == 0){
            Log.e("POSITION", "位置没变，无需处理");
            return;
        }

        Map<Integer, LiteEffectCreator.LEModel.MediaModel> mediaModelMap = new HashMap<>();
        for (int oldIndex : sortMap.keySet()) {
            LayerObject layerObject = oldVideoMaterials.get(oldIndex).mediaObject;
            LiteEffectCreator.LEModel.MediaModel mediaModel = mDataContext.mEditableMedias.get(layerObject);
            mediaModelMap.put(sortMap.get(oldIndex), mediaModel);
        }
        Map<LayerObject, LiteEffectCreator.LEModel.MediaModel> changeMedias = new HashMap<>();

        for (int oldIndex : sortMap.keySet()) {
            final LayerObject layerObject = oldVideoMaterials.get(oldIndex).mediaObject;
            LiteEffectCreator.LEModel.MediaModel mediaModel = mediaModelMap.get(oldIndex);
            if (mediaModel != null) {
                mediaModel.index = oldIndex; //位置变量
                changeMedias.put(layerObject, mediaModel);
            }
        }
        mDataContext.setEditableMedias(changeMedias);
    }

    /**
     * 看底下时间轴跟视频长度是否一致，不一致时需要加一个偏移量
     */
    public int getEndsOffset() {
        // For example, with a total of 12400 ms and 90 px per second: (400 - 1000) * 90 / 1000 =
        // -54 px. Whole-second totals give 0.
        if (getTotalVideoTime() % 1000 == 0) {
            return 0;
        }
        //视频长度无法用1000*n，商品可以添加到视频末尾一帧，此时需要偏移一下
        return (int) (((getTotalVideoTime() % 1000) - 1000) * getFrameWidth() / 1000.0f);
    }

    /**
     * 获取视频类型
     * @param index
     * @return
     *   0 图
     *   1 视频
     */
    public String getVideoTypeByIndex(int index) {
        try {
            // Any exception, such as a missing index or null content, falls through to the video
            // default.
            LayerObject layerObject = getData().getVideoMaterials().get(index).mediaObject;
            return  layerObject.getContent().mType == LiteEffectController.BindDataType.IMAGE ? "0" : "1";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "1"; //出现异常，返回视频
    }

    public void showToast(String msg) {
        Toast.makeText(mTimeLineRecyclerView.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears listeners under the same lock used to add and notify them, then removes the handler
     * ticks, which ends the playback loop.
     */
    public void release() {
        synchronized (this) {
            mTimeLineSelectListeners.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface ITimeLineSelectListener {
        void onTimeLineClick(int type, int index);
    }

    public interface IGoodsDragListener {
        void onGoodsDrag(int type, GoodsInfo goodsInfo);
    }

    public interface ISpaceAvailableListener {
        void onSpaceAvailable(boolean isSpaceAvailable);
    }
}
