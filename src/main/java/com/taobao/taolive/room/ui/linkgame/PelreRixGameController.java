/*
 * Runs a camera game inside a media engine view and reports its lifecycle and score to a listener.
 * prepareGame finds the game material in a cache directory named after the resource URL's hash; if
 * the directory is absent, it downloads and unzips the material, then checks again. startGame
 * hands that directory to the engine, either at once or as soon as preparation finishes. Engine
 * callbacks arm a timeout when the game starts and post the score when it ends; a main-looper
 * handler turns either outcome into a "gameOver" update and a score upload through
 * LinkGameBusiness. The upload's network callbacks report success or failure back to the listener.
 */
package com.taobao.taolive.room.ui.linkgame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.room.business.linkgame.LinkGameBusiness;
import com.taobao.taolive.room.business.linkgame.MaterialListResponseData;
import com.taobao.taolive.room.business.linkgame.UploadGameScoreRequest;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.linkgame.render.TBLSConfig;
import com.taobao.taolive.room.ui.linkgame.render.PelreRixMediaSDKEngine;
import com.taobao.taolive.room.ui.linkgame.render.PelreRixMediaSDKEngineImpl;
import com.taobao.taolive.room.utils.FileUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.DownLoadListener;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.stability.XJSON;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PelreRixGameController implements PelreRixMediaSDKEngineImpl.OnRaceEventListener, INetworkListener {
    private static final String TAG = "PelreRixGameController";

    /**
     * Handler message codes: MSG_GAME_END carries the engine's score in arg1, while
     * MSG_GAME_TIME_OUT is the delayed fallback that reports a score of 0.
     */
    private static final int MSG_GAME_END = 1;
    private static final int MSG_GAME_TIME_OUT = 2;

    /**
     * States kept in mGameStatus. prepareGame moves IDLE to PREPARING, and a found cache directory
     * moves it to PREPARED. onStartGame moves it to STARTED. stopGame, a download error or an
     * unzip failure sets it back to IDLE.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PREPARING = 1;
    private static final int STATUS_PREPARED = 2;
    private static final int STATUS_STARTED = 3;

    /**
     * Status strings sent here are "gameStart", "gameOver" and "gameFail"; onReportGameResult
     * tells whether the score upload succeeded.
     */
    interface IGameControllerListener {
        void onGameStatusUpdate(String status, String gameId, int mGameScore, String failReason);
        void onReportGameResult(String gameId, boolean success);
    }
    private Context mContext;
    private IGameControllerListener mListener;

    private RelativeLayout mRootView;
    private PelreRixMediaSDKEngine mPelreRixMediaSDKEngine;
    private Handler mHandler;

    private int mGameStatus = STATUS_IDLE;
    /**
     * Id returned by the download adapter for the latest request, cancelled before the next one is
     * issued; -1 until a download starts.
     */
    private int mLastDownloadId = -1;
    private String mGameId;
    private String mLiveId;
    /**
     * Holds the resource URL from prepareGame and, once the cache directory exists, its path in
     * file, which onStartGame gives to the engine.
     */
    private MaterialListResponseData.MaterialDataItemInfo mMaterialInfo;
    /**
     * Set when startGame arrives during PREPARING, so onPrepareGame starts the game the moment the
     * material is ready.
     */
    private boolean mStartOnPrepared;
    private  LinkGameBusiness mLinkGameBusiness;

    /**
     * The view, engine, handler and business object are all built here, so every later method can
     * rely on them existing.
     */
    public PelreRixGameController(Context context, IGameControllerListener listener) {
        mContext = context;
        mListener = listener;
        initView();
        initRace();
    }

    private void initView() {
        mRootView = new RelativeLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(layoutParams);
    }

    /**
     * The engine uses high-definition video and prefers the front camera. The handler is bound to
     * the main looper, so score reporting and upload run on the main thread whichever thread the
     * engine callback comes from.
     */
    private void initRace() {
        TBLSConfig.Builder builder = new TBLSConfig.Builder();
        builder.setVideoDefinition(TBLSConfig.VideoDefinition.HighDefinition);
        builder.setPreferFrontCamera(true);
        mPelreRixMediaSDKEngine = PelreRixMediaSDKEngine.create(mContext, builder.build(), null, null, null);
        mPelreRixMediaSDKEngine.setOnRaceEventListener(this);

        mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    case MSG_GAME_END:
                        if(mListener != null) {
                            // The score reaches the handler through arg1, set in
                            // onRaceBizCallback. The listener is told first; then the score is
                            // stored and uploaded.
                            mListener.onGameStatusUpdate("gameOver", mGameId, msg.arg1, "");
                        }
                        uploadGameScore(msg.arg1);
                        break;
                    case MSG_GAME_TIME_OUT:
                        if(mListener != null) {
                            mListener.onGameStatusUpdate("gameOver", mGameId, 0, "");
                        }
                        uploadGameScore(0);
                        break;
                }
            }
        };

        mLinkGameBusiness = new LinkGameBusiness(this);
    }

    /**
     * Parses the engine's JSON payload. "gameover" cancels any pending timeout and posts the
     * score; "start" arms the timeout. Unparseable data and other states are ignored.
     */
    @Override
    public void onRaceBizCallback(int startStators, String datas) {
        JSONObject dataObject = XJSON.parseObject(datas);
        if (dataObject != null) {
            String state = dataObject.getString("state");
            if ("gameover".equals(state)) {
                mHandler.removeMessages(MSG_GAME_TIME_OUT);
                Message msg = Message.obtain(mHandler, MSG_GAME_END);
                msg.arg1 = dataObject.getIntValue("score");
                mHandler.sendMessage(msg);
            } else if ("start".equals(state)) {
                int timeOut = dataObject.getIntValue("game_time");
                // fastjson's getIntValue yields 0 for a missing key, so an absent or non-positive
                // game_time arms no timeout. Otherwise the timeout allows 10 seconds more than the
                // game time, in milliseconds: a game_time of 60 gives (60 + 10) * 1000 = 70000 ms.
                if (timeOut > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_GAME_TIME_OUT, (timeOut + 10) * 1000);
                }
            }
        }
    }

    /**
     * Only the score upload is sent through mLinkGameBusiness, so any success here is reported as
     * the upload result for the current mGameId.
     */
    @Override
    public void onSuccess(int reqType, NetResponse response, NetBaseOutDo result, Object extraData) {
        if(mListener != null) {
            mListener.onReportGameResult(mGameId, true);
        }
    }

    @Override
    public void onError(int reqType, NetResponse error, Object extraData) {
        if(mListener != null) {
            mListener.onReportGameResult(mGameId, false);
        }
    }

    /**
     * System errors are reported the same way as ordinary request failures.
     */
    @Override
    public void onSystemError(int reqType, NetResponse error, Object extraData) {
        onError(reqType, error, extraData);
    }

    /**
     * The engine is told it is entering the background before the preview stops; onResume does the
     * reverse, restarting the preview in mRootView and then signalling the foreground.
     */
    public void onPause() {
        if (mPelreRixMediaSDKEngine != null) {
            mPelreRixMediaSDKEngine.setRaceEnvVar("EnterBackgroud");
            mPelreRixMediaSDKEngine.stopPreview();
        }
    }

    public void onResume() {
        if (mPelreRixMediaSDKEngine != null) {
            mPelreRixMediaSDKEngine.startPreview(mRootView);
            mPelreRixMediaSDKEngine.setRaceEnvVar("EnterForeground");
        }
    }

    /**
     * Pending end and timeout messages are cleared first, so neither can report or upload after
     * the engine is torn down.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPelreRixMediaSDKEngine != null) {
            mPelreRixMediaSDKEngine.stopPreview();
            mPelreRixMediaSDKEngine.deInit();
        }
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    public void startPreview() {
        if (mPelreRixMediaSDKEngine != null) {
            mPelreRixMediaSDKEngine.startPreview(mRootView);
        }
    }

    public void stopPreview() {
        if (mPelreRixMediaSDKEngine != null) {
            mPelreRixMediaSDKEngine.stopPreview();
        }
    }

    /**
     * Acts only in PREPARING, where it defers the start, or PREPARED, where it starts at once. In
     * IDLE or STARTED it does nothing, so prepareGame must be called first.
     */
    public void startGame() {
        if (mGameStatus == STATUS_PREPARING) {
            mStartOnPrepared = true;
        } else if (mGameStatus == STATUS_PREPARED) {
            onStartGame();
        }
    }

    private void onStartGame() {
        // If any check fails, the status stays PREPARED and no event is sent; a material with an
        // empty file path never starts.
        if (mGameStatus == STATUS_PREPARED && mPelreRixMediaSDKEngine != null && mMaterialInfo != null && !TextUtils.isEmpty(mMaterialInfo.file)) {
            mGameStatus = STATUS_STARTED;
            mPelreRixMediaSDKEngine.setMaterial(mMaterialInfo.file);
            if(mListener != null) {
                mListener.onGameStatusUpdate("gameStart", mGameId, 0, "");
            }
        }
    }

    /**
     * Only a started game can be stopped. The timeout is cancelled and the engine's material is
     * cleared with an empty path.
     */
    public void stopGame() {
        if (mGameStatus == STATUS_STARTED) {
            mGameStatus = STATUS_IDLE;
            mHandler.removeMessages(MSG_GAME_TIME_OUT);
            if (mPelreRixMediaSDKEngine != null) {
                mPelreRixMediaSDKEngine.setMaterial("");
            }
        }
    }

    /**
     * Ignored unless the status is IDLE, so a second prepare during preparation or play has no
     * effect. It resets the deferred-start flag and replaces the material info with a new one that
     * holds only the URL.
     */
    public void prepareGame(String gameId, String liveId, String resourceUrl) {
        if (mGameStatus == STATUS_IDLE) {
            mStartOnPrepared = false;
            mGameStatus = STATUS_PREPARING;
            mGameId = gameId;
            mLiveId = liveId;
            mMaterialInfo = new MaterialListResponseData.MaterialDataItemInfo();
            mMaterialInfo.resourceUrl = resourceUrl;

            onPrepareGame(mMaterialInfo);
        }
    }

    private void onPrepareGame(MaterialListResponseData.MaterialDataItemInfo itemInfo) {
        // The path is the app cache directory plus the resource URL's hashCode, so the same URL
        // always maps to the same directory; the hash may be negative, for example ".../-1234". An
        // existing directory counts as prepared with no download.
        String cacheFile = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + itemInfo.resourceUrl.hashCode());
        if (new File(cacheFile).exists()) {
            itemInfo.file = cacheFile;
            mGameStatus = STATUS_PREPARED;
            if (mStartOnPrepared) {
                onStartGame();
            }
        } else {
            // On a successful unzip, the download callback calls onPrepareGame again, and this
            // time it finds the directory.
            getVideoMaterialContent(itemInfo);
        }
    }

    private void getVideoMaterialContent(final MaterialListResponseData.MaterialDataItemInfo itemInfo) {
        final String downloadUrl = itemInfo.resourceUrl;

        // Cancels the download started by the previous call before issuing a new one; on the first
        // call the id passed is -1.
        TLiveAdapter.getInstance().getDownloadAdapter().cancel(mLastDownloadId);

        String log = "getVideoMaterialContent:download url:" + downloadUrl;

        // The request holds a one-item downloadList with the URL, plus a downloadParam map with
        // bizId and useCache.
        Map<String, Object> downloadParams = new HashMap<>();
        downloadParams.put("bizId", "my3dZone");
        downloadParams.put("useCache", true);

        JSONArray downloadList = new JSONArray();

        JSONObject downloadItem = new JSONObject();
        downloadItem.put("url", downloadUrl);
        downloadList.add(downloadItem);

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("downloadList", downloadList);
        requestParams.put("downloadParam", downloadParams);

        mLastDownloadId = TLiveAdapter.getInstance().getDownloadAdapter().downLoad(requestParams, new DownLoadListener() {
            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onFinish(boolean b) {
            }

            @Override
            public void onDownloadError(String s, int i, String s1) {
                String fail = "getVideoMaterialContent:download url error:" + s + ":" + i + ":" + s1;
                // Returning to IDLE lets prepareGame be called again after a failed download; the
                // host gets "gameFail" with a fixed failure reason.
                mGameStatus = STATUS_IDLE;
                if(mListener != null) {
                    mListener.onGameStatusUpdate("gameFail", mGameId, 0, "素材下载失败");
                }
            }

            @Override
            public void onDownloadFinish(String s, String s1) {
                String log = "getVideoMaterialContent:download url finish:" + s1;

                try {
                    // This must build the same path as onPrepareGame, or the re-check would never
                    // find the unzipped material and preparation would never end. s1 is used as
                    // the path of the downloaded archive.
                    String resDir = FileUtils.getCacheFile(mContext) + File.separator + downloadUrl.hashCode();
                    resDir = FileUtils.checkDirectoryPath(resDir);
                    FileUtils.unZipFolder(s1, resDir);

                    File file = new File(resDir);
                    // onPrepareGame runs again on the UI thread through the context cast to
                    // Activity. If the directory still does not exist after unzipping, nothing is
                    // reported and the status stays PREPARING.
                    if (file.exists()) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPrepareGame(itemInfo);
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();

                    Log.e(TAG, "unzip exception:" + throwable.toString());
                    // Any unzip failure resets to IDLE and sends the same "gameFail" update as a
                    // download error.
                    mGameStatus = STATUS_IDLE;
                    if(mListener != null) {
                        mListener.onGameStatusUpdate("gameFail", mGameId, 0, "素材下载失败");
                    }
                }
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {
            }
        });
    }

    /**
     * The score is stored in PelreRixGlobals under the game id, where the plugin's gmPlayScore
     * reads it back, before the upload starts. The live id comes from the global video info, and
     * the outcome arrives in onSuccess or onError.
     */
    private void uploadGameScore(int score) {
        PelreRixGlobals.putGameScore(mGameId, score);
        final UploadGameScoreRequest request = new UploadGameScoreRequest();
        request.gameId = mGameId;
        request.liveId = PelreRixGlobals.getVideoInfo().liveId;
        request.score = score;
        mLinkGameBusiness.uploadGameScore(request);
    }

}
