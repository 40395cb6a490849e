package com.taobao.tblive_opensdk.publish4;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.valtebex.framework.event.bus.EventObserver;
import com.valtebex.taolive.sdk.model.LiveUserBlacklist;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.JoinNotifyMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodsListMessage;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.nav.Nav;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.RealTimeMsgView;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_opensdk.widget.SlideConfirmPanel;
import com.taobao.tblive_opensdk.widget.dynamic.DynamicPopupManager;
import com.taobao.tblive_opensdk.widget.timemove.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener, EventObserver, ToolItemUpdateListener {
    protected View root;
    FrameLayout mNoticeLayout;
    private TextView mNoticeTextView;
    private long noticeTime;
    private int noticeCount;
    protected int mItemNum = 0;
    protected TextView mTvGoodsList;
    protected TextView mNewGoodsView;

    private CountDownTimer countDownTimer;
    private LivePunishFrame mLivePunishFrameAnchor;
    private ConfirmPopupWindow mPopupWindow;

    private static boolean mEffect;
    /**
     * These are static, so their values outlive this fragment instance and carry over to a new
     * one. mPunishId is set only when an effective message arrives.
     */
    private static Long newPunishId, mPunishId;
    private static boolean mSilent;
    private String mToken;
    private String mLiveID;

    private Handler mNoticeHandler = new Handler();
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private boolean isFinish = false;
    private RealTimeMsgView mRealTimePushFrameAnchor;
    private SlideConfirmPanel mSlideConfirmFrame;
    private TimeMoveCompat timeMoveCompat;
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int type, Object object) {
            // Every message is first offered to timeMoveCompat, whatever its type, before this
            // switch handles it.
            if (timeMoveCompat != null) {
                timeMoveCompat.onMessageReceived(type, object);
            }
            switch (type) {

                case 1002: {
                    // The cast assumes the favor payload is a Long. A null payload is passed
                    // through unchanged.
                    Long count = (Long) object;
                    updateFavorCount(count);
                    break;
                }
                case 102:{
                    JoinNotifyMessage joinNotifyMessage = (JoinNotifyMessage)object;
                    updateUserCount(joinNotifyMessage.onlineCount,joinNotifyMessage.pageViewCount);
                    break;
                }
                case 1001: {
                    // Each add event bumps the count by one. A 1009 or 1032 list message
                    // overwrites it with the server total, so an incremental drift is corrected by
                    // the next full list.
                    mItemNum++;
                    mTvGoodsList.setText(String.valueOf(mItemNum));
                    if (mNewGoodsView != null) {
                        // The label shows the count in brackets only when it is positive. For
                        // example, 3 gives "宝贝(3)" and 0 gives "宝贝".
                        mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
                    }
                    break;
                }
                case 1009:
                case 1032: {
                    ShareGoodsListMessage goodsListMessage = (ShareGoodsListMessage)object;
                    if (goodsListMessage != null) {
                        // A null list message leaves the count and both labels unchanged.
                        mItemNum = goodsListMessage.totalCount;
                        mTvGoodsList.setText(String.valueOf(mItemNum));
                        if (mNewGoodsView != null) {
                            mNewGoodsView.setText("宝贝" + (mItemNum > 0 ? "(" + mItemNum + ")" : ""));
                        }
                    }
                    break;
                }

                case 1004: {
                    // A forced end needs a live push instance. Without one the message is ignored
                    // and no end page or tracking event is produced.
                    if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                        // Push is stopped before preview, and both are stopped before the end
                        // screen is shown and the host app is asked to come forward.
                        mTBOpenCallBackcallback.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_EXTERNAL_ERROR);
                        mTBOpenCallBackcallback.stopPreview();
                        Map<String, String> args = new HashMap<>();
                        args.put("action", "powermsg");
                        JSONObject argsJson = new JSONObject();
                        if (LiveDataHolder.getVideoInfo() != null) {
                            // mLiveID is refreshed here so the tracking event below and later
                            // beauty-debug messages use the current live id. If video info is
                            // missing, the previous value is kept.
                            mLiveID = LiveDataHolder.getVideoInfo().liveId;
                        }
                        // argsJson is always empty here, so "params" is sent as an empty JSON
                        // object.
                        args.put("params", argsJson.toJSONString());
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, args);
                        onShowLiveEnd();
                        EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app", null);
                    }
                    break;
                }

                case 1018: {
                    TLiveMsg tLiveMsg = ((TLiveMsg) object);
                    if (tLiveMsg.type == 66666) {
                        ToastUtils2.showToast(getContext(), "收到粉丝连线申请");
                        EventCenter.getInstance().postEvent("gardelix_anchor_bobao_link_call", null);
                        EventCenter.getInstance().postEvent("gardelix_anchor_tool_link_chatroom_receive_apply", null);
                    } else if (tLiveMsg.type == 67666) {
                        ToastUtils2.showToast(getContext(), "收到鉴宝连线申请");
                        EventCenter.getInstance().postEvent("gardelix_anchor_bobao_link_call", null);
                    } else if (tLiveMsg.type == 30006) {
                        try {
                            String data = new String(tLiveMsg.data);
                            JSONObject params = JSONObject.parseObject(data);
                            String playUrl = params.getJSONObject("extendVal").getString("playUrl");
                            String itemId = params.getString("itemId");
                            int channelId = LiveDataManager.getInstance().getLiveData().getIntValue("liveChannelId");
                            // The timemoving update needs a non-empty playUrl and a live push
                            // instance. A missing extendVal throws here and is swallowed by the
                            // catch. itemId is read but not passed on.
                            if (!TextUtils.isEmpty(playUrl) && mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                                mExtendsCompat.hanldeUpdataTimemovingPM(mTBOpenCallBackcallback, data, channelId);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 10086) {
                        // When the group-buy switch is off, return leaves the whole listener, not
                        // only this branch. The same holds for every return inside these branches.
                        if (!TaoLiveOrangeConfig.isPintuanEnabled()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(new String(tLiveMsg.data));
                            JSONArray componentsArray = jsonObject.getJSONArray("components");
                            JSONObject component = componentsArray.getJSONObject(0);
                            JSONObject dataObject = component.getJSONObject("data");
                            String inputValue = dataObject.getString("inputData");
                            String groupType = JSONObject.parseObject(inputValue).getString("type");
                            // Only "ALL" group types are shown. Other types end the handling
                            // silently.
                            if (!"ALL".equals(groupType)) {
                                return;
                            }
                            String status = JSONObject.parseObject(inputValue).getString("stage");
                            String logo = JSONObject.parseObject(inputValue).getString("itemImg");
                            int stage = -1;
                            // A null stage makes this string switch throw, and the catch drops the
                            // message. An unknown stage keeps the "X" placeholder text.
                            switch (status) {
                                case "FIRST":
                                    stage = 0;
                                    break;
                                case "SECOND":
                                    stage = 1;
                                    break;
                                case "THIRD":
                                    stage = 2;
                                    break;
                                case "FOURTH":
                                    stage = 3;
                                    break;
                                default:
                                    break;
                            }
                            // Stage index i maps to the label "(i+1)阶拼团成功". For example, "THIRD"
                            // gives stage 2 and "3阶拼团成功". The tip stays for 5000 ms.
                            String content = "X阶拼团成功";
                            switch (stage) {
                                case 0:
                                    content = "1阶拼团成功";
                                    break;
                                case 1:
                                    content = "2阶拼团成功";
                                    break;
                                case 2:
                                    content = "3阶拼团成功";
                                    break;
                                case 3:
                                    content = "4阶拼团成功";
                                    break;
                                default:
                                    break;
                            }
                            if (mTBOpenCallBackcallback != null) {
                                mTBOpenCallBackcallback.showDialogTips(logo, content, 5_000L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167703) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            if (data == null) {
                                return;
                            }
                            String msgType = data.getString("type");
                            if ("hangUp".equals(msgType)) {
                                JSONObject extendObject = data.getJSONObject("extend");
                                if (extendObject == null) {
                                    return;
                                }
                                String title = extendObject.getString("title");
                                String reason = extendObject.getString("reason");
                                String replyFailMsg = extendObject.getString("replyFailMsg");
                                String tendId = extendObject.getString("traceId");
                                // getInteger returns a boxed value, so a missing requireTime fails
                                // on unboxing here. The catch below then drops the whole message
                                // before any panel is shown.
                                int requireTime = extendObject.getInteger("requireTime");
                                // The panel is created on the first hangUp message and re-shown on
                                // later ones. The countdown is restarted in both cases, and the
                                // content is replaced only when the title, reason and a positive
                                // time are all present.
                                if (mSlideConfirmFrame == null) {
                                    mSlideConfirmFrame = new SlideConfirmPanel(getContext(), mTBOpenCallBackcallback);
                                    mSlideConfirmFrame.onCreateView((ViewStub) root.findViewById(R.id.vs_detect_slide_confirm));
                                } else if (!mSlideConfirmFrame.isShowing()) {
                                    mSlideConfirmFrame.show();
                                }
                                if (!ConfigValueParser.isEmpty(title) && !ConfigValueParser.isEmpty(reason) && !ConfigValueParser.isEmpty(title) && requireTime > 0) {
                                    mSlideConfirmFrame.setContent(title, reason, replyFailMsg, requireTime, tendId);
                                }
                                mSlideConfirmFrame.startCountdown();
                                // The callback is used without a null check here, unlike in the
                                // other branches.
                                mTBOpenCallBackcallback.setPrivacyDialogOpen(true);
                                EventCenter.getInstance().postEvent("gardelix_anchor_force_back_to_app",null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167704) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            if (data != null) {
                                //关闭违规确认弹层
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                }
                                //处罚
                                if (mLivePunishFrameAnchor == null) {
                                    mLivePunishFrameAnchor = new LivePunishFrame(getContext(), new LivePunishFrame.PunishListener() {
                                        @Override
                                        public void onPunishAction() {
                                            if (LiveDataHolder.getVideoInfo() != null) {
                                                // The ending page is opened only when video info
                                                // exists, but the activity is finished either way.
                                                Nav.a(getActivity()).b(TaoLiveOrangeConfig.getLiveEndingUrl(LiveDataHolder.getVideoInfo().liveId));
                                            }
                                            getActivity().finish();
                                        }
                                    }
                                    );
                                    mLivePunishFrameAnchor.onCreateView((ViewStub) getActivity().findViewById(R.id.vs_live_punish));
                                }
                                mLivePunishFrameAnchor.showPunish(data);
                                mLivePunishFrameAnchor.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167706) {
                        try {
                            JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                            String pushMsgType = "";
                            // pushMsgType stays empty when the extend object has no isSilent key.
                            // A true isSilent maps to "pic&sound" and a false one to "only_pic",
                            // and that string is sent as "type" with every tracking event below.
                            if (data.getJSONObject("extend").containsKey("isSilent")) {
                                if (data.getJSONObject("extend").getBoolean("isSilent")) {
                                    pushMsgType = "pic&sound";
                                } else {
                                    pushMsgType = "only_pic";
                                }
                            }
                            Map<String, String> args = new HashMap<>();
                            args.put("spm-cnt", "a21171.8904213");
                            args.put("spm-url", "a21171.8904628");
                            args.put("account_id", Login.getUserId());
                            args.put("type", pushMsgType);
                            String tenent = "receive powerMessage: " + data.getJSONObject("extend").getBoolean("isEffect");
                            // A missing key is read as false rather than left unset, so each
                            // message fully replaces the previous static flags.
                            if (data.getJSONObject("extend").containsKey("isEffect")) {
                                mEffect = data.getJSONObject("extend").getBoolean("isEffect");
                            } else {
                                mEffect = false;
                            }
                            if (data.getJSONObject("extend").containsKey("isSilent")) {
                                mSilent = data.getJSONObject("extend").getBoolean("isSilent");
                            } else {
                                mSilent = false;
                            }
                            if (data.getJSONObject("extend").containsKey("punishId")) {
                                newPunishId = data.getJSONObject("extend").getLong("punishId");
                            } else {
                                newPunishId = -1L;
                            }
                            if (data != null) {
                                // A timer that is already running is cut short only when this
                                // non-effective message carries the same punish id as the one that
                                // started it. Two messages that both lack punishId compare equal
                                // as -1, because the missing id is stored as -1L above.
                                if (!mEffect && countDownTimer != null && Objects.equals(mPunishId, newPunishId)) {
                                    // A duration of 1 with an empty link restarts the countdown at
                                    // its shortest length, so it runs out almost at once instead
                                    // of being dropped.
                                    treateStart(1, "", pushMsgType);
                                    mLivePunishFrameAnchor.hide();
                                }
                            }

                            // Only an effective message shows the punish frame and the overlay.
                            // The frame is built lazily on first use and reused after that, so its
                            // listener is the one set by whichever branch created it first.
                            if (data != null && mEffect) {
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                }
                                // The id is remembered before the countdown starts, so a later
                                // non-effective message with the same id can end this countdown
                                // early through the check above.
                                mPunishId = newPunishId;
                                treateStart(data.getJSONObject("extend").getInteger("punishTime"), data.getJSONObject("extend").getString("appLink"), pushMsgType);
                                if (mLivePunishFrameAnchor == null) {
                                    // This listener is used only if the frame is first created
                                    // here. If the 167704 branch created it earlier, that branch's
                                    // listener, which finishes the activity, stays in place.
                                    mLivePunishFrameAnchor = new LivePunishFrame(getContext(), new LivePunishFrame.PunishListener() {
                                        @Override
                                        public void onPunishAction() {
                                            // Once isFinish is set, the punish action no longer
                                            // raises the overlay.
                                            if (!isFinish) {
                                                LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_page_EXP", args);

                                            }
                                        }
                                    }
                                    );
                                    mLivePunishFrameAnchor.onCreateView((ViewStub) getActivity().findViewById(R.id.vs_live_punish));
                                }
                                mLivePunishFrameAnchor.showPunish(data);
                                LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                mLivePunishFrameAnchor.show();
                                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_popup_EXP", args);
                                TextView detailTv = (TextView) mLivePunishFrameAnchor.getView().findViewById(R.id.live_punish_jump_detail);
                                TextView confirmTv = (TextView) mLivePunishFrameAnchor.getView().findViewById(R.id.live_punish_confirm);
                                // appLink is read into a local so the click listeners capture the
                                // link of this message. Each effective message replaces both
                                // listeners.
                                String appLink = data.getJSONObject("extend").getString("appLink");
                                detailTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(appLink)) {
                                            ActionUtils.actionClick(appLink);
                                        }
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_popup_detail_CLK", args);

                                    }
                                });
                                confirmTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming hides the popup but keeps the overlay
                                        // visible. The page exposure event is sent again because
                                        // the overlay is now the visible state.
                                        mLivePunishFrameAnchor.hide();
                                        LiveFragment5.this.root.findViewById(R.id.overlay).setVisibility(View.VISIBLE);
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2101, "blackscreen_popup_OK_CLK", args);
                                        UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2201, "blackscreen_page_EXP", args);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 167705 || tLiveMsg.type == 880_000_282) {
                        //动态弹窗
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(new String(tLiveMsg.data));
                            // The popup is not shown once the activity is finishing, which avoids
                            // attaching a window to a dying activity.
                            if (!getActivity().isFinishing()) {
                                DynamicPopupManager.getInstance().showDynamicPopup(jsonObject, getContext(), "live");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 880_000_262) {
                        try {
                            final JSONObject jsonMsg = JSONObject.parseObject(new String(tLiveMsg.data));
                            String toastContent = jsonMsg.getString("toast");
                            String toastFrom = jsonMsg.getString("from");
                            String receiverType = jsonMsg.getString("receiverType");
                            // Both the text and the receiver type must be present. Only "anchor"
                            // or "all" receivers get the toast and the exposure event.
                            if (TextUtils.isEmpty(toastContent) || TextUtils.isEmpty(receiverType)) {
                                return;
                            }
                            if ("anchor".equals(receiverType) || "all".equals(receiverType)) {
                                ToastUtils2.showCustomToast(getContext(), toastContent);
                                Map<String, String> args = new HashMap<>();
                                args.put("type", toastFrom);
                                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2201, "taobaoLive_activityPlay_toast-EXP", mToken, LiveDataManager.getInstance().getLiveId(), args);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (tLiveMsg.type == 51001) {
                        // These types are passed through unchanged. 16666 additionally goes
                        // through the automatic handler after the common path.
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_125) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_274) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 880_000_127) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                    } else if (tLiveMsg.type == 16666) {
                        mExtendsCompat.handlePowerMsg(tLiveMsg.type, tLiveMsg.data, getActivity(), tLiveMsg.topic);
                        JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                        mExtendsCompat.autoHandleMessage(data);
                    } else if (tLiveMsg.type == 199999) {
                        // 最多提示3次，且两次之间至少间隔15分钟
                        if (System.currentTimeMillis() - noticeTime > 15 * 60 * 1000 && noticeCount < 3) {
                            noticeTime = System.currentTimeMillis();
                            noticeCount++;
                            JSONObject params = JSONObject.parseObject(new String(tLiveMsg.data));
                            // The text is replaced only for low-quality notices that have info
                            // text. Otherwise the layout shows whatever text it had before.
                            if (("1".equals(params.getString("low_quality"))) && !TextUtils.isEmpty(params.getString("infos"))) {
                                mNoticeTextView.setText(params.getString("infos"));
                            }
                            mNoticeLayout.setVisibility(View.VISIBLE);
                            // The layout is hidden again 15000 ms after each accepted notice.
                            // Because accepted notices are 15 minutes apart, one hide never
                            // overlaps the next show.
                            mNoticeHandler.postDelayed(() -> mNoticeLayout.setVisibility(View.GONE), 15 * 1000);
                        }
                    } else if (tLiveMsg.type == 880_000_237) {
                        String s = new String(tLiveMsg.data);
                        // An empty payload is ignored so the debug handler never gets an empty
                        // string.
                        if (!TextUtils.isEmpty(s)) {
                            mExtendsCompat.handleBeautyDebug(mTBOpenCallBackcallback, s, mLiveID);
                        }
                    } else if (tLiveMsg.type == 880_000_275) {
                        String s = new String(tLiveMsg.data);
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject data = JSONObject.parseObject(s);
                            // The real-time message view is inflated from its stub only once and
                            // reused for later messages.
                            if (mRealTimePushFrameAnchor == null) {
                                mRealTimePushFrameAnchor = new RealTimeMsgView(getContext());
                                mRealTimePushFrameAnchor.onCreateView((ViewStub) root.findViewById(R.id.vs_real_time_push_msg));
                            }
                            mRealTimePushFrameAnchor.showMessage(data);
                        }
                    } else if (tLiveMsg.type == 880_000_286) {
                        String s = new String(tLiveMsg.data);
                        handleDiagnoseMessage(s);
                    } else if (tLiveMsg.type == 35100) {
                        String msg = "onMessageReceived: " + new String(tLiveMsg.data);
                        JSONObject data = JSONObject.parseObject(new String(tLiveMsg.data));
                        LiveUserBlacklist blacklist = LiveUserBlacklist.getInstance();
                        // An opType of 0 adds a ban with its ban type, and any other value removes
                        // the user. A missing opType throws on unboxing and, with no catch here,
                        // escapes the listener.
                        if (data.getInteger("opType") == 0) {
                            blacklist.addBannedUser(data.getString("userId"), data.getInteger("banType"));
                        } else {
                            blacklist.removeBannedUser(data.getString("userId"));
                        }

                    }
                    break;
                }
                case 70001:
                    if (object instanceof String) {
                        mExtendsCompat.handleMiraPowerMsg(String.valueOf(object), mTBOpenCallBackcallback);
                    }
                    break;
                case 70002:
                    // Biz data goes to the native engine only under the new render path. A missing
                    // native library is logged instead of crashing the message thread.
                    if (object instanceof String && LiveDataManager.getInstance().mUseNewRace) {
                        try {
                            MediaChainEngine.nUpdateBizData(0, String.valueOf(object));
                        } catch (UnsatisfiedLinkError ase) {
                            ase.printStackTrace();
                        }

                    }
                    break;
                // The same diagnose type is accepted both as a top-level type and nested under
                // 1018, so both routes reach the same handler.
                case 880_000_286:
                    if (object instanceof TLiveMsg) {
                        TLiveMsg tLiveMsg = ((TLiveMsg) object);
                        String msg = new String(tLiveMsg.data);
                        handleDiagnoseMessage(msg);
                    }
                    break;
            }
        }

    };

}
