/*
 * Polls stage group data for one live room at a repeating interval, either through an mtop
 * business call or a plain HTTP GET against a configured base URL, chosen by a config value read
 * in start. Both paths post a MSG_CDN_RESULT message to a Handler, and handleMessage drops results
 * for any other live id and republishes refreshed data on the event bus. The same handler drives
 * the loop: each MSG_CDN_CIRCLE message fires one request and schedules the next after mDelayTime,
 * until reset removes all pending messages. Failures on either path go to cdnFailed.
 */
package com.taobao.taolive.room.business.stagegroup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 梯子分组数据管理 -- 按配置通过 mtop 或 cdn 轮询分组数据
 */
public class StageGroupDataManager implements Handler.Callback, INetworkListener {
    private Network network;
    private PollGroupActivityLiveBusiness mPollGroupActivityLiveBusiness;
    private Context mContext;
    private static final int MSG_CDN_RESULT = 10001;
    /**
     * Paces both the mtop and the cdn loops, despite its name.
     */
    private static final int MSG_CDN_CIRCLE = 100000;
    //cdn轮询间隔 5秒
    private static final int TIME_CDN_CIRCLE = 5 * 1000;
    /**
     * Current poll interval in ms; it starts from config and is replaced by the server's delay
     * whenever a refreshed result arrives.
     */
    private int mDelayTime;
    private Handler mHandler;
    private static final String DEFAULT_CDN_URL = "http://live-interact.example/groupBuy/common/";
    private String url = "";
    private String mLiveId;
    private String mStepGrouponReqType;
    /**
     * In-flight CDN request, cancelled before the next one is sent and on reset, so at most one is
     * outstanding.
     */
    private Future<Response> future;

    public StageGroupDataManager(Context context) {
        mContext = context;
        // The config interval is in seconds, so it is scaled here; 3 gives 3000 ms, while 0 or
        // less falls through getCDNDelayTime to the 5000 ms default.
        mDelayTime = getCDNDelayTime(TaoLiveConfig.getStageGroupCdnLoopInterval() * 1000);
        initCdn();
        // new Handler(this) binds to the calling thread's Looper, so the manager must be built on
        // a thread that has one.
        initHandler();
    }

    public void start(String liveId) {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        // A repeated start for the room already being polled is ignored, keeping the running loop
        // and its interval.
        if (liveId.equals(mLiveId)) {
            return;
        }
        if (!TaoLiveConfig.enableStepGroupon()) {
            return;
        }
        url = TaoLiveConfig.getStageGroupCdnUrl();
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_CDN_URL;
        }
        // reset stops any previous loop and request and clears mLiveId, so it must run before the
        // new id is stored.
        reset();
        mLiveId = liveId;

        // Only "mtop" or "cdn" starts a loop; any other value leaves the manager idle after reset.
        mStepGrouponReqType=TaoLiveConfig.getStepGrouponReqType();
        if ("mtop".equals(mStepGrouponReqType)) {
            // The first request goes out at once; later ones come from MSG_CDN_CIRCLE.
            exeMTOPRequest();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_CDN_CIRCLE, mDelayTime);
            }
        } else if ("cdn".equals(mStepGrouponReqType)) {
            exeCdnRequest();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_CDN_CIRCLE, mDelayTime);
            }
        }
    }

    /**
     * Intervals of at least 1000 ms are used as given; smaller ones fall back to the config
     * interval in seconds, then to TIME_CDN_CIRCLE. For example, a delay of 800 with config 2
     * gives 2000, and with config 0 it gives 5000.
     */
    private int getCDNDelayTime(int delayTime) {
        if (delayTime >= 1000) {
            return delayTime;
        }
        int loopTime = TaoLiveConfig.getStageGroupCdnLoopInterval();
        if (loopTime > 0) {
            return loopTime * 1000;
        }

        return TIME_CDN_CIRCLE;
    }

    private void initCdn() {
        network = new DegradableNetwork(mContext);
    }

    /**
     * The business object is created once and reused; it reports back through this manager's
     * INetworkListener methods.
     */
    private void exeMTOPRequest() {
        if (mPollGroupActivityLiveBusiness == null) {
            mPollGroupActivityLiveBusiness = new PollGroupActivityLiveBusiness(StageGroupDataManager.this);
        }
        mPollGroupActivityLiveBusiness.pollGroupActivityLive(mLiveId);
    }

    private void exeCdnRequest() {
        if (future != null) {
            future.cancel(true);
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mLiveId)) {
            return;
        }
        // The live id is appended directly, so the base URL must carry its own trailing separator.
        String cdnUrl = url + mLiveId;
        Request request = new RequestImpl(cdnUrl);
        request.setMethod("GET");
        request.setCharset("UTF-8");
        request.setFollowRedirects(false);
        // No retry: a missed poll is simply replaced by the next one.
        request.setRetryTime(0);
        // Timeouts sit 400 ms under the poll interval so a request gives up before the next is
        // due; 5000 ms gives 4600.
        request.setConnectTimeout(mDelayTime - 400);
        request.setReadTimeout(mDelayTime - 400);
        if (network != null) {
            // A fresh NetCallback per request gives each response its own buffer.
            future = network.asyncSend(request, null, null, new NetCallback());
        }
    }

    private void initHandler() {
        mHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CDN_RESULT:
                if (msg.obj instanceof StageCDNData) {
                    StageCDNData stageCDNData = (StageCDNData) msg.obj;
                    //liveid和当前的liveid不同则不刷数据
                    if (TextUtils.isEmpty(mLiveId) || !mLiveId.equals(stageCDNData.liveId + "")) {
                        return false;
                    }
                    // Non-refresh results change nothing; refreshed ones set the interval used
                    // from the next reschedule onward and publish the data.
                    if (stageCDNData.refresh) {
                        // delay is cast to int before the 1000 ms check.
                        mDelayTime = getCDNDelayTime((int)stageCDNData.delay);
                        EventBus2.getInstance().postEvent("om.taobao.taolive.room.stage.group.cdn.data", (StageCDNData) msg.obj);
                    }
                }
                break;
            case MSG_CDN_CIRCLE:
                // Each tick sends one request and queues the next tick, forming the loop that
                // reset breaks by removing all messages.
                if ("mtop".equals(mStepGrouponReqType)) {
                    exeMTOPRequest();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_CDN_CIRCLE, mDelayTime);
                    }
                } else if ("cdn".equals(mStepGrouponReqType)) {
                    exeCdnRequest();
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_CDN_CIRCLE, mDelayTime);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**********************************begin 数据返回，mtop，cdn都走这个*************************************************/

    private class NetCallback implements NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener {
        /**
         * Collects the body chunks of one response; the first chunk sizes the buffer from the
         * reported total length.
         */
        ByteArrayOutputStream bos;

        @Override
        public boolean onResponseCode(int i, Map<String, List<String>> map, Object o) {
            return false;
        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent part, Object o) {
            if (part != null && part.getSize() > 0) {
                if (bos == null) {
                    bos = new ByteArrayOutputStream(part.getTotal());
                }
                bos.write(part.getBytedata(), 0, part.getSize());
            }
        }

        @Override
        public void onFinished(NetworkEvent.FinishEvent response, Object o) {
            // A missing finish event counts as code 0 and is reported as a failure.
            int retCode = 0;
            if (response != null) {
                retCode = response.getHttpCode();
            }
            String retCodeStr = String.valueOf(retCode);
            // Only HTTP 200 with a body is parsed; other codes, empty bodies, null parse results
            // and parse exceptions all fall through to cdnFailed.
            if (retCode == 200 && bos != null) {
                try {
                    String dataStr = bos.toString();
                    bos.close();
                    StageCDNData stageCDNData = JSON.parseObject(dataStr, StageCDNData.class);
                    if (stageCDNData != null) {
                        Message msg = new Message();
                        msg.what = MSG_CDN_RESULT;
                        msg.obj = stageCDNData;
                        // Handing the data to the Handler makes result handling run on the
                        // handler's thread rather than inside this callback.
                        mHandler.sendMessage(msg);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retCodeStr = e.toString();
                } finally {
                    // The buffer is dropped whatever the outcome, so the close below only runs for
                    // responses that were not parsed.
                    bos = null;
                }
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                bos = null;
            }

            cdnFailed(retCodeStr, "cdn");
        }
    }

    private void reset() {
        // Clearing mLiveId makes in-flight results fail the live id check, and removing all
        // handler messages stops the loop and any queued results.
        mLiveId = "";
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    public void onDestroy() {
        reset();
        // With network null, later CDN requests are skipped by the null check in exeCdnRequest.
        network = null;
    }

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object requestContext) {
        // Non-null mtop data is posted as MSG_CDN_RESULT so it passes the same live id and refresh
        // checks as CDN data; null data is ignored without reporting.
        if (baseOutDo instanceof MtopMediaplatformLivePollGroupActivityLiveResponse) {
            MtopMediaplatformLivePollGroupActivityLiveResponse outDo = (MtopMediaplatformLivePollGroupActivityLiveResponse) baseOutDo;
            StageCDNData stageCDNData = outDo.getData();
            if (stageCDNData == null) {
                return;
            }
            Message msg = new Message();
            msg.what = MSG_CDN_RESULT;
            msg.obj = stageCDNData;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(int requestType, NetResponse response, Object requestContext) {
        // The failure is reported with the server ret code, or the callback name when there is no
        // response.
        if (response != null) {
            cdnFailed(response.getRetCode(), "mtop");
        } else {
            cdnFailed("onError", "mtop");
        }
    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object requestContext) {
        if (response != null) {
            cdnFailed(response.getRetCode(), "mtop");
        } else {
            cdnFailed("onSystemError", "mtop");
        }
    }

    private void cdnFailed(String retCodeStr, String type) {
        // Records a tracking event carrying the error code and which transport failed.
        TrackUtils.trackBtnWithExtras("stageCdnFail", "errorCode=" + retCodeStr, "type=" + type);
    }

    /**********************************end 数据返回*************************************************/
}
