/*
 * Shows a bottom-anchored dialog for one link or PK invitation between two anchors, either as the
 * called side with accept and decline buttons, or as the calling side with a waiting text, a
 * cancel button and, after a failure, a retry button. It talks to the rest of the link flow only
 * through EventCenter: it posts start, accept, reject and cancel events, and it observes remote
 * accept, reject and cancel, call failure, timeout, local cancel and mic-requested events to
 * update its text or close itself. A retry may first re-query the other user's stream info
 * (onReSearch), then runs a server check (onCheckLink) whose success restarts the link through
 * onLinkCheckSuccess. Starts and failures are logged through trackLinkRequest.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.base.event.core.EventCenter;
import com.valtebex.base.event.core.EventObserver;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageCheckResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageSpecificuserGetBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageSpecificuserGetRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageSpecificuserGetResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LiveLinkageSpecificuserGetResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.LiveLinkageSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameStatusModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.MultiLinkLogUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 确认连线 弹窗
 */
public class ConfirmLinkPopupWindow extends LiveBasePopupWindow implements EventObserver {
    private TextView mTvTitle, mTvLinkName, mTvLinkStatus;
    private TUrlImageView mLinkAvatar;
    private View mContentView;
    private View mLinkSendCancel;
    /**
     * The code branches on mLinkType values 1 (link), 3 and 5 (PK kinds) and 4, which takes a
     * separate path that posts only a user id. mPkType is only forwarded into the check request.
     */
    private int mLinkType, mPkType;
    /**
     * mIsRetry becomes true once onCheckLink has sent a request, so every later log reports
     * isRetry "1". mIsLinkIncoming chooses the accept/decline layout over the waiting layout, and
     * the callee or caller role in logs.
     */
    private boolean mIsRetry,mIsLinkIncoming;
    private PKInfoModel mPKInfoModel;
    private View mIvLinkAccept,mIvLinkReject;
    /**
     * Holds the other party. Its userId can be replaced by findHotStreamAccsUserId, or by
     * realUserId on error 172. Its linkId is filled from a successful check and is later copied
     * into the ConnectingModel.
     */
    private LiveLinkageSpecificuserInfo mSpecificuserInfo;
    /**
     * Both business objects are created lazily on the first retry and then reused, so each one
     * keeps its first listener.
     */
    private LiveLinkageSpecificuserGetBusiness mLinkGetBusiness;
    private LiveLinkageCheckBusiness mLinkCheckBusiness;
    /**
     * Blocks a second check while one is in flight. It is cleared by the check's onError and by
     * onLinkCheckSuccess, and it is never set when the self-link test returns early.
     */
    private boolean isLinkRequesting;
    /**
     * Blocks a second stream query while one is pending. Both of that query's callbacks clear it.
     */
    private boolean isSearchRequesting;

    /**
     * Holds the delayed auto-dismiss posted after a remote cancel, so that dismiss can remove it.
     */
    private Runnable mRunnable;

    /**
     * A source label that is copied into ConnectingModel.from and mapped for logging in
     * trackLinkRequest. Set it through setFrom before show.
     */
    private String mFrom;

    public ConfirmLinkPopupWindow(Context context, int linkType, int pkType, boolean isLinkIncoming , LiveLinkageSpecificuserInfo specificuserInfo) {
        super(context);
        mLinkType = linkType;
        mPkType = pkType;
        mIsLinkIncoming = isLinkIncoming;
        mSpecificuserInfo = specificuserInfo;
        // A dim amount of zero leaves whatever is behind the dialog undimmed.
        getWindow().setDimAmount(0f);//背景透明度0
        // The dialog registers here at construction and again in onStart. Both onStop and dismiss
        // unregister it.
        EventCenter.getInstance().registerObserver(this);

        //前缀连线且来电时 (来电交互)
        if(isLinkIncoming){
            // An incoming call ignores outside taps, so the user has to accept, decline or use the
            // close button.
            setCanceledOnTouchOutside(false);
        }else{
            // On the calling side, an outside tap cancels the dialog, which fires the
            // OnCancelListener set in onCreateContentView and posts a local cancel.
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void dismiss() {
        // Drops a pending 3-second auto-dismiss so it cannot run after the dialog has already been
        // closed some other way.
        if(mRunnable != null && mContentView != null)
        mContentView.removeCallbacks(mRunnable);

        // Unregistering before the dialog goes away stops events from updating views that are no
        // longer shown.
        EventCenter.getInstance().unregisterObserver(this);
        super.dismiss();
    }

    /**
     * Call this before show. The PK game data is read by startBBLink and by the accept click
     * tracking.
     */
    public void setPKInfo(PKInfoModel pkInfoModel) {
        mPKInfoModel = pkInfoModel;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    @Override
    public View onCreateContentView() {
        // The layout is inflated without a parent. The window size comes from onCreateLayoutParams
        // instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_confirm_link_popup, null);
        mTvTitle = mContentView.findViewById(R.id.tv_title);
        mContentView.findViewById(R.id.cover_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first and unregisters this dialog, so the local cancel event that
                // follows goes out after this instance has stopped observing.
                ConfirmLinkPopupWindow.this.dismiss();
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        });
        // A back press or an outside tap cancels the dialog. This listener turns either one into
        // the same local cancel event that the close button posts.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        });

        mLinkSendCancel = mContentView.findViewById(R.id.link_send_cancel);
        mLinkSendCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only posts the event. The dialog closes itself and logs "local_cancel" when
                // it receives that event in onEvent.
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_cancel");
            }
        });
        mContentView.findViewById(R.id.link_send_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the stored info already carries a non-empty list of hot-stream units, retry
                // first re-queries the user by roomNum to refresh the stream-based user id.
                // Otherwise it goes straight to the check.
                if (mSpecificuserInfo != null && mSpecificuserInfo.hotStreamUrl != null && mSpecificuserInfo.hotStreamUrl.unitHotStreamInfoList != null && mSpecificuserInfo.hotStreamUrl.unitHotStreamInfoList.size() > 0) {
                    //re-search
                    onReSearch();
                } else {
                    onCheckLink();
                }
            }
        });

        mIvLinkAccept = mContentView.findViewById(R.id.link_incoming_accept);
        mIvLinkAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting closes the dialog and posts the accept event. The click key depends on
                // mLinkType, and for type 3 on gameType 1 or 2. Any other gameType, or missing PK
                // info, logs no click.
                ConfirmLinkPopupWindow.this.dismiss();
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_accept");

                //交互标
                if(mLinkType == 1){ //连线
                    //接听连线
                    UTTracker.trackClick("Page_TaobaoLiveWatch_On","answer_CLK");

                }else if(mLinkType == 3){ //PK

                    if(mPKInfoModel != null && mPKInfoModel.bbLinkPkGameDTO != null) {
                        if (mPKInfoModel.bbLinkPkGameDTO.gameType == 1) {
                            //接听pk
                            UTTracker.trackClick("Page_TaobaoLiveWatch_On", "pkjganswer_CLK");
                        } else if (mPKInfoModel.bbLinkPkGameDTO.gameType == 2) {
                            //接听道具pk
                            UTTracker.trackClick("Page_TaobaoLiveWatch_On", "pkdzanswer_CLK");
                        }
                    }

                }else if(mLinkType == 5){ //连麦PK

                    //连麦PK - 接受邀请
                    UTTracker.trackClick("Page_TaobaoLiveWatch_On", "pklwanswer_CLK");
                }
            }
        });
        mIvLinkReject = mContentView.findViewById(R.id.link_incoming_decline);
        mIvLinkReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining posts the reject event and logs failed/local_reject for every type.
                // Only type 1 also logs a click.
                ConfirmLinkPopupWindow.this.dismiss();
                EventCenter.getInstance().postEvent("gardelix_anchor_link_local_reject");
                trackLinkRequest("failed","local_reject");


                if(mLinkType == 1){ //连线
                    //挂断(拒绝)
                    UTTracker.trackClick("Page_TaobaoLiveWatch_On", "hungup_CLK");
                }
            }
        });

        //动图
        TUrlImageView mLinkAvatarLive = mContentView.findViewById(R.id.link_avatar_live);
        mLinkAvatarLive.setSkipAutoSize(true);
        String mLinkAvatarLiveUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01k3a1LY1gp4LiZI9X0_!!6000000004190-54-tps-212-212.apng";
        mLinkAvatarLive.setImageUrl(mLinkAvatarLiveUrl);

        mLinkAvatar = mContentView.findViewById(R.id.link_avatar);
        // This fallback image shows if the avatar URL set in show fails to load.
        mLinkAvatar.setErrorImageResId(R.drawable.tb_anchor_avatar);
        mTvLinkName = mContentView.findViewById(R.id.link_name);
        mTvLinkStatus = mContentView.findViewById(R.id.link_status);
        return mContentView;
    }

    /**
     * Does nothing while a query is pending. On success it takes the first result, tries to copy a
     * user id from it, and then calls onCheckLink. On error it calls onCheckLink as well, so the
     * check still runs with the current user id.
     */
    private void onReSearch() {
        if (isSearchRequesting == false) {
            isSearchRequesting = true;
            if (mLinkGetBusiness == null) {
                mLinkGetBusiness = new LiveLinkageSpecificuserGetBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // System errors take the same path as ordinary errors, clearing the flag
                        // and moving on to the check.
                        onError(i, netResponse, o);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        isSearchRequesting = false;
                        try {
                            // This assumes the business hands back a
                            // LiveLinkageSpecificuserGetResponse. Any exception inside the block
                            // is swallowed after the flag has already been cleared.
                            LiveLinkageSpecificuserGetResponse response = (LiveLinkageSpecificuserGetResponse) netBaseOutDo;
                            LiveLinkageSpecificuserGetResponseData data = response.getData();
                            if (data != null && data.result != null && !data.result.isEmpty()) {
                                // Only the first returned user is used.
                                findHotStreamAccsUserId(data.result.get(0));
                            }
                            onCheckLink();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        isSearchRequesting = false;
                        onCheckLink();
                    }
                });
            }

            LiveLinkageSpecificuserGetRequest request = new LiveLinkageSpecificuserGetRequest();
            // mSpecificuserInfo is non-null here, because the retry click only reaches onReSearch
            // after checking it.
            request.roomNum = mSpecificuserInfo.roomNum;
            mLinkGetBusiness.querySpecificUser(request);
        }
    }

    /**
     * Parses newInfo.moreHotStreamUrl as JSON into newInfo.hotStreamUrl, then walks the units and
     * their sub-units in order. The first non-empty subUnitAccsIdStr is written into
     * mSpecificuserInfo.userId, not into newInfo. For example, units A with sub-ids "" and "x",
     * and B with "y", give "x". If nothing matches, or any exception is thrown, userId keeps its
     * old value.
     */
    private void findHotStreamAccsUserId(LiveLinkageSpecificuserInfo newInfo) {
        try {
            LiveLinkageSpecificuserInfo tempSpecificuserInfo = newInfo;
            // This replaces newInfo's hotStreamUrl only. mSpecificuserInfo.hotStreamUrl is left as
            // it was.
            tempSpecificuserInfo.hotStreamUrl = JSON.parseObject(tempSpecificuserInfo.moreHotStreamUrl, LiveLinkageSpecificuserInfo.MoreHotStreamInfo.class);

            if (tempSpecificuserInfo != null && tempSpecificuserInfo.hotStreamUrl != null && tempSpecificuserInfo.hotStreamUrl.unitHotStreamInfoList != null && tempSpecificuserInfo.hotStreamUrl.unitHotStreamInfoList.size() > 0) {
                Outerloop:for (LiveLinkageSpecificuserInfo.UnitHotStreamInfo unitHotStreamInfo : tempSpecificuserInfo.hotStreamUrl.unitHotStreamInfoList) {
                    if (unitHotStreamInfo != null) {
                        for (LiveLinkageSpecificuserInfo.SubUnitHotStreamInfo subUnitHotStreamInfo : unitHotStreamInfo.subUnitHotStreamInfoList) {
                            if (subUnitHotStreamInfo != null && subUnitHotStreamInfo != null && !TextUtils.isEmpty(subUnitHotStreamInfo.subUnitAccsIdStr)) {
                                mSpecificuserInfo.userId = subUnitHotStreamInfo.subUnitAccsIdStr;
                                // The labelled break leaves both loops at the first match.
                                break Outerloop;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // The window's existing attribute object is changed in place: full screen width, anchored
        // to the bottom-left corner, with a fixed 460 dp height converted to pixels.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.width = displayMetrics.widthPixels;
        int height = DensityUtils.dip2px(mContext, 460f);
        params.height = height;

        return params;
    }

    @Override
    public void show() {
        super.show();
        // mSpecificuserInfo must be non-null by now, since it is read without a check.
        mLinkAvatar.asyncSetImageUrl(mSpecificuserInfo.avatar);
        mTvLinkName.setText(mSpecificuserInfo.userNick);
        // For types 1, 3 and 5, the called side only shows the accept and decline buttons. The
        // calling side shows cancel and starts at once through startBBLink, with no server check
        // first. Type 4 always takes the calling path through startBCLink. Any other type only
        // fills in the avatar and the name.
        if (mLinkType == 1 || mLinkType == 3 || mLinkType == 5) {
            if(mIsLinkIncoming){
                //前缀连线且来电时
                setGroupLinkIncomingVisibility(View.VISIBLE);
                if(mLinkType == 1){ //连线
                    mTvTitle.setText("邀请连线中");
                }else{ //PK
                    mTvTitle.setText("邀请PK中");
                }

            }else{
                //后缀连线（或无意义）
                mLinkSendCancel.setVisibility(View.VISIBLE);
                startBBLink();

                if(mLinkType == 1){ //连线
                    mTvTitle.setText("等待对方接受邀请…");
                }else{ //PK
                    mTvTitle.setText("等待对方接受邀请…");

                }
            }
        } else if (mLinkType == 4) {
            mLinkSendCancel.setVisibility(View.VISIBLE);
            startBCLink();
        }
    }


    /**
     * The other side receives only the user id, with no ConnectingModel.
     */
    private void startBCLink() {
        mTvLinkStatus.setText("正在等待对方接受邀请...");
        mTvTitle.setText("等待对方接受邀请…");
        EventCenter.getInstance().postEventWithParam("gardelix_anchor_jianbao_link_start", mSpecificuserInfo.userId);
    }

    /**
     * Builds the ConnectingModel from the other user's info, the source label and the linkId from
     * the last check, then posts it to start the link.
     */
    private void startBBLink() {
        mTvLinkStatus.setText("正在等待对方接受邀请...");
        mTvTitle.setText("等待对方接受邀请…");

        ConnectingModel connectingModel = new ConnectingModel();
        connectingModel.bUserId = mSpecificuserInfo.userId;
        connectingModel.bRoomId = mSpecificuserInfo.liveId;
        connectingModel.bAvatar = mSpecificuserInfo.avatar;
        connectingModel.bNick = mSpecificuserInfo.userNick;

        connectingModel.bizCode = "link";
        connectingModel.from = mFrom;
        connectingModel.linkId = mSpecificuserInfo.linkId;

        // PK fields are added only when a game config is present. Both times are multiplied by
        // 1000, so a prepareTime of 5 becomes 5000. The remaining time starts equal to that
        // prepare time.
        if (mPKInfoModel != null && mPKInfoModel.bbLinkPkGameDTO != null && mPKInfoModel.bbLinkPkGameDTO.gameConfig != null) {
            connectingModel.extend = new PKGameStatusModel();
            connectingModel.extend.pkId = mPKInfoModel.bbLinkPkGameDTO.pkId;
            connectingModel.extend.pkType = mPKInfoModel.bbLinkPkGameDTO.gameType;
            connectingModel.extend.pkTheme = mPKInfoModel.bbLinkPkGameDTO.name;
            connectingModel.extend.pkStatus = "1";
            connectingModel.extend.prepareTime = mPKInfoModel.bbLinkPkGameDTO.gameConfig.prepareTime * 1000;
            connectingModel.extend.timeOut = mPKInfoModel.bbLinkPkGameDTO.gameConfig.timeOut * 1000;
            connectingModel.extend.pkRemainingTime = connectingModel.extend.prepareTime;
        }
        EventCenter.getInstance().postEventWithParam("gardelix_anchor_bb_link_start", connectingModel);
    }

    @Override
    public void onEvent(String event, Object param) {
        if ("gardelix_anchor_link_remote_accept".equals(event)) {
            dismiss();
        } else if ("gardelix_anchor_link_remote_reject".equals(event)) {
            // A type 4 rejection shows a toast and closes, with no retry button and no log entry.
            if(mLinkType == 4){
                ToastUtils2.showToast(getContext(), "对方拒绝了你的连线");
                dismiss();
                return;
            }
            // A JSON string with a reasonCode shows its reason text and logs the code. For
            // example, reasonCode "busy" logs failed/busy. Anything else shows the default
            // rejection text and logs remote_reject.
            if (param != null && param instanceof String) {
                JSONObject object = JSON.parseObject((String) param);
                if (object != null && object.containsKey("reasonCode")) {
                    String msg = object.getString("reason");
                    mTvLinkStatus.setText(msg);
                    mTvTitle.setText(msg);

                    //进行埋点
                    trackLinkRequest("failed", object.getString("reasonCode"));
                } else {
                    //进行埋点
                    mTvLinkStatus.setText("对方拒绝了你的连线");
                    mTvTitle.setText("对方拒绝了邀请");
                    trackLinkRequest("failed","remote_reject");
                }
            }else{
                //进行埋点
                mTvLinkStatus.setText("对方拒绝了你的连线");
                mTvTitle.setText("对方拒绝了邀请");
                trackLinkRequest("failed","remote_reject");
            }
            // After a rejection, cancel is replaced by retry.
            mLinkSendCancel.setVisibility(View.GONE);
            setGroupLinkResendVisibility(View.VISIBLE);

        } else if ("gardelix_anchor_link_remote_cancel".equals(event)) {
            // A remote cancel disables and dims both answer buttons, then closes the dialog after
            // 3000 ms. The runnable is kept so that dismiss can remove it.
            mTvLinkStatus.setText("超时未接听，连线已中断");
            mTvTitle.setText("超时未接听，邀请已中断");
            mIvLinkAccept.setEnabled(false);
            mIvLinkAccept.setAlpha(0.5f);
            mIvLinkReject.setEnabled(false);
            mIvLinkReject.setAlpha(0.5f);
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    ConfirmLinkPopupWindow.this.dismiss();
                }
            };
            mContentView.postDelayed(mRunnable,3000);
        } else if ("gardelix_anchor_link_call_timeout".equals(event)) {
            //进行埋点
            if(mLinkType == 4){
                ToastUtils2.showToast(getContext(), "对方未响应你的连线");
                dismiss();
            }else {
                mTvLinkStatus.setText("对方未响应你的连线");
                mTvTitle.setText("对方未响应邀请");
                mLinkSendCancel.setVisibility(View.GONE);
                setGroupLinkResendVisibility(View.VISIBLE);
            }
            // The timeout is logged for every type, whether the dialog closed or switched to
            // retry.
            trackLinkRequest("failed","call_timeout");
        } else if ("gardelix_anchor_link_call_failed".equals(event)) {
            // The param must be an Integer, since it is unboxed directly.
            int errorCode = (int) param;
            String msg;
            switch (errorCode) {
                case 172:
                    //对方不在线
                    msg = "对方不在线，请稍后再试（" + errorCode + "）";
                    // With error 172, when the realUserId is non-empty and differs from userId,
                    // userId is switched to realUserId and the check runs again. The method then
                    // returns before any text change or log. A second 172 finds the two ids equal,
                    // so it falls through to the message instead of looping.
                    if (mSpecificuserInfo != null && !TextUtils.isEmpty(mSpecificuserInfo.userId) && !TextUtils.isEmpty(mSpecificuserInfo.realUserId) && !TextUtils.equals(mSpecificuserInfo.userId, mSpecificuserInfo.realUserId)) {
                        mSpecificuserInfo.userId = mSpecificuserInfo.realUserId;
                        onCheckLink();
                        return;
                    }
                    break;
                case 185:
                    //对方用户机型/版本暂不支持连线
                    msg = "对方用户机型/版本暂不支持连线（" + errorCode + "）";
                    break;
                case 1001:
                // 1001 and 184 share a single message.
                case 184:
                    msg = "当前机型/版本暂不支持连线（" + errorCode + "）";
                    break;
                default:
                    msg = "连线失败，请稍后再试（" + errorCode + "）";
                    break;
            }

            // Type 4 shows a toast and closes. The other types show the message in the status
            // line, keep the title, and offer retry.
            if(mLinkType == 4){
                ToastUtils2.showToast(getContext(), msg);
                dismiss();
            }else {
                mTvLinkStatus.setText(msg);
                mLinkSendCancel.setVisibility(View.GONE);
                setGroupLinkResendVisibility(View.VISIBLE);
            }
            //进行埋点
            trackLinkRequest("failed","crc_failed_" + errorCode);

        } else if ("gardelix_anchor_link_local_cancel".equals(event)) {
            //进行埋点
            dismiss();
            // Logging after dismiss still works, because it reads only fields.
            trackLinkRequest("failed","local_cancel");

        } else if ("gardelix_anchor_link_mic_requested".equals(event)) {
            // A mic request closes the dialog only while retry is visible, that is, after a failed
            // attempt.
            if (getGroupLinkResendVisibility() == View.VISIBLE) {
                dismiss();
            }
        }

    }

    private void setGroupLinkResendVisibility(int visibility) {
        // The view is looked up on each call instead of being cached in a field.
        mContentView.findViewById(R.id.link_send_retry).setVisibility(visibility);
    }

    private int getGroupLinkResendVisibility() {
        return mContentView.findViewById(R.id.link_send_retry).getVisibility();
    }

    private void setGroupLinkIncomingVisibility(int visibility) {
        mContentView.findViewById(R.id.link_incoming_accept).setVisibility(visibility);
        mContentView.findViewById(R.id.link_incoming_decline).setVisibility(visibility);
    }

    @Override
    public String[] observeEvents() {
        // These names must match the strings compared in onEvent. An event missing here is never
        // delivered.
        return new String[]{"gardelix_anchor_link_remote_accept", "gardelix_anchor_link_remote_reject", "gardelix_anchor_link_remote_cancel", "gardelix_anchor_link_call_failed", "gardelix_anchor_link_call_timeout", "gardelix_anchor_link_local_cancel", "gardelix_anchor_link_mic_requested"};
    }

    /**
     * Does nothing while a check is pending or when there is no user info. The self-link test
     * compares userId, but the request sends realLiveId and realUserId. After sending, it marks
     * later logs as retries and logs "start".
     */
    private void onCheckLink() {
        if (!isLinkRequesting && mSpecificuserInfo != null) {

            // Login.getUserId() and PushControllerManager.getPushUserId() are dereferenced
            // directly, so a null from either one throws here.
            if (Login.getUserId().equals(mSpecificuserInfo.userId) || PushControllerManager.getPushUserId().equals(mSpecificuserInfo.userId)) {
                ToastUtils2.showToast(mContext, "你不能和自己连线哟～");
                return;
            }

            isLinkRequesting = true;
            if (mLinkCheckBusiness == null) {
                mLinkCheckBusiness = new LiveLinkageCheckBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        onError(i, netResponse, o);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        if (netBaseOutDo instanceof LiveLinkageCheckResponse) {
                            LiveLinkageCheckResponseData data = ((LiveLinkageCheckResponse) netBaseOutDo).getData();
                            // The traceId becomes the linkId that startBBLink puts into the
                            // ConnectingModel.
                            mSpecificuserInfo.linkId = data.traceId;
                        }
                        // The link restarts even when the response is of another type, in which
                        // case linkId is left unchanged.
                        onLinkCheckSuccess();
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        isLinkRequesting = false;
                        // The toast shows the server's message, or a fallback text when there is
                        // no response. The log key becomes "check_failed_" plus the retCode, or
                        // "unknown".
                        ToastUtils2.showToast(ConfirmLinkPopupWindow.this.getContext(), netResponse != null ? netResponse.getRetMsg() : "连线异常");
                        trackLinkRequest("failed","check_failed_" + (netResponse != null ? netResponse.getRetCode() : "unknown"));
                    }
                });
            }

            LiveLinkageCheckRequest request = new LiveLinkageCheckRequest();
            request.liveId = mSpecificuserInfo.realLiveId;
            request.linkUId = mSpecificuserInfo.realUserId;
            request.pkType = mPkType;
            mLinkCheckBusiness.checkLiveLinkage(request);
            mIsRetry = true;
            //进行埋点
            trackLinkRequest("start",null);
        }
    }

    /**
     * Clears the in-flight flag, swaps retry for cancel, and restarts the link with the same start
     * method that show used for this type.
     */
    private void onLinkCheckSuccess() {
        isLinkRequesting = false;
        setGroupLinkResendVisibility(View.GONE);
        mLinkSendCancel.setVisibility(View.VISIBLE);
        if (mLinkType == 4) {
            startBCLink();
        } else {
            startBBLink();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering again here lets a dialog that was stopped and then shown again receive
        // events.
        EventCenter.getInstance().registerObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * Builds one log record from the current fields. For example, type 5, mFrom "random" and an
     * outgoing call give link type "bb_pk_gift", source "matching" and role "caller". An unknown
     * type gives an empty link type.
     */
    private void trackLinkRequest(String keyResult, String errorCode) {
        Map<String, String> ext = new HashMap<>();
        ext.put("isRetry", mIsRetry ? "1" : "0");
        String uplinkType = "";
        switch (mLinkType) {
            case 1:
                uplinkType = "bb";
                break;
            case 3:
            case 5:
                uplinkType = "bb_pk_gift";
                break;
            case 4:
                uplinkType = "bc_jd";
                break;
        }

        String from;
        // Only "random" is renamed, to "matching". Null or empty becomes "", and any other value
        // passes through unchanged.
        if(TextUtils.isEmpty(mFrom))
            from = "";
        else if(mFrom.equals("normal"))
            from = "normal";
        else if(mFrom.equals("guest"))
            from = "guest";
        else if(mFrom.equals("random"))
            from = "matching";
        else
            from = mFrom;

        MultiLinkLogUtils.logLinkRequest(uplinkType,from,mIsLinkIncoming ? "callee" : "caller",keyResult,errorCode,ext);
    }
}
