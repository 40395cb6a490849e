package com.taobao.tblive_opensdk.publish4;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.librace.AlgoInterface;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.ToolsV3Utils;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame;
import com.taobao.tblive_opensdk.publish4.holder.HolderIdMapper;
import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;
import com.taobao.tblive_opensdk.publish4.widget.TouchFrameLayout;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.ToolGroupCallback;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.NoBeautyReporter;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.pelrerix_opensdk.widget.chat.TopChatMessageWidget;
import com.taobao.tblive_opensdk.widget.device.DeviceStatCenter;
import com.taobao.pelrerix_opensdk.widget.tool.ToolFrameNew3Anchor;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.valtebex.live.event.observer.EventObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    // 各个容器层
    protected View root;

    private FrameLayout mToolsLayoutV3;
    private View mGoodsTipView;
    //商品数量
    protected int mItemNum = 0;
    protected TextView mNewGoodsView;
    // 弹幕层
    protected TopChatMessageWidget mTopMessageFrame;
    private Handler mDataHandler = new Handler();

    protected ChatWidget mChatFrame;

    protected ToolPanel mGoodsToolFrame;
    protected ToolPanel mAddItemToolFrame;
    protected ToolPanel mInteractiveToolFrame;
    protected ToolPanel mShareToolFrame;
    protected ToolPanel mMoreToolFrame;


    // 任务层
    protected TaskFrame mTaskFrame;

    protected boolean mStarted;
    // 拓展类
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private Runnable mGuideDataRunnable;
    private boolean mEnableBobao;
    private View mAssistantView;
    private FrameLayout mAssistantLayout;
    private TUrlImageView mAssistant2View;
    private TUrlImageView mAssistant3View;
    private TextView mAssistantNone;
    private TUrlImageView mAssistant1View;
    private boolean enableNewKMPView;
    private String mToken;
    private String mLiveID;

    private View mNetStatusView;
    private TextView mNetStatusTextView;

    private ViewGroup mGuide3Layout;
    private TUrlImageView mGuideDataView;
    private Handler mNoticToLiveHandler;
    private int size;
    /**
     * Keyed by group id; used by the tool holders' click handlers to open the sub-panel for groups
     * with several items.
     */
    private Map<String, ToolFrameNew3Anchor> toolFrame3Map = new LinkedHashMap<>();
    /**
     * Keyed by group id; holds the single action of groups that have exactly one item.
     */
    private Map<String, String> actionsMap = new LinkedHashMap<>();

    /**
     * The hardware monitor is started before mLiveID is refreshed from LiveDataManager, so it
     * receives the value this field held before this call.
     */
    protected void onStartLive() {
        if (TaoLiveOrangeConfig.isMonitorEnabled()){
            mExtendsCompat.onStartHardwareMonitor(mToken, mLiveID);
        }
        // 全局记录当前是否为游戏直播
        if (mTBOpenCallBackcallback.isGameMode()) {
            com.valtebex.AnchorGlobal.isGameMode = true;
        }else{
            com.valtebex.AnchorGlobal.isGameMode = false;
        }
        ToastUtils2.showToast(getActivity(), "直播开始了");
        mLiveID = LiveDataManager.getInstance().getLiveId();
        //顶部消息
        if (mTopMessageFrame == null) {
            mTopMessageFrame = new TopChatMessageWidget(getContext());
            mTopMessageFrame.setInsertTopMessage(mEnableBobao);
            mTopMessageFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_top_chat_msg));
        }

        // The V2 tool panels are only laid out outside the Taobao and Qianniu apps.
        if (!ExtendsCompat.isTaoBao() && !ExtendsCompat.isQianNiu()) {
            fitToolsV2();
        }
        if (TaoLiveOrangeConfig.isAssistantEnabled() && LiveDataManager.getInstance().getLiveData() != null
                && ConfigValueParser.toBoolean(LiveDataManager.getInstance().getLiveData().get("hasUserEventPanel"))) {
            // The assistant layout is shown only when the assistant fragment is enabled and the
            // new KMP view is off. The page callback still learns the result either way.
            if (ExtendsCompat.enableAssistantFragment() && !enableNewKMPView) {
                mAssistantLayout.setVisibility(View.VISIBLE);
                if (TaoLiveOrangeConfig.isNewOnlineUserEnabled()) {
                    mAssistantView.setVisibility(View.GONE);
                    initDataUserList();
                } else {
                    mAssistantView.setVisibility(View.VISIBLE);
                    mAssistantNone.setVisibility(View.GONE);
                    mAssistant1View.setVisibility(View.GONE);
                    mAssistant2View.setVisibility(View.GONE);
                    mAssistant3View.setVisibility(View.GONE);
                }
            }
            if (mPageChangeCallback != null)
                mPageChangeCallback.onAssistantResult(true);
        } else {
            if (mPageChangeCallback != null)
                mPageChangeCallback.onAssistantResult(false);
        }
        // 任务
        if (mTaskFrame != null) {
            mTaskFrame.onLiveStart();
        }

        //评论
        if (mChatFrame != null) {
            mChatFrame.scheduleAnnouncements();
        }
        if (!enableNewKMPView) {
            if (TaoLiveOrangeConfig.isNewDeviceDetectEnabled()) {
                mNetStatusTextView.setVisibility(View.GONE);
                mNetStatusView.setVisibility(View.GONE);
            } else {
                mNetStatusTextView.setVisibility(View.VISIBLE);
                mNetStatusView.setVisibility(View.VISIBLE);
            }
        }
        // Streaming only starts, and mStarted only becomes true, while the activity is alive and
        // both the push instance and the video info exist. Otherwise everything from here to the
        // trial request is skipped.
        if (getActivity() != null && !getActivity().isFinishing() && mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null
                && LiveDataHolder.getVideoInfo() != null) {
            mStarted = true;
            mTBOpenCallBackcallback.startById();
            intHandlerSei();
            mTBOpenCallBackcallback.getLivePushInstance().setNetWorkStatusListener(new LivePushInstance.INetWorkStatusListener() {
                @Override
                public void onNetStatusChange(int status) {
                    if (mNetStatusTextView != null && getActivity() != null) {
                        // The push instance may report from a non-UI thread, so the view update is
                        // posted onto the view's own thread.
                        mNetStatusTextView.post(() -> {
                            updateNetStatusView(status);
                        });
                    }
                }

                // Network quality is inverted relative to the push status: status 0 reports
                // quality 2, 1 reports 1, and 2 reports 0. Any other status leaves both the
                // quality and the view unchanged.
                private void updateNetStatusView(int status) {
                    switch (status) {
                        case 0:
                            DeviceStatCenter.getInstance().updateNetworkQuality(2);
                            break;
                        case 1:
                            DeviceStatCenter.getInstance().updateNetworkQuality(1);
                            break;
                        case 2:
                            DeviceStatCenter.getInstance().updateNetworkQuality(0);
                            break;
                    }
                    // The quality is recorded in DeviceStatCenter even when the new KMP view is
                    // used; only the old status text and background are skipped.
                    if (enableNewKMPView) {
                        return;
                    }
                    switch (status) {
                        case 0:
                            mNetStatusTextView.setText("网络卡顿");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_bad);
                            break;
                        case 1:
                            mNetStatusTextView.setText("网络较差");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_normal);
                            break;
                        case 2:
                            mNetStatusTextView.setText("网络良好");
                            mNetStatusView.setBackgroundResource(R.drawable.shape_netstate_good);
                            break;
                    }
                }
            });
            // Message 10086 is sent only when the handler exists and both new-goods switches are
            // on.
            if (mNoticToLiveHandler != null) {
                if (TaoLiveOrangeConfig.isNewGoodsEnabled() && LiveDataManager.getInstance().useNewGoods()) {
                    mNoticToLiveHandler.sendEmptyMessage(10086);
                }
            }

            // Decoration needs the dispatch container in the activity layout; it is attached
            // before the decorate module is initialised.
            if (TaoLiveOrangeConfig.isDecorateEnabled()) {
                TouchFrameLayout dispatchLayout = getActivity().findViewById(R.id.ly_dispatch_container);
                dispatchLayout.attachLive();
                mExtendsCompat.initLiveDecorate(getActivity(), root, mTBOpenCallBackcallback);
            }

            // The key is per logged-in user, and the value records which live session last wrote
            // it.
            PreferenceUtils.putString(getContext(), "taolive_assistant_popshow" + Login.getUserId(), mLiveID);
            startBeautyTrack();
            NoBeautyReporter.reportNoBeauty(getContext(), true);
            // Any Throwable from this call is swallowed, so a failure there still lets the
            // trial-complete request below be sent.
            try {
                List<String> keylist = new ArrayList<>();
                keylist.add("feed_id");
                List<String> valuelist = new ArrayList<>();
                valuelist.add(mLiveID);
                AlgoInterface.a(26, keylist, valuelist);
            } catch (Throwable e) {
            }

            TrialGuide.sendTrialCompleteRequest(getContext());
        }
    }

    private void initToolsV2() {
        root.findViewById(R.id.tv_goods_list).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_live_nav_layout).setVisibility(View.VISIBLE);
        //商品
        if (mGoodsToolFrame == null) {
            mGoodsToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mGoodsToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.ITEM_KEY, ToolKeyLabel.ITEM_LABEL));
        }
        // The listener is set again on every call, including when an existing panel is reused.
        mGoodsToolFrame.setListener(this);
        //新增商品
        if (mAddItemToolFrame == null) {
            mAddItemToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mAddItemToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.ADD_ITEM_KEY, ToolKeyLabel.ADD_ITEM_LABEL));
        }
        mAddItemToolFrame.setListener(this);
        //互动
        if (mInteractiveToolFrame == null) {
            mInteractiveToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mInteractiveToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.INTERACT_KEY, ToolKeyLabel.INTERACT_LABEL));
        }
        mInteractiveToolFrame.setListener(this);
        //分享
        if (mShareToolFrame == null) {
            mShareToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mShareToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.PROMOTION_KEY, ToolKeyLabel.PROMOTION_LABEL));
        }
        mShareToolFrame.setListener(this);
        //更多
        if (mMoreToolFrame == null) {
            mMoreToolFrame = new ToolPanel(getContext(), mTBOpenCallBackcallback);
            mMoreToolFrame.setToolGroup(new ToolKeyLabel(ToolKeyLabel.MORE_KEY, ToolKeyLabel.MORE_LABEL));
        }
        mMoreToolFrame.setListener(this);
    }

    private void fitToolsV2() {

        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.setTraceInfo(mLiveID, mToken);
            mGoodsToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_goods_tool));
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.setTraceInfo(mLiveID, mToken);
            mInteractiveToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_interactive_tool));
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.setTraceInfo(mLiveID, mToken);
            mShareToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_share_tool));
        }

        if (mMoreToolFrame != null) {
            mMoreToolFrame.setTraceInfo(mLiveID, mToken);
            mMoreToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_more_tool));
        }
        if (mAddItemToolFrame != null) {
            mAddItemToolFrame.setTraceInfo(mLiveID, mToken);
            mAddItemToolFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_additem_tool));
        }
        //通过统一接口返回数据进入ToolGroupCallback 返回数据
        ActionUtils.onToolResult(new ToolGroupCallback() {
            @Override
            public void onLoadStart() {
                mGoodsToolFrame.showError();
                mInteractiveToolFrame.showError();
                mAddItemToolFrame.showError();
                mShareToolFrame.showError();
                mMoreToolFrame.showError();
            }

            @Override
            public void onLoadSuccess(List<ToolGroup> tools) {
                mGoodsToolFrame.showTools(tools);
                mInteractiveToolFrame.showTools(tools);
                mAddItemToolFrame.showTools(tools);
                mShareToolFrame.showTools(tools);
                mMoreToolFrame.showTools(tools);
            }
        }, mLiveID, ToolKeyLabel.ITEM_KEY + "," + ToolKeyLabel.ADD_ITEM_KEY + "," + ToolKeyLabel.INTERACT_KEY + "," + ToolKeyLabel.PROMOTION_KEY + "," + ToolKeyLabel.MORE_KEY, mToken, "Page_Trace_Anchor_Live");
    }

    private void initToolsV3() {
        mToolsLayoutV3 = (FrameLayout) root.findViewById(R.id.fl_tools_v3);
        mGoodsTipView = root.findViewById(R.id.tv_new_goods_hint);
        mToolsLayoutV3.setVisibility(View.VISIBLE);
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.live.tools.get";
        request.apiVersion = "3.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", LiveDataManager.getInstance().getLiveId());
        paramMap.put("sdkVersion", "25");
        paramMap.put("os", "android");
        String scene = null;
        // Game mode takes precedence over voice chat. When neither mode applies, the scene
        // parameter is null.
        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isGameMode()) {
            scene = "game";
        } else if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isVoiceChatMode()) {
            scene = "chatroom";
        }
        paramMap.put("scene", scene);
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // A response without a tools entry falls back to the built-in default list, the
                // same as a request error, so the tool bar is always filled.
                if (response != null && response.data != null && response.data.get("tools") != null) {
                    List<ToolGroup> list = JSONArray.parseArray(response.data.get("tools").toString(), ToolGroup.class);
                    processToolsV3(list);
                } else {
                    List<ToolGroup> list = JSONArray.parseArray(ToolsV3Utils.mToolsV3Default, ToolGroup.class);
                    processToolsV3(list);
                }
            }

            @Override
            public void onError(TBResponse response) {
                List<ToolGroup> list = JSONArray.parseArray(ToolsV3Utils.mToolsV3Default, ToolGroup.class);
                processToolsV3(list);
            }
        }, request);
    }

    /**
     * Places each group into a fixed holder slot. Groups with keepLeft fill from the start by list
     * position, and the others are mirrored from the end. With 5 groups, a right-side group at
     * position 1 goes to slot 3. A left and a right group can map to the same slot number, but
     * they use different id sets in HolderIdMapper.
     */
    private void processToolsV3(List<ToolGroup> list) {
        System.out.println("--->");
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).keepLeft) {
                processToolsLeft(i, list.get(i), list);
            } else {
                processToolsRight(list.size() - 1 - i, list.get(i), list);
            }
        }
    }

    private void processToolsLeft(int i, ToolGroup toolGroup, List<ToolGroup> list) {
        View holderRoot = root.findViewById(HolderIdMapper.getLeftHolderRootId(i));
        holderRoot.setVisibility(View.VISIBLE);
        // The group id stored as a tag is what the click listener uses to find the frame or
        // action, because one listener body serves every slot.
        holderRoot.setTag(R.id.tool_id, toolGroup.id);
        TextView holderText = (TextView) root.findViewById(HolderIdMapper.getLeftHolderTextId(i));
        holderText.setText(toolGroup.title);
        TUrlImageView holderImage = (TUrlImageView) root.findViewById(HolderIdMapper.getLeftHolderImageId(i));
        holderImage.setImageUrl(toolGroup.image);
        if (toolGroup.id.equals("goodsMain")) {
            mNewGoodsView = holderText;
            // Shows the item count only when it is positive. For example, 3 items gives "宝贝(3)",
            // and 0 gives plain "宝贝".
            mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
            if (PreferenceUtils.getBooleanOrDefault(getContext(), "show_new_guide_desc_", false)) {
                showGuide1();
                // The guide image appears 3 * 60 * 1000 = 180000 ms after setup, and
                // mGuideDataRunnable then runs 5000 ms after that.
                mDataHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGuide3Layout.setVisibility(View.VISIBLE);
                        mGuideDataView.setSkipAutoSize(true);
                        mGuideDataView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN019LlWfT1wOzmLpYTx9_!!6000000006299-54-tps-1125-240.apng");
                        mGuideDataView.postDelayed(mGuideDataRunnable, 5000);
                    }
                }, 3 * 60 * 1000);
            }
        }
        // A group with more than one item opens a sub-panel, and a group with exactly one item
        // runs that item's action directly. A group with null or empty items gets neither, so a
        // click only records the button.
        if (toolGroup.items != null && toolGroup.items.size() > 1) {
            ToolFrameNew3Anchor frame = new ToolFrameNew3Anchor(getContext(), mTBOpenCallBackcallback);
            frame.setToolType(new ToolKeyLabel(toolGroup.id, toolGroup.title));
            frame.setToolItemUpdateListener(this);
            frame.setData(LiveDataManager.getInstance().getLiveId(), "");
            frame.onCreateView((ViewStub) root.findViewById(HolderIdMapper.getLeftToolId(i)));
            frame.handleSuccessData(list);
            // A later group with the same id replaces the earlier entry, so clicks on either slot
            // use the last one stored.
            toolFrame3Map.put(toolGroup.id, frame);
        } else if (toolGroup.items != null && toolGroup.items.size() == 1) {
            actionsMap.put(toolGroup.id, toolGroup.items.get(0).action);
        }
        holderRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolFrame3Map.containsKey(view.getTag(R.id.tool_id))) {
                    toolFrame3Map.get(view.getTag(R.id.tool_id)).show();
                } else if (actionsMap.containsKey(view.getTag(R.id.tool_id))) {
                    ActionUtils.actionClick(actionsMap.get(view.getTag(R.id.tool_id)));
                }

                // The click is recorded for every slot, whether or not a frame or action was
                // found.
                recordLevel1ButtonClick(String.valueOf(view.getTag(R.id.tool_id)));
            }
        });

    }

}
