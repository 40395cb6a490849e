/*
 * Coordinates how live-stream gifts are shown. Each incoming gift passes a type filter and is
 * queued by a producer; combo gifts are queued only while the combo has not yet played. The
 * consumer hands dequeued gifts back through the pooled callback, which starts the small-gift view
 * and, for big or master gifts, queues a video download. A finished download is dropped, played at
 * once, or queued with the producer. The small view's disappear callback and the video's finish
 * callback pull the next gift or video, so playback chains itself. All state lives on one shared
 * instance, and init must run before anything is consumed.
 */
package com.taobao.android.tblive.gift;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.android.tblive.gift.biggift.IVideoPlayObserver;
import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.core.GiftConsumer;
import com.taobao.android.tblive.gift.core.GiftProducer;
import com.taobao.android.tblive.gift.downloader.VideoDownloadObserver;
import com.taobao.android.tblive.gift.downloader.VideoDownloaderManager;
import com.taobao.android.tblive.gift.interfaces.IGiftConsumer;
import com.taobao.android.tblive.gift.interfaces.IGiftItem;
import com.taobao.android.tblive.gift.interfaces.IGiftProducer;
import com.taobao.android.tblive.gift.interfaces.IGiftTaskExecutor;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.smallgift.PelreRixGiftView;
import com.taobao.android.tblive.gift.utils.GiftDataUtils;
import com.taobao.android.tblive.gift.utils.GiftLogUtils;
import com.taobao.android.tblive.gift.utils.GiftPathUtils;

import java.io.File;

/**
 * Holds all gift-playback state. PelreRixGiftManager reaches it through getInstance, so the
 * manager and every callback below share one object.
 */
class PelreRixGiftController {

    private Context mContext;

    // 控制参数
    private PelreRixGiftConfig mGiftConfig;
    /**
     * While true, sendGift, onDisappear and download completion start nothing new: gifts are still
     * produced, and finished downloads are queued instead of played.
     */
    private boolean discontinueGiftPlay;

    // 线程调配器
    private IGiftTaskExecutor mTaskExecutor;

    // 视频下载管理器
    private VideoDownloaderManager mVideoDownloaderManager;

    // 视图
    private PelreRixGiftView mGiftView;
    /**
     * Null until enableVideoGift runs; while null, onGiftPooled never queues a video download.
     */
    private VideoGiftView mVideoGiftView;

    // 生产者
    private IGiftProducer mGiftProducer;

    // 消费者
    private IGiftConsumer mGiftConsumer;

    /**
     * destroy does not clear this field, so the same instance, with its producer, is reused by a
     * later init.
     */
    private static PelreRixGiftController  sInstance = null;

    /**
     * Only the producer exists after construction; the consumer, views, executor and downloader
     * are built in initInternal.
     */
    public PelreRixGiftController (){
        mGiftProducer = new GiftProducer();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PelreRixGiftController  getInstance(){
        if (sInstance == null) {
            synchronized (PelreRixGiftController.class) {
                if (sInstance == null) {
                    sInstance = new PelreRixGiftController();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context is stored even when the stub is null, but then nothing else is set up, and
     * sendGift queues gifts without ever consuming them.
     */
    public void init(Context context, ViewStub giftViewStub, PelreRixGiftConfig giftConfig, IGiftTaskExecutor executor){
        GiftLogUtils.i("PelreRixGiftController", "init");
        mContext = context;
        if (giftViewStub == null) {
            return;
        }
        // The layout must be set before inflate so that initInternal can find the duke_gift_item
        // view in the inflated tree.
        giftViewStub.setLayoutResource(R.layout.taolive_duke_gift_layout);
        ViewGroup view = (ViewGroup) giftViewStub.inflate();
        initInternal(view, giftConfig, executor);
    }

    /**
     * Big-gift playback depends on this view: once it is set, pooled big gifts are downloaded and
     * mVideoPlayObserver receives start, finish and error events.
     */
    public void enableVideoGift(VideoGiftView giftView) {
        if (giftView == null) {
            GiftLogUtils.i("PelreRixGiftController", "enableVideoGift | giftView is null");
            return;
        }
        GiftLogUtils.i("PelreRixGiftController", "enableVideoGift");
        mVideoGiftView = giftView;
        mVideoGiftView.attachView();
        mVideoGiftView.addObserver(mVideoPlayObserver);
    }

    /**
     * Filters by type, queues the gift, then starts consumption only when a consumer exists, it is
     * idle, play is not halted and the same combo is not already on screen. Otherwise the gift
     * waits until onDisappear restarts consumption.
     */
    public void sendGift(TBLiveGiftEntity gift){
        if(gift == null){
            return;
        }
        if (disEnableShowGift(gift.mGiftType)) {
            GiftLogUtils.i("PelreRixGiftController", "sendGift is not support gift. giftType=" + gift.mGiftType);
            return;
        }
        GiftLogUtils.i("PelreRixGiftController", "sendGift bigGift. url=" + gift.mAnimationMp4 + "| smallGift url: " + gift.mAnimationImg + "| giftId=" + gift.mGiftId + "| giftComboId=" + gift.mComboId);
        // 1. 生产礼物
        if(GiftDataUtils.isComboGift(gift)){
            // Combo gifts are produced only through triggerCombo, which may skip them entirely.
            triggerCombo(gift);
        } else{
            mGiftProducer.produceGift(gift);
        }
        // 2. 尝试触发消费
        if(mGiftConsumer != null && !mGiftConsumer.isConsuming() && !discontinueGiftPlay){
            // Skipped while the small view already shows this combo id, so consumption is not
            // restarted in the middle of that combo.
            if(!isPlayingSameComboGift(gift)) {
                mGiftConsumer.startConsume();
            }
        }
    }

    /**
     * Produces the gift and asks the small view to check it for a combo, but only when
     * GiftDataUtils.comboHasPlayed is false; otherwise the call does nothing.
     */
    private void triggerCombo(TBLiveGiftEntity gift) {
        // 尝试触发combo
        if(!GiftDataUtils.comboHasPlayed(gift)){ // Combo还没有触发过
            GiftLogUtils.i("PelreRixGiftController", "combo gift triggerCombo. comboHasPlayed is false| giftId=" + gift.mGiftId + "| giftComboId=" + gift.mComboId);
            // 开始生产
            mGiftProducer.produceGift(gift);

            // 尝试触发combo
            if(mGiftView != null){
                // Before init mGiftView is null, so the gift is queued without the combo check.
                mGiftView.checkNeedCombo(gift);
            }
        }
    }

    /**
     * Releases in order: the video observer is removed before the view detaches and its player is
     * released, and the consumer is stopped before it is destroyed. Then the small view, the
     * downloader and the combo cache follow. Fields other than mContext keep their references.
     */
    public void destroy(){
        GiftLogUtils.i("PelreRixGiftController", "destroy");
        if(mVideoGiftView != null){
            mVideoGiftView.removeObserver(mVideoPlayObserver);
            mVideoGiftView.detachView();
            mVideoGiftView.releasePlayerController();
        }

        if (mGiftConsumer != null) {
            mGiftConsumer.stopConsume();
            mGiftConsumer.destroy();
        }

        if(mGiftView != null){
            mGiftView.destroy();
        }

        if(mVideoDownloaderManager != null){
            mVideoDownloaderManager.destroy();
        }
        // The combo cache lives in GiftDataUtils rather than on this instance, so it is cleared
        // explicitly here.
        GiftDataUtils.clearComboCacheData();
        mContext = null;
    }

    /**
     * Returns true when a gift should be dropped. Without a config or show config, every type is
     * allowed. Types are compared as exact text after splitting on commas, so an entry " 2" with a
     * space would not match type 2.
     */
    private boolean disEnableShowGift(int giftType) {
        if (mGiftConfig == null || mGiftConfig.getGiftShowConfig() == null) {
            GiftLogUtils.i("PelreRixGiftController", "disEnableShowGift is false! giftConfig is null | giftType=" + giftType);
            return false;
        }
        String giftTypeStr = mGiftConfig.getGiftShowConfig().getShowSupportGiftTypes();
        if (TextUtils.isEmpty(giftTypeStr)) {
            // Example: an empty list becomes "1,2,99", so types 1, 2 and 99 pass, while type 3
            // makes this return true and sendGift drops it.
            giftTypeStr = "1,2,99";
        }
        String[] gifts = giftTypeStr.split(",");
        for(String gift : gifts) {
            if (String.valueOf(giftType).equals(gift)) {
                GiftLogUtils.i("PelreRixGiftController", "sendGift disEnableShowGift is false. | giftType=" + giftType);
                return false;
            }
        }

        GiftLogUtils.i("PelreRixGiftController", "sendGift disEnableShowGift is true. | giftType=" + giftType);
        return true;
    }

    /**
     * Self-sent "admire" gifts with a master MP4 swap in that animation when the config allows it;
     * this assumes the config is non-null.
     */
    private boolean isMasterGift(TBLiveGiftEntity giftEntity) {
        return giftEntity.mIsSelfGift && "admire".equals(giftEntity.mGiftSourceType) && !TextUtils.isEmpty(giftEntity.mMasterAnimationMP4)
                && mGiftConfig.getGiftShowConfig() != null && mGiftConfig.getGiftShowConfig().enableShowMasterAnimationMp4();
    }

    /**
     * True only for combo gifts whose combo id the small view reports as playing; always false
     * before init, because mGiftView is still null.
     */
    private boolean isPlayingSameComboGift(TBLiveGiftEntity giftEntity) {
        if (GiftDataUtils.isComboGift(giftEntity) && mGiftView != null && mGiftView.isPlayingSameComboGift(giftEntity.mComboId)) {
            return true;
        }
        return false;
    }

    //初始化其他部分
    private void initInternal(View view, PelreRixGiftConfig giftConfig, IGiftTaskExecutor executor) {
        GiftLogUtils.i("PelreRixGiftController", "initInternal");
        mGiftConfig = giftConfig;

        mGiftView = (PelreRixGiftView)view.findViewById(R.id.duke_gift_item);
        mGiftView.setShowListener(mShowListener);
        mGiftView.setGiftShowConfig(mGiftConfig.getGiftShowConfig());
        mTaskExecutor = executor;

        mGiftProducer.init(mGiftConfig, mGiftView, mTaskExecutor);
        mGiftConsumer = new GiftConsumer(mConsumeListener, mGiftProducer, mTaskExecutor);

        // 8000 is used only when there is no show config; otherwise the configured timeout
        // replaces it, whatever its value.
        long timeout = 8000;
        if (mGiftConfig.getGiftShowConfig() != null) {
            timeout = mGiftConfig.getGiftShowConfig().getBigGiftDownLoadTimeout();
        }
        mVideoDownloaderManager = new VideoDownloaderManager(mContext, mDownloadObserver, timeout);
    }

    // ============================================================== 礼物相关监听回调 ==================================================================

    private final IGiftItem.IShowListener mShowListener = new IGiftItem.IShowListener() {
        // Only logs; showing a gift changes no queue or consumer state.
        @Override
        public void onShow(TBLiveGiftEntity giftEntity) {
            if(giftEntity == null){
                GiftLogUtils.i("PelreRixGiftController", "onShow | giftEntity is null!");
                return;
            }

            GiftLogUtils.i("PelreRixGiftController", "onShow | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
        }

        // Runs on the task executor: asks the producer for the next entity of this combo, then
        // passes it with the same id and type to the small view to continue the combo.
        @Override
        public void poolComboGift(final String id, final String type, final TBLiveGiftEntity config) {
            mTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mGiftProducer != null) {
                        TBLiveGiftEntity realConfig = mGiftProducer.poolComboGift(config);

                        if(mGiftView != null){
                            mGiftView.continueComb(id, type, realConfig);
                        }
                    }
                }
            });

        }

        // When a small gift leaves the screen, consumption restarts so the next queued gift is
        // pulled. This is what chains gifts after the first start in sendGift; it is skipped while
        // play is halted.
        @Override
        public void onDisappear(TBLiveGiftEntity giftEntity) {
            if(giftEntity == null){
                GiftLogUtils.i("PelreRixGiftController", "onGiftPooled | giftEntity is null!");
                return;
            }

            if(discontinueGiftPlay){
                GiftLogUtils.i("PelreRixGiftController", "onGiftPooled | discontinueGiftPlay is true!");
                return;
            }
            GiftLogUtils.i("PelreRixGiftController", "onDisappear | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            mGiftConsumer.startConsume();
        }
    };

    // ============================================================== 礼物消费相关监听回调 ==============================================================

    private final GiftConsumer.ConsumerListener mConsumeListener = new GiftConsumer.ConsumerListener() {
        // The consumer calls this with each dequeued gift. It may swap in the master MP4, queues a
        // download for big or master gifts when a video view exists, and then always hands the
        // gift to the small view. Any exception is logged rather than thrown back to the consumer.
        @Override
        public void onGiftPooled(final TBLiveGiftEntity giftEntity) {
            if(mGiftView == null || giftEntity == null){
                GiftLogUtils.i("PelreRixGiftController", "onGiftPooled | giftEntity is null or mGiftView is null!");
                return;
            }

            GiftLogUtils.i("PelreRixGiftController", "onGiftPooled | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

            try {
                boolean isMasterGift = isMasterGift(giftEntity);
                if (isMasterGift) {
                    // The swap happens before the download is queued, so the download, the logs
                    // and the file delete in onPlayError all use the master URL.
                    giftEntity.mAnimationMp4 = giftEntity.mMasterAnimationMP4;
                }
                // Example: a gift that is not big but qualifies as master is still downloaded,
                // because either condition is enough.
                boolean downloadGiftRes = giftEntity.isBigGift() || isMasterGift;

                if (mVideoGiftView != null && downloadGiftRes) {
                    mVideoDownloaderManager.addDownloadTask(giftEntity);
                }

                // Overwrites the entity's small-view flag from config before startShow; with no
                // show config, the entity keeps its own value.
                if (mGiftConfig.getGiftShowConfig() != null) {
                    giftEntity.mEnableShowSmallGiftView = mGiftConfig.getGiftShowConfig().enableShowSmallGiftView();
                }
                mGiftView.startShow(giftEntity);
            }catch (Throwable e){
                GiftLogUtils.e("PelreRixGiftController", "mConsumeListener onGiftPooled | exception" + e.getMessage());
            }
        }
    };

    // ============================================================== 动画资源下载相关监听回调 ==========================================================

    private final VideoDownloadObserver mDownloadObserver = new VideoDownloadObserver() {

        // Decides what happens to a downloaded video: dropped when free memory is below the limit
        // or config disallows big gifts, played now when no video is playing and play is not
        // halted, and otherwise queued with the producer for onFinish to pick up. Only the played
        // and queued paths report download success.
        @Override
        public void onDownloadCompletion(TBLiveGiftEntity giftEntity, String filePath) {
            if(giftEntity == null){
                return;
            }
            // availMem is in bytes, so dividing by 1024*1024 gives MiB; for example, 734003200
            // bytes gives 700, which is compared directly with memoryLimit.
            long freeMem = getFreeMem(mContext)/(1024*1024);
            int memoryLimit = 0;
            if (mGiftConfig.getGiftShowConfig() != null) {
                memoryLimit = mGiftConfig.getGiftShowConfig().getBigGiftMemoryLimit();
            }

            // 大礼物降级
            if (memoryLimit > 0 && freeMem < memoryLimit) {
                GiftLogUtils.i("PelreRixGiftController", "onDownloadCompletion | degrade big gift. freeMem=" + freeMem + " limitMemory=" + memoryLimit + " url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

                if(mGiftConfig.getGiftActionMonitor() != null){
                    mGiftConfig.getGiftActionMonitor().onBigGiftMemoryLimit(giftEntity, (int) freeMem, memoryLimit);
                }
                return;
            }
            // orange 大礼物降级
            if (mGiftConfig.getGiftShowConfig() != null && !mGiftConfig.getGiftShowConfig().enableBigGiftDownGrade()) {
                if(mGiftConfig.getGiftActionMonitor() != null){
                    mGiftConfig.getGiftActionMonitor().onBigGiftNotSupport(giftEntity);
                }

                GiftLogUtils.i("PelreRixGiftController", "onDownloadCompletion | orange degrade big gift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
                return;
            }

            // 触发大礼物播放
            if(!mVideoGiftView.isVideoPlaying() && !discontinueGiftPlay){
                mVideoGiftView.startVideoGift(giftEntity);
                GiftLogUtils.i("PelreRixGiftController", "onDownloadCompletion | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

                if(mGiftConfig.getGiftActionMonitor() != null){
                    mGiftConfig.getGiftActionMonitor().onBigGiftShow(giftEntity);
                }
            } else {
                if(mGiftProducer != null){
                    GiftLogUtils.i("PelreRixGiftController", "onDownloadCompletion | produceVideoGift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

                    mGiftProducer.produceVideoGift(giftEntity, mGiftView);
                }
            }

            if(mGiftConfig.getGiftActionMonitor() != null){
                mGiftConfig.getGiftActionMonitor().onDownloadSuccess(giftEntity);
            }
        }

        // Only reports the failure to the monitor; the gift is neither queued nor retried, so its
        // video never plays.
        @Override
        public void onDownloadError(TBLiveGiftEntity giftEntity, String code, String message) {
            if(mGiftConfig.getGiftActionMonitor() != null && giftEntity != null){
                GiftLogUtils.i("PelreRixGiftController", "onDownloadError | produceVideoGift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

                mGiftConfig.getGiftActionMonitor().onDownloadFail(giftEntity, code, message);
            }
        }
    };

    /**
     * Returns ActivityManager.MemoryInfo.availMem in bytes, and needs a non-null context to reach
     * the system service.
     */
    private long getFreeMem(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    // ============================================================== 视频礼物回调 ======================================================================

    private final IVideoPlayObserver mVideoPlayObserver = new IVideoPlayObserver() {
        @Override
        public void onStart(TBLiveGiftEntity giftEntity) {
            if(giftEntity == null){
                GiftLogUtils.i("PelreRixGiftController", "BigGiftPlay onStart| giftEntity is null!");
                return;
            }
            GiftLogUtils.i("PelreRixGiftController", "BigGiftPlay | big gift play onStart. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
        }

        // When one video ends, the next queued video is pulled on the executor and started only if
        // nothing is playing; a null result ends the chain until another download completes.
        @Override
        public void onFinish(TBLiveGiftEntity giftEntity) {
            if(giftEntity == null){
                GiftLogUtils.i("PelreRixGiftController", "BigGiftPlay onFinish| giftEntity is null!");
                return;
            }
            GiftLogUtils.i("PelreRixGiftController", "BigGiftPlay | big gift play onFinish. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            mTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TBLiveGiftEntity gift = mGiftProducer.poolVideoGift();
                    if(gift != null){
                        if(mVideoGiftView != null && !mVideoGiftView.isVideoPlaying()) {
                            mVideoGiftView.startVideoGift(gift);
                        }
                    }
                }
            });
        }

        // Reports the error, then deletes, on the executor, the file in the gift directory that is
        // named from this gift's MP4 URL.
        @Override
        public void onPlayError(String errorMsg, final TBLiveGiftEntity giftEntity) {
            if(giftEntity == null){
                return;
            }

            if(mGiftConfig.getGiftActionMonitor() != null){
                mGiftConfig.getGiftActionMonitor().onBigGiftPlayError(giftEntity);
            }

            GiftLogUtils.i("PelreRixGiftController", "BigGiftPlay | big gift play onPlayError. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            mTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GiftPathUtils.deleteFile(new File(GiftPathUtils.getGiftDir(mContext),
                            GiftPathUtils.getFileName(giftEntity.mAnimationMp4)));
                }
            });
        }
    };

}
