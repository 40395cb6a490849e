/*
 * Loads remote API data for a view model and keeps the latest payload for each response key. APIs
 * are registered in apiMap under their RESPONSE_DATA_KEY. load, loadMore and loadLocal hand their
 * work to AliThreadPool.runNow and report LOADING, NO_NET, NO_DATA, SUCCESS or onError through the
 * callback. Each payload is unwrapped, stored in dataMap, and pushed through transferData into the
 * ViewModel by updateData. Requests go either to mock assets or to a NetService fetched from
 * ZyServiceManager on first use. loadMore merges a new page into the stored payload, using an
 * injected IDataMerge or the built-in JSON and Map merge.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.net.MtopApi;
import com.taobao.message.zhouyi.mvvm.support.net.MtopResponseData;
import com.taobao.message.zhouyi.mvvm.support.net.NetRequest;
import com.taobao.message.zhouyi.mvvm.support.net.NetResult;
import com.taobao.message.zhouyi.mvvm.support.net.NetService;
import com.taobao.message.zhouyi.mvvm.thread.AliThreadPool;
import com.taobao.message.zhouyi.util.AppUtil;
import com.taobao.message.zhouyi.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopModelSupport extends MockModelSupport {

    /**
     * Both maps use RESPONSE_DATA_KEY as the key. dataMap holds the unwrapped payload, and because
     * ConcurrentHashMap rejects null values, putData removes the key instead of storing null.
     */
    protected ConcurrentHashMap<String, MtopApi> apiMap = new ConcurrentHashMap();
    protected ConcurrentHashMap dataMap = new ConcurrentHashMap();
    /**
     * Fetched on the first non-mock request and then reused by this instance.
     */
    protected NetService netService;

    public MtopModelSupport(){
    }


    /**
     * APIs without a response key are skipped by setApi, and a null or empty list registers
     * nothing.
     */
    public MtopModelSupport(List<MtopApi> apis){
        if(apis != null && apis.size() > 0){
            for (MtopApi api : apis) {
                setApi(api);
            }
        }
    }


    /**
     * 以 RESPONSE_DATA_KEY 为键登记接口, 没有 key 的接口被忽略
     */
    public void setApi(MtopApi api){
        if(TextUtils.isEmpty(api.RESPONSE_DATA_KEY)){
            return;
        }

        if(TextUtils.isEmpty(api.RESPONSE_DATA_KEY)){
            throw new NullPointerException("MtopApi response data key is null, apiName = " + api.API_NAME);
        }

        // A later API with the same key replaces the earlier one, so load requests only the last
        // one registered.
        apiMap.put(api.RESPONSE_DATA_KEY, api);
    }


    /**
     * 服务端数据组装完成, 开始把数据同步给ViewModel
     */
    protected synchronized void updateData(Object data, String apiResponseKey){
        // Synchronized on this instance, so results finishing on different pool threads reach the
        // ViewModel one at a time.
        setData(data, apiResponseKey);
    }


    /**
     * 服务端数据组装完成, 开始把数据同步给ViewModel
     */
    protected synchronized void updateData(String apiResponseKey){
        setData(apiResponseKey);
    }

    public void setData(Object data, String apiResponseKey) {
        // Stores the result of transferData in the inherited data field and then passes it on.
        // getViewModel must return a ViewModel, because it is cast to one.
        super.data = transferData(data, apiResponseKey);
        ((ViewModel)getViewModel()).updateData(super.data);
    }

    public void setData(String apiResponseKey) {
        super.data = transferData(apiResponseKey);
        ((ViewModel)getViewModel()).updateData(super.data);
    }


    /**
     * 子类如要对返回的数据进一步加工，可从此方法得入
     */
    public Object transferData(String apiResponseKey){
        // By default this returns what is already stored, so loadLocal re-sends the current data
        // unchanged.
        return  super.data;
    }

    /**
     * 子类如要对返回的数据进一步加工，可从此方法得入
     */
    public Object transferData(Object data, String apiResponseKey){
        return  data;
    }

    /**
     * 使用本地已有数据刷新ViewModel
     */
    @Override
    public void loadLocal(final MtopModelLoadDataCallBack callBack, final String apiResponseKey) {
        // Reports LOADING, refreshes from stored data, then reports SUCCESS, without any network
        // check or request.
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                //开始加载数据
                callBack.onLoadEvent(DataLoadEvent.LOADING, apiResponseKey);

                updateData(apiResponseKey);

                //加载完成
                callBack.onLoadEvent(DataLoadEvent.SUCCESS, apiResponseKey);
            }
        });
    }


    /**
     * 请求所有已登记的接口
     */
    @Override
    public void load(final MtopModelLoadDataCallBack callBack) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {

                //开始加载数据
                callBack.onLoadEvent(DataLoadEvent.LOADING, null);
                //检查网络,不存在则显示网络异常
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, null);
                    return;
                }

                // Holds one entry per registered API, possibly with null results, or is null when
                // nothing is registered.
                Map<String,NetResult> map = nativeRequestData();

                //无数据展示
                if (null == map || map.isEmpty()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, null);
                } else {
                    // Each key is handled on its own, so one API can report NO_DATA while another
                    // reports SUCCESS in the same pass.
                    for (Object key : map.keySet()) {
                        NetResult netResult = map.get(key);
                        // A null result or transport failure gives NO_DATA. An API-level failure
                        // gives onError with the result's data. Only a full success is unwrapped
                        // and stored.
                        if (netResult == null || !netResult.isSuccess()) {
                            callBack.onLoadEvent(DataLoadEvent.NO_DATA, key.toString());
                        }else {
                            if(!netResult.isApiSuccess()){
                                callBack.onError(key.toString(), netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                            }else {
                                // A MtopResponseData payload is unwrapped by getModel (result,
                                // model or the whole map). Any other payload is cast to BaseOutDo
                                // and its getData is used.
                                if(netResult.getData() instanceof MtopResponseData){
                                    putData(key.toString(), ((MtopResponseData)netResult.getData()).getModel());
                                }else {
                                    putData(key.toString(), ((BaseOutDo) netResult.getData()).getData());
                                }
                                // The value is read back from dataMap, so a null payload, which
                                // putData removed, reaches updateData as null.
                                updateData(dataMap.get(key.toString()), key.toString());

                                //加载完成
                                callBack.onLoadEvent(DataLoadEvent.SUCCESS, key.toString());
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Requests a single API directly; the API does not need to be registered in apiMap.
     */
    public void load(final MtopModelLoadDataCallBack callBack, final MtopApi api) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                //开始加载数据
                callBack.onLoadEvent(DataLoadEvent.LOADING, api.RESPONSE_DATA_KEY);
                //检查网络,不存在则显示网络异常
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, api.RESPONSE_DATA_KEY);
                    return;
                }

                NetResult netResult = requestApiData(api);

                // A null result ends the task after LOADING with no further event, whereas
                // loadMore reports NO_DATA here.
                if(netResult == null){
                    return;
                }

                //无数据展示
                if (!netResult.isSuccess()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                } else { //有数据展示
                    if(!netResult.isApiSuccess()){
                        callBack.onError(api.RESPONSE_DATA_KEY, netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    }else {
                        if(netResult.getData() instanceof MtopResponseData){
                            putData(api.RESPONSE_DATA_KEY, ((MtopResponseData)netResult.getData()).getModel());
                        }else {
                            putData(api.RESPONSE_DATA_KEY, ((BaseOutDo)netResult.getData()).getData());
                        }
                        updateData(dataMap.get(api.RESPONSE_DATA_KEY),api.RESPONSE_DATA_KEY);

                        //加载完成
                        callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
                    }
                }
            }
        });
    }


    /**
     * 执行分页，使用默认的数据合并方式
     */
    public void loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi api) {
        loadMore(callBack, api, null);
    }


    /**
     * 执行分页，如需其他自定分页，请调用此方法
     */
    public void loadMore(final MtopModelLoadDataCallBack callBack, final MtopApi api, final IDataMerge dataMerge) {
        AliThreadPool.runNow(new Runnable() {
            @Override
            public void run() {
                //开始加载数据
                callBack.onLoadEvent(DataLoadEvent.LOADING, api.RESPONSE_DATA_KEY);
                //检查网络,不存在则显示网络异常
                if (!checkNetWork(AppUtil.getApplication())) {
                    callBack.onLoadEvent(DataLoadEvent.NO_NET, api.RESPONSE_DATA_KEY);
                    return;
                }

                NetResult netResult = requestApiData(api);

                if(netResult == null){
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                    return;
                }

                //无数据展示
                if (!netResult.isSuccess()) {
                    callBack.onLoadEvent(DataLoadEvent.NO_DATA, api.RESPONSE_DATA_KEY);
                } else { //有数据展示
                    if(!netResult.isApiSuccess()){
                        // On an API-level failure this sends SUCCESS first and then onError, in
                        // that order.
                        callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
                        callBack.onError(api.RESPONSE_DATA_KEY, netResult.getErrCode(), netResult.getErrDescription(), netResult.getData());
                    }else {
                        // The payload stored by an earlier load is the merge target and is changed
                        // in place. If nothing was loaded yet, it is null.
                        Object object = dataMap.get(api.RESPONSE_DATA_KEY);
                        // An injected merge strategy takes priority over mergePage.
                        if(dataMerge != null){
                            //判断有无注入数据组装策略，有则优先使用
                            if(netResult.getData() instanceof MtopResponseData){
                                dataMerge.merge(object, ((MtopResponseData)netResult.getData()).getModel());
                            }else {
                                dataMerge.merge(object, ((BaseOutDo)netResult.getData()).getData());
                            }
                        }else {
                            //分页时添加数据
                            if(netResult.getData() instanceof MtopResponseData){
                                mergePage(object, ((MtopResponseData)netResult.getData()).getModel());
                            }else {
                                mergePage(object, ((BaseOutDo) netResult.getData()).getData());
                            }
                        }

                        // After an in-place merge, dataMap still holds the same object, now
                        // extended with the new page.
                        updateData(dataMap.get(api.RESPONSE_DATA_KEY), api.RESPONSE_DATA_KEY);

                        //加载完成
                        callBack.onLoadEvent(DataLoadEvent.SUCCESS, api.RESPONSE_DATA_KEY);
                    }
                }
            }
        });
    }


    /**
     * A null or empty JSON page shows a "no more data" toast and stops. Otherwise the merge
     * follows the type of data1, and data2 is cast to that same type. For example, [a,b] merged
     * with [c] becomes [a,b,c].
     */
    public void mergePage(Object data1, Object data2){
        if(null == data2){
            ToastUtil.showToast("亲，没有更多数据了");
            return;
        }

        if(data2 instanceof JSONObject){
            if(((JSONObject)data2).size() == 0){
                ToastUtil.showToast("亲，没有更多数据了");
                return;
            }
        }else if(data2 instanceof JSONArray){
            if(((JSONArray)data2).size() == 0){
                ToastUtil.showToast("亲，没有更多数据了");
                return;
            }
        }

        if(data1 instanceof JSONObject){
            mergeJSONObject((JSONObject)data1, (JSONObject)data2);
        }else if(data1 instanceof JSONArray){
            mergeJSONArray((JSONArray)data1, (JSONArray)data2);
        }else {
            mergeMap((Map)data1, (Map) data2);
        }
    }


    /**
     * For each key in the new page, arrays are appended, JSON objects are merged recursively, and
     * other values replace the old ones. Keys found only in data1 are kept. For example,
     * {list:[1,2],page:1} plus {list:[3],page:2} becomes {list:[1,2,3],page:2}.
     */
    private void mergeMap(Map data1, Map data2){
        if(null == data2){
            return;
        }

        HashMap hashData1 = (HashMap)data1;
        HashMap hashData2 = (HashMap)data2;

        for(Object key:data2.keySet()){
            Object object1 = hashData1.get(key);
            Object object2 = hashData2.get(key);
            if(object1 instanceof JSONArray){
                mergeJSONArray((JSONArray)object1,(JSONArray) object2);
            }else if(object1 instanceof JSONObject){
                mergeJSONObject((JSONObject)object1,(JSONObject) object2);
            }else {
                hashData1.put(key,object2);
            }
        }
    }

    /**
     * Follows the same per-key rules as mergeMap, but writes through JSONObject with String keys.
     */
    private void mergeJSONObject(JSONObject data1, JSONObject data2){
        for(Object key:data2.keySet()){
            Object object1 = data1.get(key);
            Object object2 = data2.get(key);
            if(object1 instanceof JSONArray){
                mergeJSONArray((JSONArray)object1,(JSONArray) object2);
            }else if(object1 instanceof JSONObject){
                mergeJSONObject((JSONObject)object1,(JSONObject) object2);
            }else {
                data1.put((String)key,object2);
            }
        }
    }

    /**
     * Appends every element of data2. A null or empty data2 leaves data1 unchanged.
     */
    private void mergeJSONArray(JSONArray data1, JSONArray data2){
        if(data2 == null || data2.size() <= 0){
            return;
        }
        data1.addAll(data2.subList(0,data2.size()));
    }

    private void putData(String key, Object value){
        if(value == null){
            dataMap.remove(key);
        }else {
            dataMap.put(key, value);
        }
    }


    /**
     * Returns null when nothing is registered, and load reports that as NO_DATA.
     */
    protected  Map nativeRequestData(){
        if(apiMap.isEmpty()){
            return null;
        }else {
            return requestMultiApiData();
        }
    }


    /**
     * Requests each registered API in turn on the calling thread. The result map is keyed by
     * RESPONSE_DATA_KEY and keeps null results, so load can report them.
     */
    private Map requestMultiApiData(){
        Map netResultMap = new HashMap();
        HashMap data = new HashMap();

        for (MtopApi api : apiMap.values()) {
            NetResult netResult = requestApiData(api);

            // A null result from requestApiData counts as a failed request.
            if (netResult != null && netResult.isSuccess()&&netResult.isApiSuccess()) {
                data.put(api.RESPONSE_DATA_KEY,netResult.getData());
            } else {
                data.put(api.RESPONSE_DATA_KEY,null);
            }

            netResultMap.put(api.RESPONSE_DATA_KEY,netResult);
        }

        return netResultMap;
    }


    protected NetResult requestApiData(MtopApi api){
        // The MtopApi itself, a map of parameters, serves as the request object, and responseClass
        // serves as the output type.
        NetRequest nr = new NetRequest(api,api.responseClass);

        // mock data
        if(api.MOCK_DATA){
            return readMockData(api.API_NAME,api.VERSION,api.responseClass);
        }

        if(netService == null){
            netService = ZyServiceManager.getInstance().getNetService(AppUtil.getApplication());
        }
        return netService.syncConnect(nr);
    }


    /**
     * 检查网络状态
     */
    public static boolean checkNetWork(Context context) {

        // Returns true if any network reports CONNECTED or CONNECTING, and false when the manager
        // or its list is null. For example, Wi-Fi DISCONNECTED plus mobile CONNECTING gives true.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );

        if (manager == null) {
            return false;
        }

        NetworkInfo[] infos = manager.getAllNetworkInfo();
        if (infos == null){
            return false;
        }

        for (NetworkInfo info  : infos) {
            if (info == null){
                continue;
            }
            final NetworkInfo.State tem = info.getState();
            if (tem != null && (tem == NetworkInfo.State.CONNECTED
                    || tem == NetworkInfo.State.CONNECTING)) {
                return true;
            }
        }

        return false;
    }
}
