/*
 * Coordinates a mini-game between two linked anchors with one integer state machine fed by four
 * inputs: local bus events, custom SEI frames from the peer's stream, server push messages, and
 * race callbacks from the applied material. The inviter creates a server game record and announces
 * it by SEI. The invitee confirms in a dialog, fetches the material list, downloads and unzips the
 * material if it is not cached, applies it and reports acceptance. Each status change is written
 * to the server first and echoed to the peer by SEI only on success. Delayed handler messages
 * close a round after gameover and act as a timeout after the announced game time.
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
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.android.librace.MediaChainEngine;
import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialCategoryListRequest;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialListRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.interactive.MaterialTypeResultModel;
import com.taobao.pelrerix_opensdk.midpush.MaterialType;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 连麦游戏PK管理器
 */
public class LinkGameManager implements EventObserver, MessageCenter.MessageListener, PelreRixMediaSDKEngine.OnRaceEventListener, LivePushInstance.IUserDefinedSeiListener, Runnable {

    private Context context;
    private LivePushControl liveInstance;
    private ConnectingModel connectingModel;
    private Handler handler;
    private MaterialDataResultModel.MaterialDataItemInfo currentMaterial;
    /**
     * Values 4 and 5 also occur: 4 means this side has sent end and waits for the peer's end, and
     * 5 means the peer ended first and the local end is still pending. Every nonzero value counts
     * as in game.
     */
    private int gameState = 0;//0:默认状态 1、发起者等待中 2、接受者等待中 3、游戏比赛中
    /**
     * Set from the create response on the inviter and from the invite payload on the invitee; sent
     * as id in every update request.
     */
    private String gameId;//游戏同步的id 双方保持一致
    /**
     * Seconds left before an unanswered invite is auto-rejected; reset to 30 for each invite and
     * lowered once per second by run().
     */
    private int countdownSeconds = 30;
    /**
     * Holds the value returned when a download is started; -1 before any.
     */
    private int downloadTaskId = -1;
    private Dialog inviteDialog;
    /**
     * Serves both as the reject control and as the view that hosts the one-second countdown posts.
     */
    private TextView rejectButton;
    /**
     * Decides whether update requests write createLiveGameStatus or otherPlayerGameStatus; true
     * after a successful create, false once an invite dialog is shown.
     */
    private boolean isCreator;//自己是否是发起者
    /**
     * Lets only the first race start of a round schedule a timeout; cleared again on prepare.
     */
    private boolean isGameStarted;

    /**
     * Must be set before a create request, an SEI send or a server message arrives, since each of
     * them reads the peer's room or user id from this model.
     */
    public void setConnectingModel(ConnectingModel connectingModel) {
        this.connectingModel = connectingModel;
    }

    /**
     * Registers on the event bus, as the push instance's SEI listener when one exists, and for
     * default-type server messages; release() undoes the bus and message registrations.
     */
    public LinkGameManager(Context context, LivePushControl liveInstance) {
        this.context = context;
        this.liveInstance = liveInstance;
        EventCenter.getInstance().registerObserver(this);
        if (liveInstance != null && liveInstance.getLivePushInstance() != null) {
            this.liveInstance.getLivePushInstance().setUserDefinedSeiListener(this);
        }
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_DEFAULT;
            }
        });
        // Built on the main looper, so delayed end and timeout work runs on the UI thread
        // alongside the dialog and SEI callbacks.
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Sent 5 s after the race reports gameover. From 3 this side ends first and waits
                // in 4 for the peer; from 5 the peer has already ended, so the game goes idle.
                if (msg.what == 1) {
                    if (gameState == 3) {//自己主动结束
                        sendUpdateGameStatus("end");
                        gameState = 4;
                    } else if (gameState == 5) {//被动结束,这是等5s后触发的
                        sendUpdateGameStatus("end");
                        gameState = 0;
                    }
                    // Runs whatever the state: layout 2 is restored for both push and preview and
                    // the material is cleared with an empty path.
                    JSONObject obj = new JSONObject();
                    obj.put("push_video_layout", 2);
                    obj.put("preview_video_layout", 2);
                    EventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", obj.toJSONString());
                    if (LinkGameManager.this.liveInstance != null && LinkGameManager.this.liveInstance.getLivePushInstance() != null) {
                        LinkGameManager.this.liveInstance.getLivePushInstance().setMaterial("");
                    }
                } else if (msg.what == 2) {//根据约定游戏时间主动就应该结束了
                    if (gameState == 4) {//游戏结束了
                        gameState = 0;
                    }
                }
            }
        };
    }

    /**
     * True in every nonzero state, including the end-waiting states 4 and 5.
     */
    public boolean isInGame() {
        return gameState != 0;
    }

    public void resetGameState() {
        gameState = 0;
    }

    /**
     * Removes both kinds of pending handler message, so no end request or layout reset fires after
     * release.
     */
    public void release() {
        EventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    //发送创建游戏记录请求
    private void sendCreateGameRequest() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.hector.anchor.live.game.create";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        HashMap<String, String> params = new HashMap<>();
        // The material tid is sent as gameId and the peer's room id as the other player; the
        // record id the server returns becomes the gameId both sides share.
        params.put("gameId", String.valueOf(currentMaterial.getTid()));
        params.put("gameScene", "bb");
        params.put("createLiveId", LiveDataHolder.getVideoInfo().liveId);
        params.put("otherPlayerId", connectingModel.bRoomId);
        tbRequest.paramMap = params;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse responseModel) {
                // The state only changes on a response with data; a success without data leaves
                // the state untouched and shows no popup.
                if (responseModel != null && responseModel.data != null) {
                    gameId = responseModel.data.getString("id");
                    sendGameSei("invite");
                    gameState = 1;
                    isCreator = true;
                    //显示游戏匹配弹窗
                    WaitingGamePopupWindow popupWindow = new WaitingGamePopupWindow(context);
                    popupWindow.setLinkInfo(connectingModel);
                    popupWindow.show();
                }
            }

            @Override
            public void onError(TBResponse error) {
                // Falls back to a fixed message when the error object is null; the state is not
                // changed.
                ToastUtils2.showToast(context, error != null ? error.errorMsg : "创建游戏失败");
            }
        }, tbRequest);
    }

    //发送更新游戏记录请求
    private void sendUpdateGameStatus(String status) {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.hector.anchor.live.game.update";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        HashMap<String, String> params1 = new HashMap<>();
        params1.put("id", gameId);
        // Maps the status word to the code the server stores: accept 1, reject -1, cancel -2,
        // failed -3, end 2, and anything else 0. onMessageReceived reads the same codes back, with
        // 0 meaning invite.
        int statusNum = 0;
        if ("accept".equals(status)) {
            statusNum = 1;
        } else if ("reject".equals(status)) {
            statusNum = -1;
        } else if ("cancel".equals(status)) {
            statusNum = -2;
        } else if ("failed".equals(status)) {
            statusNum = -3;
        } else if ("end".equals(status)) {
            statusNum = 2;
        }
        // Each side writes only its own field, so the inviter's updates go to createLiveGameStatus
        // and the invitee's to otherPlayerGameStatus.
        params1.put(isCreator ? "createLiveGameStatus" : "otherPlayerGameStatus", String.valueOf(statusNum));
        tbRequest.paramMap = params1;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse responseModel) {
                // The peer hears the status by SEI only after the server accepted it; callers
                // change local state right after the call without waiting for this result.
                sendGameSei(status);
            }

            @Override
            public void onError(TBResponse error) {
                ToastUtils2.showToast(context, error != null ? error.errorMsg : "更新游戏状态失败");
            }
        }, tbRequest);
    }

    @Override
    public void onEvent(String eventName, Object params) {
        if ("gardelix_anchor_link_game_start".equals(eventName)) {
            // The start event's payload must be the chosen material item; it is stored before the
            // create request reads its tid.
            currentMaterial = (MaterialDataResultModel.MaterialDataItemInfo) params;
            //发起游戏创建请求
            sendCreateGameRequest();
        } else if ("gardelix_anchor_link_game_local_cancel".equals(eventName)) {
            // Cancel resets to idle at once, regardless of whether the update succeeds.
            sendUpdateGameStatus("cancel");
            gameState = 0;
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_link_game_start","gardelix_anchor_link_game_local_cancel"};
    }

    /**
     * 向对方发送sei消息
     *
     * @param status 游戏状态 invite、accept、reject、failed、cancel、end
     */
    private void sendGameSei(String status) {
        try {
            // bizCode linkGame is what lets the peer's onUserDefinedSei accept the frame; the
            // material tid goes as a string and the frame is addressed to the peer's user id. Any
            // exception, such as one from a missing push instance, is dropped and no frame is
            // sent.
            JSONObject data = new JSONObject();
            data.put("bizCode", "linkGame");
            data.put("game_id", gameId);
            data.put("material_id", String.valueOf(currentMaterial.getTid()));
            data.put("status", status);
            liveInstance.getLivePushInstance().setCustomSei(connectingModel.bUserId, data.toJSONString(), false);
        } catch (Exception e) {
        }
    }

    /**
     * 收到邀请弹出确认弹窗
     */
    private void showInviteDialog(String gameId, int materialId) {
        // Ignored unless idle, so an invite that arrives while busy, or the same invite reaching
        // this side through both SEI and the server message, shows only one dialog. Only the tid
        // is known here; requestMaterialList later replaces this placeholder with the full item.
        if (gameState == 0) {//如果游戏不在等待状态
            currentMaterial = new MaterialDataResultModel.MaterialDataItemInfo();
            currentMaterial.setTid(materialId);
            this.gameId = gameId;
            countdownSeconds = 30;
            inviteDialog = new Dialog(context, R.style.talent_daren_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_confirm_link_game, null);
            view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting does not change the state yet: it stays 2 until the material is
                    // applied, or drops to 0 on any loading failure.
                    inviteDialog.dismiss();
                    requestMaterialCategories();
                    //埋点
                    Map<String, String> pointMap = new HashMap<>();
                    pointMap.put("materialId", String.valueOf(materialId));
                    UTTracker.sendButtonClickEventWithMap("Page_Trace_Anchor_Live", "LinkGame_Accept", pointMap);
                }
            });
            rejectButton = (TextView) view.findViewById(R.id.tv_reject);
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteDialog.dismiss();
                    sendUpdateGameStatus("reject");
                    gameState = 0;
                }
            });
            // Starts the countdown: run() ticks once per second on the reject button's view until
            // the count reaches 0 or the dialog is dismissed.
            rejectButton.postDelayed(this, 1000);
            inviteDialog.setContentView(view);
            inviteDialog.setCanceledOnTouchOutside(false);
            // Any dismissal stops further ticks, whether by a button, a remote cancel or the
            // timeout.
            inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (rejectButton != null) {
                        rejectButton.removeCallbacks(LinkGameManager.this);
                    }
                }
            });
            inviteDialog.show();
            gameState = 2;
            isCreator = false;
        }
    }

    private void handleAccept() {
        // Only the inviter in state 1 reacts. The material is applied and the layout switched only
        // when the stored material already has a local file path, but the state moves to 3 either
        // way; without an extend config the layout falls back to 2 for push and 1 for preview.
        if (gameState == 1) {//对方接受游戏邀请
            EventCenter.getInstance().postEvent("gardelix_anchor_link_game_remote_accept");
            if (currentMaterial != null && !TextUtils.isEmpty(currentMaterial.file) && liveInstance != null && liveInstance.getLivePushInstance() != null) {
                // Clears any end or timeout message left from an earlier round before the new
                // material starts.
                handler.removeCallbacksAndMessages(null);
                liveInstance.getLivePushInstance().setOnRaceEventListener(this);
                liveInstance.getLivePushInstance().setMaterial(currentMaterial.file);
                JSONObject obj = new JSONObject();
                obj.put("push_video_layout", currentMaterial.extend != null && currentMaterial.extend.config != null ? currentMaterial.extend.config.gameCombineLayout : 2);
                obj.put("preview_video_layout", currentMaterial.extend != null && currentMaterial.extend.config != null ? currentMaterial.extend.config.gamePreviewLayout : 1);
                EventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", obj.toJSONString());
            }
            gameState = 3;
        }
    }

    private void handleReject() {
        // Only a waiting inviter reacts; in any other state the reject is ignored.
        if (gameState == 1) {
            EventCenter.getInstance().postEvent("gardelix_anchor_link_game_remote_reject");
            ToastUtils2.showToast(context, "对方拒绝了游戏邀请");
            gameState = 0;
        }
    }

    private void handleCancel() {
        // Only the invitee in state 2 reacts; dismissing the dialog also stops the countdown
        // through its dismiss listener.
        if (gameState == 2) {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
            }
            ToastUtils2.showToast(context, "对方取消了游戏邀请");
            gameState = 0;
        }
    }

    private void handleFailed() {
        // The invitee reports failed when loading breaks; only an inviter still waiting in state 1
        // resets.
        if (gameState == 1) {
            ToastUtils2.showToast(context, "对方游戏异常，请尝试重新发起");
            gameState = 0;
        }
    }

    private void handleEnd() {
        // The peer's end cancels the game-time timeout. Example: if the peer ends while this side
        // is in 3, the state becomes 5, and message 1 from this side's own gameover later sends
        // end and goes idle; if this side already ended and sits in 4, the game goes idle at once.
        handler.removeMessages(2);
        if (gameState == 3) {//如果自己的游戏没有主动结束
            gameState = 5;//设置为延迟结束游戏状态
        } else if (gameState == 4) {//如果自己的游戏已经主动结束了、等待对方sei结束
            gameState = 0;//收到对方sei、则彻底结束游戏
        }
    }

    //业务层监听到自定义sei的回调
    @Override
    public void onUserDefinedSei(String seiData) {
        try {
            // Malformed JSON, a payload that is not an object, or a non-numeric material_id throws
            // here or below and is swallowed, so the frame is ignored; frames with any other
            // bizCode are skipped.
            JSONObject obj = (JSONObject) JSON.parse(seiData);
            if (obj == null) {
                return;
            }
            String bizCode = obj.getString("bizCode");
            if (!"linkGame".equals(bizCode)) {
                return;
            }
            String status = obj.getString("status");
            if ("invite".equals(status)) {
                showInviteDialog(obj.getString("game_id"), Integer.parseInt(obj.getString("material_id")));
            } else if ("accept".equals(status)) {
                handleAccept();
            } else if ("reject".equals(status)) {
                handleReject();
            } else if ("failed".equals(status)) {
                handleFailed();
            } else if ("cancel".equals(status)) {
                handleCancel();
            } else if ("end".equals(status)) {
                handleEnd();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取素材分类
     */
    private void requestMaterialCategories() {
        MaterialCategoryListRequest request = new MaterialCategoryListRequest();
        // Template id 132001 is used again for the list request. Only the first category returned
        // is used; an empty or absent list ends here with no further request and the state left at
        // 2.
        request.setTemplateId(132001L);
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse responseModel) {
                if (responseModel != null && responseModel.data != null) {
                    MaterialTypeResultModel materialTypeResultModel = responseModel.data.toJavaObject(MaterialTypeResultModel.class);
                    if (materialTypeResultModel != null && materialTypeResultModel.model != null && !materialTypeResultModel.model.isEmpty()) {
                        long categoryId = -1;
                        for (MaterialType itemInfo : materialTypeResultModel.model) {
                            categoryId = itemInfo.categoryId;
                            break;
                        }
                        //请求素材列表
                        requestMaterialList(categoryId);
                    }
                }
            }

            @Override
            public void onError(TBResponse error) {
                // The failure is written to the server, which then echoes failed to the peer by
                // SEI, and this side resets to idle.
                ToastUtils2.showToast(context, error != null ? error.errorMsg : "获取游戏列表失败");
                //发送失败sei
                sendUpdateGameStatus("failed");
                gameState = 0;
            }
        }, request);
    }

    /**
     * 获取素材列表
     *
     * @param categoryId 分类id
     */
    private void requestMaterialList(long categoryId) {
        MaterialListRequest request = new MaterialListRequest();
        request.setTemplateId(132001L);
        request.setCategoryId(categoryId);
        request.setVersion(MediaChainEngine.getVersion(1, 0));
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse responseModel) {
                // Looks for the item whose tid equals the invited one; the match replaces the
                // placeholder so applyMaterial gets the resource url and layout config. No match,
                // including an empty response, counts as failure.
                boolean isMatchId = false;
                if (responseModel != null && responseModel.data != null) {
                    MaterialDataResultModel materialDataResultModel = responseModel.data.toJavaObject(MaterialDataResultModel.class);
                    //判断是否有和id能对应上的游戏
                    if (materialDataResultModel != null && materialDataResultModel.model != null) {
                        for (MaterialDataResultModel.MaterialDataItemInfo itemInfo : materialDataResultModel.model) {
                            if (itemInfo.getTid() == currentMaterial.getTid()) {
                                currentMaterial = itemInfo;
                                isMatchId = true;
                                applyMaterial(itemInfo);
                                break;
                            }
                        }
                    }
                }
                if (!isMatchId) {
                    //发送失败sei
                    sendUpdateGameStatus("failed");
                    gameState = 0;
                }
            }

            @Override
            public void onError(TBResponse error) {
                ToastUtils2.showToast(context, error != null ? error.errorMsg : "获取游戏列表失败");
                //发送失败sei
                sendUpdateGameStatus("failed");
                gameState = 0;
            }
        }, request);
    }

    //应用素材
    private void applyMaterial(final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        //检查是否有本地缓存
        String localPath = FileHelper.getCacheDirPath(context) + File.separator + itemInfo.getResourceUrl().hashCode();
        // The cache folder is named after the hashCode of the resource url, so one url always maps
        // to one folder, and downloadMaterial unzips into exactly this path. Example: on the first
        // accept the folder is missing and a download starts; its finish callback calls this
        // method again, which now finds the folder and applies it.
        final String realDir = FileHelper.getRealDir(localPath);
        if (new File(realDir).exists()) {
            itemInfo.file = realDir;
            // Reports accept before switching locally; the inviter's handleAccept runs when the
            // SEI or server message reaches it.
            sendUpdateGameStatus("accept");
            // itemInfo is currentMaterial here, because requestMaterialList assigns it just before
            // the call, so the file set above is the one checked.
            if (currentMaterial != null && !TextUtils.isEmpty(currentMaterial.file) && liveInstance != null && liveInstance.getLivePushInstance() != null) {
                handler.removeCallbacksAndMessages(null);
                liveInstance.getLivePushInstance().setOnRaceEventListener(this);
                liveInstance.getLivePushInstance().setMaterial(currentMaterial.file);
            }
            gameState = 3;
            JSONObject obj = new JSONObject();
            obj.put("push_video_layout", itemInfo.extend != null && itemInfo.extend.config != null ? itemInfo.extend.config.gameCombineLayout : 2);
            obj.put("preview_video_layout", itemInfo.extend != null && itemInfo.extend.config != null ? itemInfo.extend.config.gamePreviewLayout : 1);
            EventCenter.getInstance().postEvent("gardelix_anchor_link_update_video_layout", obj.toJSONString());
        } else {
            downloadMaterial(itemInfo);
        }
    }

    //下载素材包
    private void downloadMaterial(final MaterialDataResultModel.MaterialDataItemInfo itemInfo) {
        // A loading dialog stays up until the download fails, the unzip fails or the material has
        // been applied.
        final Dialog dialog = new Dialog(context, R.style.talent_daren_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.tb_anchor_dialog_download_resource, null);
        dialog.setContentView(view);
        dialog.show();
        final String url = itemInfo.getResourceUrl();
        com.taobao.downloader.b_2.a().a(downloadTaskId);
        String startMessage = "getVideoMaterialContent:download url:" + url;
        downloadTaskId = com.taobao.downloader.b_2.a().a(url, "anchor", new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int percent) {

            }

            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String errorMsg) {
                String errorMessage = "getVideoMaterialContent:download url error:" + downloadUrl + ":" + errorCode + ":" + errorMsg;
                //发送失败sei
                sendUpdateGameStatus("failed");
                gameState = 0;
                ToastUtils2.showToast(context, "游戏加载异常，请等待对方重新发起");
                dialog.dismiss();
            }

            @Override
            public void onFinish(boolean success) {

            }

            @Override
            public void onDownloadFinish(String downloadUrl, String filePath) {
                String finishMessage = "getVideoMaterialContent:download url finish:" + filePath;
                try {
                    // Recomputes the same path as applyMaterial from the same url, so the re-entry
                    // finds the unzipped folder.
                    String targetPath = FileHelper.getCacheDirPath(context) + File.separator + url.hashCode();
                    String realDir = FileHelper.getRealDir(targetPath);
                    FileHelper.unzip(filePath, realDir);
                    if (new File(realDir).exists()) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                applyMaterial(itemInfo);
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("LinkGamesPopupWindow", "unzip exception:" + throwable.toString());
                    //发送失败sei
                    sendUpdateGameStatus("failed");
                    gameState = 0;
                    ToastUtils2.showToast(context, "游戏加载异常，请等待对方重新发起");
                    dialog.dismiss();
                }
            }
        });

    }

    //收到消息
    @Override
    public void onMessageReceived(int type, Object message) {
        // Server-pushed copy of the status codes that sendUpdateGameStatus stores, carried in
        // messages of type 121212. The JSON is keyed by connectingModel.bRoomId; for an invite, id
        // is the game record and gameId is the material tid, matching what sendCreateGameRequest
        // sent. Parse errors and a missing model are swallowed.
        if (type == MessageCenter.MSG_TYPE_DEFAULT) {
            TLiveMsg msg = (TLiveMsg) message;
            if (msg.type == 121212) {
                try {
                    JSONObject obj = JSONObject.parseObject(new String(msg.data));
                    if (obj.containsKey(connectingModel.bRoomId)) {
                        int status = obj.getIntValue(connectingModel.bRoomId);
                        switch (status) {
                            case 0:
                                //接收到游戏邀请
                                showInviteDialog(obj.getString("id"), obj.getIntValue("gameId"));
                                break;
                            case 1:
                                //游戏被接受
                                handleAccept();
                                break;
                            case -1:
                                //游戏被拒绝
                                handleReject();
                                break;
                            case -2:
                                //游戏被取消
                                handleCancel();
                                break;
                            case -3:
                                //游戏失败
                                handleFailed();
                                break;
                            case 2:
                                //游戏结束（上报游戏被结束）
                                handleEnd();
                                break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    //定时器
    @Override
    public void run() {
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            if (inviteDialog != null) {
                inviteDialog.dismiss();
                //发送拒绝sei
                sendUpdateGameStatus("reject");
                gameState = 0;
            }
            return;
        }
        // Only one tick is kept in flight, and the dismiss listener removes it.
        if (rejectButton != null) {
            rejectButton.setText("拒绝（" + countdownSeconds + "s)");
            rejectButton.postDelayed(this, 1000);
        }
    }

    @Override
    public void onRaceBizCallback(int i, String data) {
        try {
            JSONObject obj = JSONObject.parseObject(data);
            String state = obj.getString("state");
            // gameover is the usual end of a round: message 1 follows 5 s later, and handleEnd and
            // the handler decide which side sends end first.
            if ("gameover".equals(state)) {
                handler.sendEmptyMessageDelayed(1, 5 * 1000);
            } else if ("start".equals(state) && !isGameStarted) {
                isGameStarted = true;
                //在game_time基础上再多等10s后检查游戏是否已结束
                int gameTimeSecond = obj.getIntValue("game_time");
                // Example: game_time 60 posts message 2 after 70000 ms; a missing value reads as 0
                // through getIntValue, and like any nonpositive value it schedules no timeout.
                if (gameTimeSecond > 0) {
                    gameTimeSecond = gameTimeSecond + 10;
                    handler.sendEmptyMessageDelayed(2, gameTimeSecond * 1000);
                }
            } else if ("prepare".equals(state)) {
                // Re-arms the start guard so the next round schedules its own timeout.
                isGameStarted = false;
            }
        } catch (Exception e) {

        }
    }
}
