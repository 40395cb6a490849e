package com.taobao.tblive_opensdk.publish4;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.valtebex.framework.core.event.EventObserver;
import com.taobao.gardelix.framework.components.ViewStubComponent;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.interactive.InteractiveFrame;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.decorate.greenNew.InfoPopWindow;
import com.taobao.pelrerix_opensdk.extend.liveRecord.DiagnoseRecorder;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.pelrerix_opensdk.live.WeblayerPackagePopNew;
import com.taobao.pelrerix_opensdk.midpush.NoticeView;
import com.taobao.pelrerix_opensdk.midpush.RealTimeMsgView;
import com.taobao.tblive_opensdk.midpush.container.DynamicWeblayerFrame;
import com.taobao.tblive_opensdk.midpush.interactive.leadboard.LeadBoardView;
import com.taobao.pelrerix_opensdk.midpush.interactive.cover.CoverPopWindow;
import com.taobao.pelrerix_opensdk.midpush.interactive.game.LiveGameController;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodListFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.sei.SeiSender;
import com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.ImageUtils;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.SlideConfirmPanel;
import com.taobao.tblive_opensdk.widget.timemove.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.camerazoom.CameraZoomWidget;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrame;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageWidget;
import com.taobao.pelrerix_opensdk.widget.chat.blackuser.BlackUserSetView;
import com.taobao.pelrerix_opensdk.widget.device.DeviceStatView;
import com.taobao.pelrerix_opensdk.widget.game.GameFrame;
import com.taobao.pelrerix_opensdk.widget.imageAdjustment.ImageAdjustmentPopupWindow;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.tblive_opensdk.widget.tool.ToolFrame;
import com.taobao.pelrerix_opensdk.widget.tool.ToolFrameNew3Anchor;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_plugin.compat.QuickWindowCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.live4anchor.bindingview.component.BindingViewHolder;
import java.util.LinkedHashMap;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {

    public static final String KEY_BEAUTY = "key_beauty";
    public static final int ITEM_ACTIVITY_CODE = 4098;
    /**
     * These jump types are mutable statics, not final constants, so any code can reassign them at
     * runtime.
     */
    public static int JumpType_None = 1;
    public static int JumpType_StartLivePage = 2;
    public static int JumpType_EndPage = 3;
    /**
     * Static and mutable, so one value is shared by all instances and defaults to false.
     */
    public static boolean inCardWhiteList;
    private final String TAG = LiveFragment5.class.getSimpleName();
    protected View root;
    protected AlertDialog mToastDialog;
    protected TaskFrame mTaskFrame;
    protected boolean mStarted;
    protected long mFavorCount;
    protected long mWatchCount;
    protected long mOnlineCount;
    protected TextView mNewGoodsView;
    protected NoticeView mNoticeFrame;
    private TextView mNoticeTextView;
    private TextView mNetStatusTextView;
    private View mNetStatusView;
    private ConfirmPopupWindow mPopupWindow;
    private InfoPopWindow mInfoPopWindow;
    FrameLayout mNoticeLayout;
    protected int mAnimationCount = 5; // 界面动画展示次数
    protected int mItemNum = 0;
    /**
     * Upper bound compared against mItemNum, which starts at 0.
     */
    protected int mMaxItemNum = 50;
    boolean mHideWhenClickModal = true;
    protected TUrlImageView mIvAnchorPhoto;
    protected View mTvGoods;
    protected TextView mTvGoodsList;
    protected View mTvInteractive;
    protected View mTvShare;
    protected View mTvMore;
    protected View mTvAddGoods;
    protected TextView mTvAnchorDesc;
    protected TextView mTvAnchorId;
    protected TopChatMessageWidget mTopMessageFrame;
    protected ChatWidget mChatFrame;
    private DynamicWeblayerFrame mDynamicWeblayerFrame;
    protected WeblayerPopupController mWebLayerFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    protected LiveNotifyFrame mLiveNotifyFrame;
    protected BlackUserSetView mBlackUserFrame;
    protected ToolFrame mAddItemToolFrame;
    protected ToolFrame mGoodsToolFrame;
    protected ToolFrame mInteractiveToolFrame;
    protected ToolFrame mShareToolFrame;
    protected ToolFrame mMoreToolFrame;
    protected LeadBoardView mLeadBoard;
    protected LiveGameController mLiveGameController;
    protected GoodListFrame mGoodListFrame;
    protected DeviceStatView mDeviceStatFrameAnchor;
    protected View mMoreImgBadge;
    protected TextView mMoreTvBadge;
    protected View mInteractiveImgBadge;
    protected TextView mInteractiveTvBadge;
    protected View mShareImgBadge;
    protected TextView mShareTvBadge;
    protected View mGoodsImgBadge;
    protected TextView mGoodsTvBadge;
    protected InteractiveFrame mInteractiveFrame;
    protected TextView mAnimationTv;
    TouchPasterCompat touchPasterCompat;
    WeblayerPackagePopNew mWeblayerPackagePopNew;
    private BindingViewHolder topComponent;
    private ViewGroup mGuide1Layout;
    private View mGuide1JumpView;
    private View mGuide1NextView;
    private ViewGroup mGuide2Layout;
    private View mGuide2ConfirmView;
    private ViewGroup mGuide3Layout;
    private TUrlImageView mGuideDataView;
    private FrameLayout mAssistantLayout;
    private TUrlImageView mAssistant1View;
    private TUrlImageView mAssistant2View;
    private TUrlImageView mAssistant3View;
    private TextView mAssistantNone;
    private View mAssistantView;
    private CameraZoomWidget mCameraZoomFrame;

    private View mGoodsTipView;
    private CoverPopWindow mCoverPopWindow;

    private ViewStubComponent mComponentManager;
    /**
     * Created when the fragment is constructed, without an explicit Looper.
     */
    private Handler mNoticeHandler = new Handler();
    private Handler mDataHandler = new Handler();

    /**
     * Unlike mNoticeHandler and mDataHandler, this handler and mNoticToLiveHandler are not created
     * here and stay null until assigned.
     */
    private Handler mDataUserListHandler;
    private Handler mNoticToLiveHandler;
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();
    private TextView mNotiveToLiveHint;
    /**
     * Hides the notice-to-live hint when posted. The null check lets it run safely if the hint
     * view was never created.
     */
    private Runnable mNotiveToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Error variant of mNotiveToLiveRunnable: it hides the same hint, then may open the task
     * detail layer. Both runnables null-check the hint, so they can run before the view is bound.
     */
    private Runnable mNotiveToLiveErrorRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(taskItemDetailH5Url) && taskItemDetailH5Url.startsWith("tblivehost://openWebViewLayer")) {
                ActionUtils.actionClick(taskItemDetailH5Url);
            }
        }
    };
    private BroadcastReceiver mBXBBroadcastReceiver;

    private SlideConfirmPanel mSlideConfirmFrame;
    private ImageAdjustmentPopupWindow mImageAdjustmentPopupWindow;
    private boolean needTimeMoveProcess;
    private String preItemToOnline;

    private GameFrame mLiveGameFrame;

    /**
     * Hides the new-tools tip and stores a per-user flag so the tip is not shown again for this
     * account.
     */
    private Runnable mHideGoodsHintRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is written only when the tip view exists, so a run before layout records
            // nothing.
            if (mGoodsTipView != null) {
                mGoodsTipView.setVisibility(View.GONE);
                // 首次进入不再提示
                PreferenceUtils.putBoolean(LiveFragment5.this.getContext(), "kb_hint_new_tools_prefix" + Login.getUserId(), false);
            }
        }
    };

    //tab icons
    private Map<String, ToolFrameNew3Anchor> toolFrame3Map = new LinkedHashMap<>();
    /**
     * Insertion order is kept here too, so actions stay aligned with the order of the tab icons.
     */
    private Map<String, String> actionsMap = new LinkedHashMap<>();
    /**
     * The order of these ids is fixed by this array literal.
     */
    String[] beautyTid = {"whiteness", "smoothness", "clarity"};

    /**
     * 当前直播间默认商品列表
     */
    private String mGoodItems;
    /**
     * 直播id
     */
    private String mLiveID;
    private String mAddIds;
    private String mShowLocationStr;
    private LocationInfo mLocationInfo;
    private Handler mTimerHandler;
    private TextView timerText;
    private TextView detailsText;
    private long timeLeftInMilliseconds;
    private CountDownTimer countDownTimer;
    private SeiSender mSeiDataManager;
    private Handler mSEIHandler;
    private RealTimeMsgView mRealTimePushFrameAnchor;
    private String mThemeInfo;
    private String mToken;
    private boolean mEnableBobao;
    private ViewGroup mTotalView;
    private String taskItemDetailH5Url;
    private QuickWindowCompat mQuickWindowCompat;
    private PunishFrame mLivePunishFrameAnchor;
    private View mLiveStatusLayout;
    private TextView popUpTimerText;
    private FrameLayout mToolsLayoutV3;
    private ImageUtils imageUtils;
    private CameraOverlayBinding mCameraManualFocusCompat;
    private boolean hasFavoritesPermission = false;
    private String mSyncItemExtString;
    private int noticeCount;
    private long noticeTime;
    private int height;
    private int size;
    private TimeMoveCompat timeMoveCompat;
    private TimeMoveUtils timeMoveUtils;

    protected FrameLayout mTvShareLayout;

    private DiagnoseRecorder mDiagnoseRecorder;

    private boolean enableNewKMPView;

    /**
     * Static, so the value is shared by every instance of this fragment and outlives any single
     * instance.
     */
    static private boolean mSilent;

    static private boolean mEffect;

    /**
     * Static and boxed, so it may be null before any punishment id has been stored.
     */
    static private Long mPunishId;//cnt播报惩罚的id
    /**
     * Static like mPunishId and can also be null; it holds the newer id separately from the
     * broadcast one.
     */
    static private Long newPunishId;//新的惩罚的id

}
