/*
 * Sends three kinds of remote layout requests through one shared instance: a bulk sync keyed by a
 * group map, a lookup for a single card, and a preview lookup. The sync and single-card paths
 * build a request object and wrap it with CMRemoteBusiness. They re-post each success or error
 * onto a thread pool before calling the caller's IRemoteListener, and log anything the callback
 * throws. The single-card path also keeps a set of card ids in flight, shared across all calls and
 * locked on itself, so a second request for the same id is dropped until the first one finishes.
 * The preview path instead runs on AliThreadPool, checks connectivity, and maps the NetService
 * result to DataLoadEvent values on a MtopModelLoadDataCallBack.
 */
package com.taobao.unit.center.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.MtopApi;
import com.taobao.message.zhouyi.mvvm.support.net.MtopResponseData;
import com.taobao.message.zhouyi.mvvm.support.net.NetDataListener;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.unit.center.mtop.info.MtopTaobaoAlimpBentleyLayoutInfoRequest;
import com.taobao.unit.center.mtop.info.MtopTaobaoAlimpBentleyLayoutInfoResponse;
import com.taobao.unit.center.mtop.sync.MtopTaobaoAlimpBentleyLayoutSyncRequest;
import com.taobao.unit.center.mtop.sync.MtopTaobaoAlimpBentleyLayoutSyncResponse;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TBUnitCenterBusiness {
    /**
     * 日志标签
     */
    private static final String TAG = "TBUnitCenterBusiness";
    /**
     * 实例
     */
    private final static TBUnitCenterBusiness instance = new TBUnitCenterBusiness();
    /**
     * 请求中的cardId集合
     */
    private Set<String> taskSet = new HashSet<>();
    
    /**
     * 内部日志
     */
    private IUnitCenterLog unitCenterLog = new IUnitCenterLog() {
        @Override
        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
        
        @Override
        public void e(String tag, Throwable e) {
            // The throwable itself is passed, so its stack trace is logged and not only its
            // message.
            Log.e(tag, e.getMessage(), e);
        }
    };
    
    /**
     * 禁止外部初始化
     */
    private TBUnitCenterBusiness() {
    }
    
    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static TBUnitCenterBusiness getInstance() {
        // The instance is created eagerly when the class loads, so every caller shares the same
        // taskSet and the same logger.
        return instance;
    }
    
    /**
     * 设置日志
     * 
     * @param unitCenterLog 日志
     */
    public void setUnitCenterLog(IUnitCenterLog unitCenterLog) {
        // A null logger is ignored and the current one is kept, so unitCenterLog is never null
        // when the callbacks use it.
        if (unitCenterLog == null) {
            return;
        }
        this.unitCenterLog = unitCenterLog;
    }
    
    /**
     * 请求组件中心排期表所有组件信息
     * 
     * @param groups 分组
     * @param callback 回调
     */
    public void requestUnitCenterLayoutSync(Map<String, Long> groups,
            String nameSpace, int sdkVer, final IRemoteListener callback) {
        String groupsStr = null;
        try {
            // 转换成json串
            JSONObject json = new JSONObject();
            // groups must be non-null: a null map throws here, the Throwable is logged, and the
            // method returns without sending anything or calling the callback. For example, a map
            // of "a" to 1L becomes {"a":1}.
            for (Map.Entry<String, Long> entry : groups.entrySet()) {
                if (entry != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            groupsStr = json.toJSONString();
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
            return;
        }
        // An empty map still serializes to "{}", which is not empty, so that request is still
        // sent; this check only stops a null or empty string.
        if (TextUtils.isEmpty(groupsStr)) {// 不需要请求
            return;
        }
        final MtopTaobaoAlimpBentleyLayoutSyncRequest request = new MtopTaobaoAlimpBentleyLayoutSyncRequest();
        request.setGroups(groupsStr);
        request.setNameSpace(nameSpace);
        request.setSdkVer(sdkVer);
        RemoteBusiness remote = CMRemoteBusiness.build(AppUtil.getApplication(), request, AppUtil.getTTID());
        // The listener is registered before startRequest, so both outcomes reach the wrapper
        // below.
        remote.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(final int requestType, final MtopResponse mtopResponse, final BaseOutDo baseOutDo,
                    final Object context) {
                // The caller's callback runs on a pool thread, not on the thread that delivered
                // the response. A null callback means the result is silently dropped, and an
                // exception from the callback is caught and logged rather than propagated.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            try {
                                callback.onSuccess(requestType, mtopResponse, baseOutDo, context);
                            } catch (Throwable throwable) {
                                unitCenterLog.e("BaseRunnable", throwable);
                            }
                        }
                    }
                });
            }
            
            @Override
            public void onError(final int requestType, final MtopResponse mtopResponse, final Object context) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            try {
                                callback.onError(requestType, mtopResponse, context);
                            } catch (Throwable throwable) {
                                unitCenterLog.e("BaseRunnable", throwable);
                            }
                        }
                    }
                });
            }
        });
        remote.startRequest(MtopTaobaoAlimpBentleyLayoutSyncResponse.class);
    }

    /**
     * 请求某个组件信息
     *
     * @param cardId 卡片id
     * @param version 版本号
     * @param callback 回调
     */
    public void requestUnitCenterLayoutInfo(final String cardId, String version, final IRemoteListener callback) {
        // A null or empty cardId is logged and dropped, and no callback is called.
        if (TextUtils.isEmpty(cardId)) {
            unitCenterLog.e(TAG, "requestUnitCenterLayoutInfo() 空cardId");
            return;
        }
        // The check and the add happen under one lock, so two threads asking for the same cardId
        // cannot both pass. The later caller gets only a log line and never gets a callback.
        synchronized (taskSet) {
            if (taskSet.contains(cardId)) {
                unitCenterLog.e(TAG, "requestUnitCenterLayoutInfo() 重复cardId=" + cardId);
                return;
            }
            taskSet.add(cardId);
        }
        unitCenterLog.e(TAG, "requestUnitCenterLayoutInfo() called with: cardId = [" + cardId + "], version = [" + version + "], callback = [" + callback + "]");
        final MtopTaobaoAlimpBentleyLayoutInfoRequest request = new MtopTaobaoAlimpBentleyLayoutInfoRequest();
        request.setCardId(cardId);
        // The version is sent only when it is non-empty; otherwise the request's version field
        // stays null.
        if (!TextUtils.isEmpty(version)) {
            request.setVersion(version);
        }
        RemoteBusiness remote = CMRemoteBusiness.build(AppUtil.getApplication(), request, AppUtil.getTTID());
        remote.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(final int requestType, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object context) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            try {
                                callback.onSuccess(requestType, mtopResponse, baseOutDo, context);
                            } catch (Throwable throwable) {
                                unitCenterLog.e("BaseRunnable", throwable);
                            }
                        }
                        // The id is released only after the callback returns or throws. A request
                        // for the same cardId made from inside the callback is therefore still
                        // rejected as a duplicate.
                        synchronized (taskSet) {
                            taskSet.remove(cardId);
                        }
                    }
                });
            }
            
            @Override
            public void onError(final int requestType, final MtopResponse mtopResponse, final Object context) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            try {
                                callback.onError(requestType, mtopResponse, context);
                            } catch (Throwable throwable) {
                                unitCenterLog.e("BaseRunnable", throwable);
                            }
                        }
                        // The error path releases the id as well, so a failed lookup for a card
                        // can be requested again.
                        synchronized (taskSet) {
                            taskSet.remove(cardId);
                        }
                    }
                });
            }
        });
        remote.startRequest(MtopTaobaoAlimpBentleyLayoutInfoResponse.class);
    }

    /**
     * 请求预览组件信息
     *
     * @param cardId 卡片id
     * @param version 版本id
     * @param callback 回调
     */
    public void requestUnitCenterLayoutPreview(final String cardId, final String version,
            final MtopModelLoadDataCallBack callback) {
        final MtopApi api = new MtopApi();
        // The same string serves as the API name and as the key passed with every callback event,
        // which lets the caller tell which request an event belongs to.
        api.RESPONSE_DATA_KEY = "mtop.taobao.alimp.bentley.layout.preview";
        api.API_NAME = "mtop.taobao.alimp.bentley.layout.preview";
        api.responseClass = UnitCenterLayoutPreviewRespone.class;
        // cardId and version are passed as given, without the empty checks or the duplicate guard
        // that requestUnitCenterLayoutInfo applies.
        api.put("cardId", cardId);
        api.put("version", version);
        loadData(callback, api);
    }

    /**
     * 请求数据
     *
     * @param callback 回调
     * @param api mtop api
     */
    private void loadData(final MtopModelLoadDataCallBack callback, final MtopApi api) {
        // All the work, including the network check, runs on a pool thread. The callback must be
        // non-null, because every outcome branch calls it.
        AliThreadPool.runNow(new Runnable() {
            public void run() {
                // With no connected or connecting network, the callback gets NO_NET with the API
                // key and no request is made.
                if (!checkNetWork(AppUtil.getApplication())) {
                    callback.onLoadEvent(DataLoadEvent.NO_NET, api.RESPONSE_DATA_KEY);
                    return;
                }
                Class t = api.responseClass;
                NetRequest request = new NetRequest(api, t);
                NetService ns = ZyServiceManager.getInstance().getNetService(AppUtil.getApplication());
                ns.asynConnect(request, new NetDataListener() {
                    @Override
                    public void onProgress(String key, int requestId, int progress) {

                    }

                    @Override
                    public void onDataArrive(NetResult response) {
                        // A null result or a transport failure gives NO_DATA. A transport success
                        // with an API failure gives onError with the error code, the description
                        // and the raw data. Full success gives SUCCESS with the model when the
                        // data is a MtopResponseData; otherwise the data is treated as a BaseOutDo
                        // and its getData() is passed.
                        if (response == null) {
                            callback.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                        } else {
                            if (!response.isSuccess()) {
                                callback.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                            } else {
                                if (!response.isApiSuccess()) {
                                    callback.onError(api.RESPONSE_DATA_KEY, response.getErrCode(),
                                            response.getErrDescription(), response.getData());
                                } else {
                                    if (response.getData() instanceof MtopResponseData) {
                                        callback.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY, ((MtopResponseData)response.getData()).getModel());
                                    } else {
                                        callback.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY, ((BaseOutDo)response.getData()).getData());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Check if can do network operation, judged by NetworkInfo state.
     */
    private boolean checkNetWork(Context context) {
        // The connectivity service is looked up by its literal name, which is the value of
        // Context.CONNECTIVITY_SERVICE.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if(manager == null) {
            return false;
        }
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if(info == null) {
            return false;
        }
        // Returns true at the first network that is CONNECTED or CONNECTING, so a network still
        // connecting already counts as usable. A null service, a null array, or no such entry all
        // give false.
        for (NetworkInfo ni : info) {
            if(ni != null) {
                android.net.NetworkInfo.State s = ni.getState();
                if(s != null && (s == android.net.NetworkInfo.State.CONNECTED || s == android.net.NetworkInfo.State.CONNECTING)) {
                    return true;
                }
            }
        }
        return false;
    }

}
