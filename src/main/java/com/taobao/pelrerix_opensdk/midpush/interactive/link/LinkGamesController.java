/*
 * Runs a two-anchor game over a link session as a state machine held in mLinkGameStatus. The
 * inviter starts from an event-center event, creates the game on the server and announces it by
 * custom SEI; the invitee hears of it by SEI or by a type 121212 live message, confirms within a
 * 30-second countdown, then looks up, downloads and unzips the game material before accepting.
 * Each outgoing status goes to the server first and is echoed to the peer by SEI only on success.
 * In state 3 the material runs in the push engine, whose race callbacks drive the end handshake
 * through main-looper handler messages.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.utils.PelreRixGlobals;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialCategoryListRequest;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements five callback interfaces so one instance receives event-center events, live messages,
 * race engine callbacks, remote SEI and, through run, the invite countdown tick.
 */
public class LinkGamesController implements IEventObserver, MessageCenter.MessageListener, PelreRixMediaSDKEngine.OnRaceEventListener, LivePushInstance.IUserDefinedSeiListener, Runnable {
    /**
     * Value 5 also occurs: onRemoteEnd sets it when the peer ended while this side was still at 3,
     * so the later gameover step reports end and goes straight back to 0.
     */
    private int mLinkGameStatus = 0; // 0:未开始配对，1：已邀请,2：被邀请状态,3:combineStart,4:comebineEnd,本端

    /**
     * Seconds left before an unanswered invite is auto-rejected; reset to 30 by onInvited and
     * decremented once per run tick.
     */
    private int mSeconds = 30;
    /**
     * Set on the first race "start" callback so only one timeout message is scheduled per round;
     * cleared again on "prepare".
     */
    private boolean isGameStart;

    private Context mContext;
    private ITBOpenCallBack mTBOpenCallBack;
    private ConnectingModel mConnectingModel;

    // 游戏相关的
    private Handler mHandler;
    /**
     * Server game id, from the create response on the inviter and from the invite payload on the
     * invitee; sent as "id" in every status update and in every SEI.
     */
    private String mGameId;
    /**
     * On the invitee this starts as a stub holding only the tid from the invite and is replaced by
     * the full list item in queryGameList, whose file field later holds the unzipped directory.
     */
    private MaterialDataResultModel.MaterialDataItemInfo mMaterialInfo;
    /**
     * Chooses which status key updateGameStatus sends: true after createGame succeeds, false after
     * onInvited.
     */
    private boolean isGameCreator;
    private Dialog mConfirmDialog;
    /**
     * The reject label is also the View whose postDelayed drives the countdown, and it shows the
     * remaining seconds.
     */
    private TextView mTvReject;
    /**
     * Id of the current material download, so a new fetch cancels the previous one; -1 before any
     * download.
     */
    private int mLastDownloadId = -1;

    /**
     * Registers for the two link-game events, for custom SEI from the push instance if one exists
     * at this point, and for default-type live messages; onDestroy undoes the event and message
     * registrations.
     */
    public LinkGamesController(Context context, ITBOpenCallBack callBack) {
        mContext = context;
        mTBOpenCallBack = callBack;
        PelreRixEventCenter.getInstance().registerObserver(this);
        if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
            mTBOpenCallBack.getLivePushInstance().setUserDefinedSeiListener(this);
        }
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_DEFAULT;
            }
        });
        // Main-looper handler so the delayed end steps run on the UI thread: message 1 is posted 5
        // s after gameover, message 2 after the game time plus 10 s.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // From 3 this side ends first, so it reports end and waits in 4 for the peer;
                    // from 5 the peer has already ended, so it reports end and goes idle.
                    if (mLinkGameStatus == 3) {
                        updateGameStatus("end");
                        mLinkGameStatus = 4;
                    } else if (mLinkGameStatus == 5) {
                        updateGameStatus("end");
                        mLinkGameStatus = 0;
                    }
                    // Restores both layouts to 2 and clears the game material whichever branch
                    // ran, even if the state was neither 3 nor 5.
                    JSONObject object = new JSONObject();
                    object.put("push_video_layout", 2);
                    object.put("preview_video_layout", 2);
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", object.toJSONString());
                    if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                        mTBOpenCallBack.getLivePushInstance().setMaterial("");
                    }
                } else if (msg.what == 2) {
                    // Fallback for when the peer's end never arrives; onRemoteEnd removes this
                    // message when it does.
                    if (mLinkGameStatus == 4) {
                        mLinkGameStatus = 0;
                    }
                }
            }
        };
    }

    public void setLinkInfo(ConnectingModel connectingModel) {
        mConnectingModel = connectingModel;
    }

    /**
     * True for any non-idle state, including an invite still waiting for an answer (1 or 2).
     */
    public boolean isLinkGaming() {
        return mLinkGameStatus != 0;
    }

    /**
     * Only resets the state; pending handler messages, open dialogs and the server-side status are
     * left as they are.
     */
    public void onStopLink() {
        mLinkGameStatus = 0;
    }

    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        // Drops pending handler messages so no delayed end step runs after teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Needs mMaterialInfo and mConnectingModel set beforehand. On success this side becomes the
     * creator in state 1; the invite SEI is written first, and any exception inside
     * writeLinkGameSEI is caught there, so the state change still runs.
     */
    private void createGame() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.live.game.create";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        // The request's gameId is the material tid; the game's own id comes back in the response
        // and becomes mGameId.
        params.put("gameId", String.valueOf(mMaterialInfo.getTid()));
        params.put("gameScene", "bb");
        params.put("createLiveId", PelreRixGlobals.getVideoInfo().liveId);
        params.put("otherPlayerId", mConnectingModel.bRoomId);
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A response without data leaves the state unchanged and shows nothing.
                if (response != null && response.data != null) {
                    mGameId = response.data.getString("id");
                    writeLinkGameSEI("invite");
                    mLinkGameStatus = 1;
                    isGameCreator = true;
                    WaitingGamePopupWindow waitingGamePopupWindow = new WaitingGamePopupWindow(mContext);
                    waitingGamePopupWindow.setLinkInfo(mConnectingModel);
                    waitingGamePopupWindow.show();
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(mContext, response != null ? response.errorMsg : "创建游戏失败");
            }
        }, request);
    }

    /**
     * Maps the status word to a server code: accept 1, reject -1, cancel -2, failed -3, end 2,
     * anything else 0. These are the codes onMessageReceived reads, where 0 means invite. For
     * example "cancel" from the creator sends createLiveGameStatus=-2.
     */
    private void updateGameStatus(final String status) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.hector.anchor.live.game.update";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("id", mGameId);
        int statusInt = 0;
        if ("accept".equals(status)) {
            statusInt = 1;
        } else if ("reject".equals(status)) {
            statusInt = -1;
        } else if ("cancel".equals(status)) {
            statusInt = -2;
        } else if ("failed".equals(status)) {
            statusInt = -3;
        } else if ("end".equals(status)) {
            statusInt = 2;
        }
        params.put(isGameCreator ? "createLiveGameStatus" : "otherPlayerGameStatus", String.valueOf(statusInt));
        request.paramMap = params;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // The peer hears the status by SEI only after the server accepted it; on error
                // only a toast appears, and the state the caller set is kept.
                writeLinkGameSEI(status);
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(mContext, response != null ? response.errorMsg : "更新游戏状态失败");
            }
        }, request);
    }

    @Override
    public void onEvent(String event, Object data) {
        // The start event must carry a MaterialDataItemInfo, otherwise the cast throws. A local
        // cancel reports cancel and goes idle whatever the current state.
        if ("gardelix_anchor_link_game_start".equals(event)) {
            mMaterialInfo = (MaterialDataResultModel.MaterialDataItemInfo) data;
            createGame();
        } else if ("gardelix_anchor_link_game_local_cancel".equals(event)) {
            updateGameStatus("cancel");
            mLinkGameStatus = 0;
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "gardelix_anchor_link_game_start",
                "gardelix_anchor_link_game_local_cancel"
        };
    }

    /**
     * 写游戏互动的SEI
     */
    private void writeLinkGameSEI(String status) {
        // Builds bizCode, game_id, material_id and status, the shape onUserDefinedSei on the peer
        // parses, and addresses it to the peer's user id; any exception, such as a missing push
        // instance or material, is dropped.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bizCode", "linkGame");
            jsonObject.put("game_id", mGameId);
            jsonObject.put("material_id", String.valueOf(mMaterialInfo.getTid()));
            jsonObject.put("status", status);
            mTBOpenCallBack.getLivePushInstance().setCustomSei(mConnectingModel.bUserId,
                    jsonObject.toJSONString(), false);
        } catch (Exception e) {

        }

    }

    private void onInvited(String gameId, final int materialId) {
        // Ignored unless idle, so an invite delivered by both SEI and live message opens only one
        // dialog. Stores the game id and a stub material, starts the countdown and ends in state 2
        // as the non-creator.
        if (mLinkGameStatus == 0) {
            mMaterialInfo = new MaterialDataResultModel.MaterialDataItemInfo();
            mMaterialInfo.setTid(materialId);
            mGameId = gameId;
            mSeconds = 30;
            mConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_confirm_link_game, null);
            contentView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // Accepting sends nothing to the server yet; the material is resolved first,
                    // and accept is reported only once the game files are present.
                    queryGameCategoryList();
                    Map<String, String> utParams = new HashMap();
                    utParams.put("materialId", String.valueOf(materialId));
                    UT.utButtonClick("Page_Trace_Anchor_Live", "LinkGame_Accept", utParams);
                }
            });
            mTvReject = contentView.findViewById(R.id.tv_reject);
            mTvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    updateGameStatus("reject");
                    mLinkGameStatus = 0;
                }
            });
            // First tick after one second; run re-posts itself every second after that.
            mTvReject.postDelayed(this, 1000);
            mConfirmDialog.setContentView(contentView);
            mConfirmDialog.setCanceledOnTouchOutside(false);
            // Any dismissal, whether by accept, reject, timeout or remote cancel, stops the
            // countdown.
            mConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mTvReject != null) {
                        mTvReject.removeCallbacks(LinkGamesController.this);
                    }
                }
            });
            mConfirmDialog.show();

            mLinkGameStatus = 2;
            isGameCreator = false;
        }
    }

    /**
     * 同意
     */
    private void onRemoteAccepted() {
        // Only the inviter in state 1 reacts. Pending handler messages from an earlier round are
        // dropped first, so a delayed end step cannot clear the new material. Without a config the
        // layouts default to 2 for push and 1 for preview.
        if (mLinkGameStatus == 1) { // 主动邀请状态
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_game_remote_accept");
            if (mMaterialInfo != null && !TextUtils.isEmpty(mMaterialInfo.file)) {
                if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    mTBOpenCallBack.getLivePushInstance().setOnRaceEventListener(this);
                    mTBOpenCallBack.getLivePushInstance().setMaterial(mMaterialInfo.file);
                    JSONObject object = new JSONObject();
                    object.put("push_video_layout", mMaterialInfo.extend != null && mMaterialInfo.extend.config != null ? mMaterialInfo.extend.config.gameCombineLayout : 2);
                    object.put("preview_video_layout", mMaterialInfo.extend != null && mMaterialInfo.extend.config != null ? mMaterialInfo.extend.config.gamePreviewLayout : 1);
                    PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", object.toJSONString());
                }
            }
            // State 3 is set even when no file or push instance was available to load the
            // material.
            mLinkGameStatus = 3;
        }
    }

    /**
     * 拒绝
     */
    private void onRemoteRejected() {
        // Only the inviter still waiting reacts; it notifies listeners, shows a toast and goes
        // idle.
        if (mLinkGameStatus == 1) { // 主动邀请状态
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_game_remote_reject");
            ToastUtils.showToast(mContext, "对方拒绝了游戏邀请");
            mLinkGameStatus = 0;
        }
    }

    /**
     * 取消
     */
    private void onRemoteCanceled() {
        // Only the invitee still deciding reacts; dismissing the dialog also stops the countdown
        // through its dismiss listener.
        if (mLinkGameStatus == 2) { // 被邀请状态
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
            }
            ToastUtils.showToast(mContext, "对方取消了游戏邀请");
            mLinkGameStatus = 0;
        }
    }

    /**
     * 失败
     */
    private void onRemoteFailed() {
        // Only the inviter still waiting reacts to the peer's failure.
        if (mLinkGameStatus == 1) {
            ToastUtils.showToast(mContext, "对方游戏异常，请尝试重新发起");
            mLinkGameStatus = 0;
        }
    }

    /**
     * 结束
     */
    private void onRemoteEnd() {
        // The peer's end arrived, so the game-time fallback is no longer needed. At 3 this side
        // has not seen gameover yet and waits in 5; at 4 both sides have ended and it goes idle.
        mHandler.removeMessages(2);
        if (mLinkGameStatus == 3) {
            mLinkGameStatus = 5;
        } else if (mLinkGameStatus == 4) {
            mLinkGameStatus = 0;
        }
    }

    @Override
    public void onUserDefinedSei(String sei) {
        // Parses every SEI the push instance passes on and keeps only those with bizCode linkGame;
        // the status words match what updateGameStatus sends. Malformed JSON, a non-object payload
        // or a non-numeric material_id throws and the message is dropped.
        try {
            JSONObject jsonObject = (JSONObject) JSON.parse(sei);
            if (jsonObject == null) {
                return;
            }
            String bizCode = jsonObject.getString("bizCode");
            if (!"linkGame".equals(bizCode)) {
                return;
            }
            String status = jsonObject.getString("status");
            if ("invite".equals(status)) {
                onInvited(jsonObject.getString("game_id"), Integer.parseInt(jsonObject.getString("material_id")));
            } else if ("accept".equals(status)) {
                onRemoteAccepted();
            } else if ("reject".equals(status)) {
                onRemoteRejected();
            } else if ("failed".equals(status)) {
                onRemoteFailed();
            } else if ("cancel".equals(status)) {
                onRemoteCanceled();
            } else if ("end".equals(status)) {
                onRemoteEnd();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Searches only the first category returned for template 132001; an error reports failed and
     * goes idle, while an empty result changes nothing.
     */
    private void queryGameCategoryList() {
        MaterialCategoryListRequest request = new MaterialCategoryListRequest();
        request.setTemplateId(132001);
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    MaterialTypeResultModel resultModel = response.data.toJavaObject(MaterialTypeResultModel.class);
                    if (resultModel != null && resultModel.model != null && !resultModel.model.isEmpty()) {
                        queryGameList(resultModel.model.get(0).categoryId);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(mContext, response != null ? response.errorMsg : "获取游戏列表失败");
                updateGameStatus("failed");
                mLinkGameStatus = 0;

            }
        }, request);
    }

    /**
     * Looks for the item whose tid equals the invite's material id. On a match mMaterialInfo
     * becomes that item and onSelectGame runs; missing data, a missing list or no match all report
     * failed and go idle.
     */
    private void queryGameList(long categoryId) {
        MaterialListRequest request = new MaterialListRequest();
        request.setTemplateId(132001);
        request.setCategoryId(categoryId);
        // Asks for materials matching the version MediaChainEngine reports.
        request.setVersion(MediaChainEngine.getVersion(1, 0));
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    MaterialDataResultModel resultModel = response.data.toJavaObject(MaterialDataResultModel.class);
                    if (resultModel != null && resultModel.model != null) {
                        for (MaterialDataResultModel.MaterialDataItemInfo itemInfo : resultModel.model) {
                            if (itemInfo.getTid() == mMaterialInfo.getTid()) {
                                mMaterialInfo = itemInfo;
                                onSelectGame(itemInfo);
                                return;
                            }
                        }
                    }
                }
                updateGameStatus("failed");
                mLinkGameStatus = 0;
            }

            @Override
            public void onError(TBResponse response) {
                ToastUtils.showToast(mContext, response != null ? response.errorMsg : "获取游戏列表失败");
                updateGameStatus("failed");
                mLinkGameStatus = 0;
            }
        }, request);
    }

    private void onSelectGame(MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        // The cache directory is named by the hash of the resource URL, the same path
        // getVideoMaterialContent unzips to, so after a download this method runs again and takes
        // the first branch.
        String direcory = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + itemInfo.getResourceUrl().hashCode());
        File file = new File(direcory);
        if (file.exists()) {
            // queryGameList set mMaterialInfo to this same item, so this also fills
            // mMaterialInfo.file for the check below.
            itemInfo.file = direcory;
            // Accept reaches the server only here, once the files exist; unlike onRemoteAccepted,
            // state 3 and the layout event follow even without a push instance.
            updateGameStatus("accept");
            if (mMaterialInfo != null && !TextUtils.isEmpty(mMaterialInfo.file)) {
                if (mTBOpenCallBack != null && mTBOpenCallBack.getLivePushInstance() != null) {
                    // Drops pending end messages from an earlier round before loading the new
                    // material.
                    mHandler.removeCallbacksAndMessages(null);
                    mTBOpenCallBack.getLivePushInstance().setOnRaceEventListener(this);
                    mTBOpenCallBack.getLivePushInstance().setMaterial(mMaterialInfo.file);
                }
            }
            mLinkGameStatus = 3;
            JSONObject object = new JSONObject();
            object.put("push_video_layout", itemInfo.extend != null && itemInfo.extend.config != null ? itemInfo.extend.config.gameCombineLayout : 2);
            object.put("preview_video_layout", itemInfo.extend != null && itemInfo.extend.config != null ? itemInfo.extend.config.gamePreviewLayout : 1);
            PelreRixEventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", object.toJSONString());

        } else {
            getVideoMaterialContent(itemInfo);
        }
    }

    private void getVideoMaterialContent(final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        // Shows a download dialog, cancels any earlier download and fetches the resource zip;
        // error and finish callbacks both dismiss the dialog.
        final Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_download_resource, null);
        dialog.setContentView(contentView);
        dialog.show();
        Log.d("LinkGamesPopupWindow", "getVideoMaterialContent");
        final String url = itemInfo.getResourceUrl();
        // On the first download this cancels id -1.
        Downloader.getInstance().cancel(mLastDownloadId);
        Log.d("LinkGamesPopupWindow", "getVideoMaterialContent:download url:" + url);
        mLastDownloadId = Downloader.getInstance().fetch(url, "anchor", new DownloadListener() {
            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                Log.d("LinkGamesPopupWindow", "getVideoMaterialContent:download url error:" + downloadUrl + ":" + errorCode + ":" + msg);
                // A failed download reports failed to the server and goes idle, so the peer learns
                // the invite will not start.
                updateGameStatus("failed");
                mLinkGameStatus = 0;
                ToastUtils.showToast(mContext, "游戏加载异常，请等待对方重新发起");
                dialog.dismiss();
            }

            @Override
            public void onDownloadFinish(String downloadUrl, String filePath) {
                Log.d("LinkGamesPopupWindow", "getVideoMaterialContent:download url finish:" + filePath);
                String realPath;
                try {
                    // Unzips into the same hash-named directory that onSelectGame checks.
                    realPath = FileUtils.getCacheFile(mContext) + File.separator + url.hashCode();
                    realPath = FileUtils.checkDirectoryPath(realPath);
                    FileUtils.unZipFolder(filePath, realPath);
                    File zipDir = new File(realPath);
                    if (zipDir.exists()) {
                        Log.d("LinkGamesPopupWindow", "getVideoMaterialContent:unzip file exsits");
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSelectGame(itemInfo);
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e("LinkGamesPopupWindow", "unzip exception:" + e.toString());
                    // Any unzip or cast failure ends the invite the same way a download error
                    // does.
                    updateGameStatus("failed");
                    mLinkGameStatus = 0;
                    ToastUtils.showToast(mContext, "游戏加载异常，请等待对方重新发起");
                    dialog.dismiss();
                }
            }

            @Override
            public void onDownloadProgress(int i) {

            }
        });
    }

    @Override
    public void onMessageReceived(int type, Object data) {
        // Second channel for the same signals: a type 121212 message whose JSON maps the peer's
        // room id to a status code. Messages without that key are ignored, and an invite reads the
        // game id from id and the material id from gameId. For example, a value of -2 under the
        // peer's room id calls onRemoteCanceled.
        if (type == MessageCenter.MSG_TYPE_DEFAULT) {
            TLiveMsg message = (TLiveMsg) data;
            if (message.type == 121212) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(new String(message.data));
                    // setLinkInfo must have run first; without it this throws and the message is
                    // dropped.
                    if (jsonObject.containsKey(mConnectingModel.bRoomId)) {
                        int state = jsonObject.getIntValue(mConnectingModel.bRoomId);
                        switch (state) {
                            case 0:
                                onInvited(jsonObject.getString("id"), jsonObject.getIntValue("gameId"));
                                break;
                            case 1:
                                onRemoteAccepted();
                                break;
                            case -1:
                                onRemoteRejected();
                                break;
                            case -2:
                                onRemoteCanceled();
                                break;
                            case -3:
                                onRemoteFailed();
                                break;
                            case 2:
                                onRemoteEnd();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void run() {
        // Countdown tick: with mSeconds at 30 the first tick shows 29, and the thirtieth tick,
        // about 30 s after the invite, reaches 0, dismisses the dialog and reports reject.
        if (--mSeconds <= 0) {
            // Checked so a tick with no dialog ever built does nothing.
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
                updateGameStatus("reject");
                mLinkGameStatus = 0;
            }
        } else {
            if (mTvReject != null) {
                mTvReject.setText("拒绝（" + mSeconds + "s)");
                mTvReject.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void onRaceBizCallback(int state, String message) {
        // Reads the race engine's JSON state: gameover schedules the end step 5 s later, the first
        // start after a prepare schedules the fallback, and prepare re-arms that start.
        try {
            JSONObject jsonObject = JSONObject.parseObject(message);
            String situation = jsonObject.getString("state");
            if ("gameover".equals(situation)) {
                mHandler.sendEmptyMessageDelayed(1, 5000);
            } else if ("start".equals(situation) && !isGameStart) {
                isGameStart = true;
                // 自带时长超时处理
                int gameTime = jsonObject.getIntValue("game_time");
                if (gameTime > 0) {
                    // For example game_time 60 posts message 2 after (60 + 10) * 1000 = 70000 ms;
                    // a missing or zero game_time schedules no fallback.
                    mHandler.sendEmptyMessageDelayed(2, (gameTime + 10) * 1000);
                }
            } else if ("prepare".equals(situation)) {
                isGameStart = false;
            }
        } catch (Exception e) {
        }
    }
}
