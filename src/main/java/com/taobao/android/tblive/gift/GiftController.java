/*
 * Drives the display of live-stream gifts. Incoming gifts are filtered by type and queued in a
 * producer. A consumer drains the queue into the small-gift view. Big and self-admire gifts also
 * go to a combo coordinator for download and video playback. The listener fields link these
 * stages: the consumer's pooled callback starts small display and download, the small view's
 * disappear callback restarts consumption, the download callback plays, queues or drops the video,
 * and the video finish callback starts the next queued video.
 */
package com.taobao.android.tblive.gift;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.android.tblive.gift.a.ComboCoordinator;
import com.taobao.android.tblive.gift.a.DownloadCallback;
import com.taobao.android.tblive.gift.b.ConsumeController;
import com.taobao.android.tblive.gift.b.GiftDisplayHost;
import com.taobao.android.tblive.gift.b.GiftExecutor;
import com.taobao.android.tblive.gift.b.GiftProducerApi;
import com.taobao.android.tblive.gift.biggift.BigGiftPlayCallback;
import com.taobao.android.tblive.gift.biggift.VideoGiftView;
import com.taobao.android.tblive.gift.core.GiftConsumer;
import com.taobao.android.tblive.gift.core.GiftProducer;
import com.taobao.android.tblive.gift.d.GiftComboUtil;
import com.taobao.android.tblive.gift.d.GiftFiles;
import com.taobao.android.tblive.gift.d.GiftLogger;
import com.taobao.android.tblive.gift.model.TBLiveGiftEntity;
import com.taobao.android.tblive.gift.smallgift.PelreRixGiftView;

import java.io.File;

/**
 * Single shared instance from getInstance. Its views, config, consumer and coordinator are set by
 * init and enableVideoGift, while the producer comes from the constructor.
 */
class GiftController {


    /**
     * Stored by init even when the stub is null. It is used for memory queries, gift-file paths
     * and the combo coordinator, and destroy sets it to null.
     */
    private Context mContext;

    /**
     * Created lazily by getInstance and never reset, so destroy leaves the same instance in place.
     */
    private static GiftController sInstance;
    /**
     * 大礼物视图
     */
    private VideoGiftView mVideoGiftView;
    /**
     * 小礼物视图
     */
    private PelreRixGiftView mGiftView;

    /**
     * Assigned in initInternal. onGiftPooled, isSelfAdmire and the download callback dereference
     * it without a null check, so they depend on init having inflated a stub.
     */
    private PelreRixGiftConfig mGiftConfig;

    /**
     * A GiftConsumer built in initInternal over the same producer. isConsuming keeps sendGift from
     * starting a second run.
     */
    private ConsumeController mConsumeController;

    /**
     * Built once in the constructor and shared by the consumer, the combo continuation and the
     * video backlog.
     */
    private final GiftProducerApi mProducer;

    /**
     * Receives big and self-admire gifts from onGiftPooled and reports results through
     * downloadCallback.
     */
    private ComboCoordinator mComboCoordinator;


    /**
     * When true, sendGift does not start consumption and onDisappear does not restart it. Finished
     * downloads are also queued in the producer instead of playing.
     */
    private boolean discontinueGiftPlay;

    /**
     * Runs the work posted from the callbacks: combo pooling, starting the next video and deleting
     * files.
     */
    private GiftExecutor mExecutor;

    /**
     * 小礼物展示回调
     */
    private final GiftDisplayHost.GiftShowListener mGiftShowListener = new GiftDisplayHost.GiftShowListener() {

        // Only logs. The queue is advanced in onDisappear, not here.
        @Override
        public void onShow(TBLiveGiftEntity giftEntity) {
            if (giftEntity == null) {
                GiftLogger.info("PelreRixGiftController", "onShow | giftEntity is null!");
                return;
            }
            GiftLogger.info("PelreRixGiftController", "onShow | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

        }

        @Override
        public void onContinueCombo(final String giftComboKey, final String periodId, final TBLiveGiftEntity giftEntity) {
            // Pools the combo entity on the executor and forwards the entity the producer returns,
            // not the one passed in, under the same combo key and period.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mProducer) {
                        TBLiveGiftEntity pooledGift = mProducer.poolComboGift(giftEntity);
                        if (mGiftView != null) {
                            mGiftView.continueComb(giftComboKey, periodId, pooledGift);
                        }
                    }
                }
            });
        }

        // Keeps the consume loop going: each gift leaving the small view requests the next queued
        // gift, unless play is discontinued.
        @Override
        public void onDisappear(TBLiveGiftEntity giftEntity) {
            //每次小礼物真正开始展示之后才继续消耗队列。
            if (giftEntity == null) {
                GiftLogger.info("PelreRixGiftController", "onGiftPooled | giftEntity is null!");
                return;
            }

            if (discontinueGiftPlay) {
                GiftLogger.info("PelreRixGiftController", "onGiftPooled | discontinueGiftPlay is true!");
                return;
            }

            GiftLogger.info("PelreRixGiftController", "onDisappear | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

            mConsumeController.startConsume();
        }
    };

    /**
     * 消费队列回调
     */
    private final GiftConsumer.ConsumerListener mConsumeListener = new GiftConsumer.ConsumerListener() {

        //每次小礼物真正开始展示之前需要唤起小礼物View。
        @Override
        public void onGiftPooled(TBLiveGiftEntity giftEntity) {
            // The view only exists after init has inflated the layout, so a gift pooled before
            // that is just logged.
            if (mGiftView == null || giftEntity == null) {
                GiftLogger.info("PelreRixGiftController", "onGiftPooled | giftEntity is null or mGiftView is null!");
                return;
            }
            GiftLogger.info("PelreRixGiftController", "onGiftPooled | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

            //满足大礼物播放的条件进行下载或者播放。
            try{
                // For self-admire gifts the master animation URL replaces mAnimationMp4 before
                // anything reads it, so the download and every later log use the master URL.
                boolean onSelfAdmire = isSelfAdmire(giftEntity);
                if(onSelfAdmire){
                    giftEntity.mAnimationMp4 = giftEntity.mMasterAnimationMP4;
                }
                // The coordinator gets the gift only after enableVideoGift has set the video view.
                // The small view still shows it in every case.
                boolean supportVideoGift = giftEntity.isBigGift() || onSelfAdmire;
                if (mVideoGiftView != null && supportVideoGift) {
                    //传入需要下载combo的大礼物，用来触发combo展示
                    mComboCoordinator.download(giftEntity);
                }
                // Copies the small-view flag from config onto the entity. Without show config, the
                // entity keeps its own value.
                if (mGiftConfig.getShowConfig() != null) {
                    giftEntity.mEnableShowSmallGiftView = mGiftConfig.getShowConfig().isEnableShowSmallGiftView();
                }
                mGiftView.startShow(giftEntity);
            }catch (Throwable throwable){
                GiftLogger.error("PelreRixGiftController", "mConsumeListener onGiftPooled | exception" + throwable.getMessage());
            }
        }
    };


    /**
     * 下载视频礼物回调接口
     */
    private final DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onDownloadCompletion(TBLiveGiftEntity giftEntity, String localFilePath) {
            if (giftEntity == null) {
                return;
            }

            //---------------大礼物播放降级-----------------------
            long availableMemory = getAvailableMemory(mContext);
            // availMem is in bytes, and dividing by 1024*1024 gives whole megabytes. For example,
            // 314572800 bytes gives 300.
            long freeMem = availableMemory / (1024 * 1024);
            int limitMemory = 0;

            if (mGiftConfig.getShowConfig() != null) {
                limitMemory = mGiftConfig.getShowConfig().getLimitMemory();
            }
            // A limit of 0 or less turns the check off. For example, with freeMem 300 and limit
            // 400, the video is dropped and reported as a memory degrade, and onDownloadCompletion
            // is not reported.
            if (limitMemory > 0 && freeMem < limitMemory) {
                GiftLogger.info("PelreRixGiftController", "onDownloadCompletion | degrade big gift. freeMem=" + freeMem + " limitMemory=" + limitMemory + " url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
                if (mGiftConfig.getMonitor() != null) {
                    mGiftConfig.getMonitor().onMemoryDegrade(giftEntity, (int) freeMem, limitMemory);
                }
                return;
            }
            //---------------大礼物播放降级结束-----------------------

            //--------------Orange大礼物全局降级开关-----------------------
            if (mGiftConfig.getShowConfig() != null && !mGiftConfig.getShowConfig().isBigGiftEnabled()) {
                // Reached when show config turns big gifts off. The video is dropped without the
                // completion report.
                if (mGiftConfig.getMonitor() != null) {
                    mGiftConfig.getMonitor().onConfigDegrade(giftEntity);
                }
                GiftLogger.info("PelreRixGiftController", "onDownloadCompletion | orange degrade big gift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
                return;
            }
            //--------------Orange大礼物全局降级开关结束-----------------------
            if (mVideoGiftView.isVideoPlaying() || discontinueGiftPlay) {
                // While a video plays, or play is discontinued, the download is queued in the
                // producer. onFinish later pulls it with poolVideoGift.
                if (mProducer != null) {
                    GiftLogger.info("PelreRixGiftController", "onDownloadCompletion | produceVideoGift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
                    mProducer.produceVideoGift(giftEntity, mGiftView);
                }
            } else {
                // Otherwise the video plays at once and the play is reported.
                mVideoGiftView.startVideoGift(giftEntity);
                GiftLogger.info("PelreRixGiftController", "onDownloadCompletion | big gift play. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
                if (mGiftConfig.getMonitor() != null) {
                    mGiftConfig.getMonitor().onBigGiftPlay(giftEntity);
                }
            }

            // Reported both when the video plays and when it is queued, never after either degrade
            // branch.
            if (mGiftConfig.getMonitor() != null) {
                mGiftConfig.getMonitor().onDownloadCompletion(giftEntity);
            }

        }

        @Override
        public void onDownloadError(TBLiveGiftEntity giftEntity, String errorCode, String errorMsg) {

            // Errors are only logged and reported. Nothing is retried or queued, and without a
            // monitor nothing is logged.
            if (mGiftConfig.getMonitor() == null || giftEntity == null) {
                return;
            }
            GiftLogger.info("PelreRixGiftController", "onDownloadError | produceVideoGift. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

            mGiftConfig.getMonitor().onDownloadError(giftEntity, errorCode, errorMsg);
        }
    };

    /**
     * 大礼物播放回调
     */
    private final BigGiftPlayCallback bigGiftPlayCallback = new BigGiftPlayCallback() {

        // Only logs the start.
        @Override
        public void onStart(TBLiveGiftEntity giftEntity) {
            if (giftEntity == null) {
                GiftLogger.info("PelreRixGiftController", "BigGiftPlay onStart| giftEntity is null!");
                return;
            }
            GiftLogger.info("PelreRixGiftController", "BigGiftPlay | big gift play onStart. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
        }

        @Override
        public void onFinish(TBLiveGiftEntity giftEntity) {
            if (giftEntity == null) {
                GiftLogger.info("PelreRixGiftController", "BigGiftPlay onFinish| giftEntity is null!");
                return;
            }
            //大礼物播放结束后，检查待播放列表
            GiftLogger.info("PelreRixGiftController", "BigGiftPlay | big gift play onFinish. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            // On the executor, pulls the next queued video and starts it only if the view is idle,
            // so a video started meanwhile is not cut off.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TBLiveGiftEntity pooledGift = mProducer.poolVideoGift();
                    if (pooledGift != null && mVideoGiftView != null && !mVideoGiftView.isVideoPlaying()) {
                        mVideoGiftView.startVideoGift(pooledGift);
                    }
                }
            });

        }

        @Override
        public void onPlayError(String taskKey, final TBLiveGiftEntity giftEntity) {
            if (giftEntity == null) {
                return;
            }
            if (mGiftConfig.getMonitor() != null) {
                mGiftConfig.getMonitor().onPlayError(giftEntity);
            }

            // 该处播放失败说明有视频本地文件存在，播放失败，removeFile
            GiftLogger.info("PelreRixGiftController", "BigGiftPlay | big gift play onPlayError. url=" + giftEntity.mAnimationMp4 + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            // The path is rebuilt from the context's gift directory and a file name derived from
            // mAnimationMp4, then deleted on the executor.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GiftFiles.deleteFile(new File(GiftFiles.getGiftDir(mContext), GiftFiles.getFileName(giftEntity.mAnimationMp4)));
                }

            });
        }
    };

    /**
     * The second check inside the class lock means concurrent first calls build only one instance.
     */
    public static GiftController getInstance() {
        if (sInstance == null) {
            synchronized (GiftController.class) {
                if (sInstance == null) {
                    sInstance = new GiftController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the producer is built here. Views, consumer and coordinator wait for init.
     */
    public GiftController() {
        mProducer = new GiftProducer();

    }

    /**
     * The context is stored before the stub check, so a null stub leaves only the context set and
     * nothing inflated.
     */
    public void init(Context context, ViewStub stub, PelreRixGiftConfig config, GiftExecutor executor) {
        GiftLogger.info("PelreRixGiftController", "init");
        mContext = context;
        if (stub == null) {
            return;
        }

        // A ViewStub inflates only once, so each init needs a stub that is still attached to its
        // parent.
        stub.setLayoutResource(R.layout.taolive_duke_gift_layout);
        View root = (ViewGroup) stub.inflate();

        initInternal(root, config, executor);
    }


    /**
     * Uses nothing set by init, so it can run before or after it. onGiftPooled sends gifts to the
     * coordinator only once this has run.
     */
    public void enableVideoGift(VideoGiftView giftView) {
        if (giftView == null) {
            GiftLogger.info("PelreRixGiftController", "enableVideoGift | giftView is null");
            return;
        }
        GiftLogger.info("PelreRixGiftController", "enableVideoGift");
        mVideoGiftView = giftView;
        mVideoGiftView.attachView();
        mVideoGiftView.addObserver(bigGiftPlayCallback);
    }

    public void sendGift(TBLiveGiftEntity giftEntity) {
        if (giftEntity == null) {
            return;
        }
        // isGiftTypeShowable returns true when the type is missing from the configured list, so
        // such gifts stop here. With no config, every type passes.
        if (isGiftTypeShowable(giftEntity.mGiftType)) {
            GiftLogger.info("PelreRixGiftController", "sendGift is not support gift. giftType=" + giftEntity.mGiftType);
            return;
        }
        GiftLogger.info("PelreRixGiftController", "sendGift bigGift. url=" + giftEntity.mAnimationMp4 + "| smallGift url: " + giftEntity.mAnimationImg + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);

        //操作队列
        if (GiftComboUtil.isComboGift(giftEntity)) {
            // A combo gift is queued only while comboHasPlayed is false. Otherwise triggerCombo
            // does nothing, and the gift only reaches the consumption check below.
            triggerCombo(giftEntity);
        } else {
            mProducer.produceGift(giftEntity);
        }
        //选择触发消费
        if (mConsumeController != null && !mConsumeController.isConsuming() && !discontinueGiftPlay && !isPlayingSameCombo(giftEntity)) {
            // Starts only if not already consuming, play is not discontinued, and the small view
            // is not already showing this combo. Before init the consumer is null, so gifts are
            // only queued.
            mConsumeController.startConsume();
        }

    }

    private void triggerCombo(TBLiveGiftEntity giftEntity){
        if (!GiftComboUtil.comboHasPlayed(giftEntity)) {
            //如果comboHasPlayed为false，则代表触发combo
            GiftLogger.info("PelreRixGiftController", "combo gift triggerCombo. comboHasPlayed is false" + "| giftId=" + giftEntity.mGiftId + "| giftComboId=" + giftEntity.mComboId);
            mProducer.produceGift(giftEntity);
            if(mGiftView != null){
                // After queueing, the small view is told about the new combo entity.
                mGiftView.checkNeedCombo(giftEntity);
            }
        }
    }

    /**
     * Unsubscribes and releases the video view, stops the consumer, tears down the small view and
     * coordinator, and clears the shared combo state. The instance and its producer stay alive.
     */
    public void destroy() {
        GiftLogger.info("PelreRixGiftController", "destroy");
        if(mVideoGiftView != null){
            mVideoGiftView.removeObserver(bigGiftPlayCallback);
            mVideoGiftView.detachView();
            mVideoGiftView.releasePlayerController();
        }
        if (mConsumeController != null) {
            mConsumeController.stopConsume();
            mConsumeController.destroy();
        }
        if (mGiftView != null) {
            mGiftView.destroy();
        }

        if (mComboCoordinator != null) {
            mComboCoordinator.release();
        }

        GiftComboUtil.clear();
        mContext = null;
    }

    /**
     * 通过orange配置删选支持礼物，返回true表示该礼物类型不在支持列表中
     */
    private boolean isGiftTypeShowable(int giftType) {
        // Without config, every type is accepted.
        if (mGiftConfig == null || mGiftConfig.getShowConfig() == null) {
            GiftLogger.info("PelreRixGiftController", "disEnableShowGift is false! giftConfig is null" + " | giftType=" + giftType);
            return false;
        }
        String disEnableGiftType = mGiftConfig.getShowConfig().getEnabledGiftTypes();
        // orange后台增加配置项，可通过orange配置音浪礼物类型为数字字符串
        if (TextUtils.isEmpty(disEnableGiftType)) {
            // An empty configured list falls back to the built-in default list.
            disEnableGiftType = INTERACTION_GIFT_TYPE;
        }
        // Each comma-separated entry must equal the number's decimal text exactly. With "1, 2",
        // type 2 does not match " 2", so it is dropped.
        String[] giftTypes = disEnableGiftType.split(",");
        for (String type : giftTypes) {
            if (String.valueOf(giftType).equals(type)) {
                GiftLogger.info("PelreRixGiftController", "sendGift disEnableShowGift is false. | giftType=" + giftType);
                return false;
            }
        }

        GiftLogger.info("PelreRixGiftController", "sendGift disEnableShowGift is true. | giftType=" + giftType);
        return true;
    }

    /**
     * True only for the sender's own gift from an "admire" source that has a non-empty master
     * animation, with show config allowing master animations.
     */
    private boolean isSelfAdmire(TBLiveGiftEntity entity){
        return  entity.mIsSelfGift
                && "admire".equals(entity.mGiftSourceType)
                && !TextUtils.isEmpty(entity.mMasterAnimationMP4)
                && mGiftConfig.getShowConfig() != null && mGiftConfig.getShowConfig().isMasterAnimationEnabled();
    }

    /**
     * A non-combo gift, or a missing small view, never counts as playing the same combo.
     */
    private boolean isPlayingSameCombo(TBLiveGiftEntity entity){
        if(GiftComboUtil.isComboGift(entity)){
            if(mGiftView != null){
                return mGiftView.isPlayingSameComboGift(entity.mComboId);
            }
        }
        return false;
    }

    //1,2,99,
    private static final String INTERACTION_GIFT_TYPE = "1,2,99";


    // 以下是内部方法
    private void initInternal(View view, PelreRixGiftConfig giftConfig, GiftExecutor executor) {

        // The producer gets the view and executor before the consumer is built on it. The
        // coordinator comes last because it needs the mContext that init set.
        GiftLogger.info("PelreRixGiftController", "initInternal");
        //init stub
        mGiftConfig = giftConfig;
        // The layout must contain a PelreRixGiftView with id duke_gift_item, or the calls that
        // follow fail.
        mGiftView = view.findViewById(R.id.duke_gift_item);
        // The show listener makes disappear events drive consumption.
        mGiftView.setShowListener(mGiftShowListener);
        mGiftView.setGiftShowConfig(giftConfig.getShowConfig());
        mExecutor = executor;

        //init producer
        mProducer.init(mGiftConfig, mGiftView, executor);

        // init consumer
        mConsumeController = new GiftConsumer(mConsumeListener, mProducer, executor);

        //init ComboCoordinator
        long dropTime = 8000L;
        // Without show config the drop time stays 8000. Otherwise the configured value is used as
        // given.
        if (giftConfig.getShowConfig() != null) {
            dropTime = giftConfig.getShowConfig().getDropTime();
        }

        mComboCoordinator = new ComboCoordinator(mContext, downloadCallback, dropTime);
    }

    // 获取当前可用内存,返回数据以字节为单位。
    private long getAvailableMemory(Context context) {
        // Called only from onDownloadCompletion, which converts the byte count to megabytes.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

}
