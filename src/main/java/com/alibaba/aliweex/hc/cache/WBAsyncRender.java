/*
 * Serves combo resource requests from a local package cache, and decides whether to prefetch page
 * data and then fetches it. loadRequest checks config switches and the referer and resource-group
 * whitelists, then either returns the cached combo stream or schedules a serial background
 * download that fills the cache. isSupported and prefetchData share mPrefetchRequests, a map of
 * page keys with a pending prefetch. checkExistRequest adds keys to it, and the completion
 * callbacks or a serial task remove them, so repeated calls for one page are suppressed. Each
 * config-backed check returns false when no config adapter is set.
 */
package com.alibaba.aliweex.hc.cache;

import android.content.Context;
import android.net.Uri;
import android.taobao.windvane.cache.WVCustomCacheHandler;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.plugin.WorkFlow;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.tao.log.TLog;
import com.taobao.weaver.prefetch.PrefetchDataCallback;
import com.taobao.weaver.prefetch.PrefetchDataResponse;
import com.taobao.weaver.prefetch.PrefetchHandler;
import com.taobao.weaver.prefetch.PrefetchType;
import com.taobao.weaver.prefetch.WMLPrefetchDecision;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class WBAsyncRender  implements PrefetchHandler ,WVCustomCacheHandler {

	/**
	 * Keys come from getPrefetchKey (host and path plus the wh_pid value), and the value is true
	 * while a prefetch for that page is pending.
	 */
	private HashMap<String,Boolean> mPrefetchRequests = new HashMap<String,Boolean>();
	public WBAsyncRender(){}

    @Override
    public InputStream loadRequest(final String[] unCachedList, final String originalUrl, Map<String, String> responseHeaders, Map<String, String> requestHeaders) {
        if (AssembleManager.SHOW_LOG ) {
            TLog.logd("Page_Cache","WBAsyncRender loadRequest enter");
        }
        if(!enableH5ResCache()) {
            return null;
        }
        if (!enableResRefererIntercept(requestHeaders)) {
            return null;
        }
        // Only combo requests with at least one uncached item are handled, and a null or empty
        // list falls through to null.
        if (unCachedList != null && unCachedList.length > 0) {

            boolean skipCache = false;

            // The whitelist is matched as substrings of the full original URL, not just of its
            // group part.
            if (!enableResIntercept(originalUrl)) {
                skipCache = true;
            }
            if(AssembleManager.SHOW_LOG ) {
                TLog.logd("Page_Cache","WBAsyncRender loadRequest check res group skipCache:"+skipCache);
            }
            if (skipCache) {
                return null;
            }
            String finalOriginalUrl = originalUrl;
            if(!finalOriginalUrl.startsWith("http://")) {
                finalOriginalUrl = Uri.parse(finalOriginalUrl).buildUpon().scheme("http").toString();
            }
            final String HOST_SPLITTER = "??";
            String group = finalOriginalUrl.substring(0, finalOriginalUrl.indexOf(HOST_SPLITTER));
            if (!TextUtils.isEmpty(group) && group.startsWith("http:")) {
                group = group.substring("http:".length());
            }
            final String groupF = group;

            final String pageUrl = requestHeaders.get("Referer");
            // The key is computed from the normalized URL, so both schemes share one cache entry.
            String comboMd5 = Package.getMD5CacheKey(finalOriginalUrl);// md5 of comboUrl
            InputStream res = PackageRepository.getInstance().getComboRes(pageUrl, comboMd5, unCachedList, groupF);
            if (AssembleManager.SHOW_LOG ) {
                TLog.logd("Page_Cache",finalOriginalUrl + " get cache " + (res != null));
            }
            String pageName = "";
            if (!TextUtils.isEmpty(pageUrl)) {
                Uri pnUri = Uri.parse(pageUrl);
                // 拿到的referer里面有wh_pid标记这次请求,要把这个替换掉
                String pid = pnUri.getQueryParameter("wh_pid");
                Uri.Builder pnBuilder = pnUri.buildUpon().clearQuery().scheme("");
                if (!TextUtils.isEmpty(pid)) {
                    pnBuilder.appendPath(pid);
                }
                // 得到页面的url，去掉了key值等变化的量
                pageName = pnBuilder.toString();
                if (pageName.startsWith("://")) {
                    pageName = pageName.substring(3); // 把开头的协议头去掉
                }
            }

            if (res != null) {
                // The counter records 1 for a hit and 0 for a miss under the normalized page name.
                AppMonitor.Counter.commit("ClientCache", "pageRes", pageName, 1);
                return res;
            } else {
                AppMonitor.Counter.commit("ClientCache", "pageRes", pageName, 0);
                // run in worker thread
            	final String comboMd51 = comboMd5;
                // This list is filled inside the first work action and then held by the package
                // item it builds.
                final Vector<Package.Info> pkgDepInfos = new Vector<Package.Info>();

                final WorkFlow.Work work = WorkFlow.Work.make();
                work.runOnSerialTask(3000);
                // The two actions run in order on the serial task, and the second receives the
                // list that the first returns.
                work.next(new WorkFlow.Action<Void,ArrayList<Package.Item>>() {
            @Override
                    public ArrayList<Package.Item> call(Void arg) {
                        // Each uncached entry becomes an Info whose path is the group plus the
                        // entry, for example "//host/" + "a.js".
                        for (int i = 0; i < unCachedList.length; ++i) {
                            String resUrl = unCachedList[i];
                            Package.Info itemInfo = new Package.Info();
                            itemInfo.relpath = resUrl;
                            itemInfo.path = groupF + resUrl;
                            pkgDepInfos.add(itemInfo);
                        }

                        ArrayList<Package.Item> pkgItems = new ArrayList<Package.Item>();
                        // One Item describes the whole combo request, identified by the combo MD5
                        // and the group.
                        Package.Item pkgItem = new Package.Item();
                        pkgItem.comboInfo.comboMd5 = comboMd51;
                        pkgItem.depInfos = pkgDepInfos;
                        pkgItem.group = groupF;
                        pkgItems.add(pkgItem);
                        // download the res in serial task
                        PackageRepository.getInstance().getPackages(pkgItems);
                        return pkgItems;
                    }
                }).next(new WorkFlow.Action<ArrayList<Package.Item>,Void>() {
                    @Override
                    public Void call(ArrayList<Package.Item> arg) {
                        // The current request still gets null, and only later requests for this
                        // combo can hit the cache filled here.
                        PackageCache.getInstance().cacheResource(arg);
                        return null;
                    }
                }).flow();
            }
        }
        if(AssembleManager.SHOW_LOG ) {
            TLog.logd("Page_Cache","WBAsyncRender loadRequest skip mod cache end");
        }
        return null;
    }



    @Override
    public WMLPrefetchDecision isSupported(String url, Map<String, Object> map) {
        WMLPrefetchDecision decision = new WMLPrefetchDecision();
        decision.status = PrefetchType.NOT_SUPPORTED;
        boolean enable = WXAsyncRender.getInstance().enableRequestAsyncData(url, true);
        if(enable){
            boolean existRequest = checkExistRequest(url);
            if(!existRequest) {
                // A non-empty wh_pid is handed back as the external key of the prefetch.
                String key = Uri.parse(url).getQueryParameter("wh_pid");
                if(!TextUtils.isEmpty(key)) {
                    decision.externalKey = key;
                }
                if(AssembleManager.SHOW_LOG ) {
                    TLog.logd("Page_Cache", "support prefetch");
                }
                decision.status = PrefetchType.SUPPORTED;
            }
        }
        return decision;
    }

    @Override
    public String prefetchData(final String url, Map<String, Object> map, final PrefetchDataCallback prefetchDataCallback) {
        if(AliWeex.getInstance().getApplication() != null){
            Context context = AliWeex.getInstance().getContext();
            if(context!=null) {
                String userAgent = (String) map.get("userAgent");
                if(AssembleManager.SHOW_LOG ) {
                    TLog.logd("Page_Cache", "start prefetch data");
                }
                WXAsyncRender.getInstance().requestAsyncData(context, true, url, userAgent,
                        new WXAsyncRender.IAsyncDataSuccessListener() {
                            @Override
                            protected void onSuccess(Object data) {
                                super.onSuccess(data);
                                // Only a JSONObject counts as success, while other data is
                                // reported as error "-199" and a failed request as "-198".
                                if(data instanceof JSONObject) {
                                    PrefetchDataResponse response = new PrefetchDataResponse();
                                    response.data = (JSONObject) data;
                                    //设置最大过期时间为0
                                    response.maxAge = 0;
                                    prefetchDataCallback.onComplete(response);
                                    if(AssembleManager.SHOW_LOG ) {
                                        TLog.logd("Page_Cache", "prefetch data success callback");
                                    }
                                }else{
                                    prefetchDataCallback.onError("-199","callback data format error");
                                }

                                // The pending mark is cleared under the same condition that
                                // checkExistRequest used to set it, so the page can be prefetched
                                // again.
                                if(WBAsyncRender.this.enablePreprefetch(url)){
                                    String key = WBAsyncRender.this.getPrefetchKey(url);
                                    if(!TextUtils.isEmpty(key)){
                                        mPrefetchRequests.remove(key);
                                    }
                                }
                            }
                        }, new WXAsyncRender.IAsyncDataFailListener() {
                            @Override
                            protected void onFail(Object data) {
                                super.onFail(data);
                                prefetchDataCallback.onError("-198","request data error");

                                if(WBAsyncRender.this.enablePreprefetch(url)){
                                    String key = WBAsyncRender.this.getPrefetchKey(url);
                                    if(!TextUtils.isEmpty(key)){
                                        mPrefetchRequests.remove(key);
                                    }
                                }
                            }
                        });
            }
        }
        return url;
    }

    private boolean enablePreprefetch(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            return enablePreprefetch(uri);
        }
        return false;
    }

    /**
     * A wh_preprefetch query flag turns this on for the URL regardless of config, and otherwise
     * the config value must be exactly "true".
     */
    public boolean enablePreprefetch(Uri uri) {
        boolean isPreprefetch = uri.getBooleanQueryParameter("wh_preprefetch", false);
        if(isPreprefetch){
            return true;
        }

        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            String enable = configAdapter.getConfig("weex_async", "preprefetch_h5_enable", "false");
            return "true".equals(enable);
        }
        return false;
    }

    /**
     * The method returns true only when preprefetch is on, the key is non-empty and the map holds
     * true for it. Otherwise it marks the key and queues its removal, so the mark is cleared even
     * if neither prefetch callback runs.
     */
    private boolean checkExistRequest(final String url) {
        boolean existRequest = false;
        if(enablePreprefetch(url)){
            final String prefetchKey = getPrefetchKey(url);
            if(!TextUtils.isEmpty(prefetchKey)) {
                if (mPrefetchRequests.get(prefetchKey) != null) {
                    if (mPrefetchRequests.get(prefetchKey)) {
                        existRequest = true;
                    }
                }
                if (!existRequest) {
                    mPrefetchRequests.put(prefetchKey, true);
                    //在串行任务中移除prefetchKey
                    final WorkFlow.Work work = WorkFlow.Work.make();
                    work.runOnSerialTask(3000);
                    work.next(new WorkFlow.Action<Void, Void>() {
                        @Override
                        public Void call(Void arg) {
                            mPrefetchRequests.remove(prefetchKey);
                            return null;
                        }
                    }).flow();
                }
            }
        }
        return existRequest;
    }

    /**
     * The key is normalized the same way as the page name in loadRequest, dropping the query and
     * scheme and appending wh_pid, so http and https URLs with the same wh_pid map to one key.
     */
    private String getPrefetchKey(String url){
        if(!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String pid = uri.getQueryParameter("wh_pid");
                Uri.Builder pnBuilder = uri.buildUpon().clearQuery().scheme("");
                if (!TextUtils.isEmpty(pid)) {
                    pnBuilder.appendPath(pid);
                }
                String prefetchKey = pnBuilder.toString();
                if (prefetchKey.startsWith("://")) {
                    prefetchKey = prefetchKey.substring(3); // 把开头的协议头去掉
                }
                return prefetchKey;
            }
        }
        return null;
    }

    /**
     * The config is a comma-separated list of substrings, and matching any one of them allows
     * interception.
     */
    private boolean enableResIntercept(String resGroup) {
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            String config = configAdapter.getConfig("weex_async", "h5_res_group_white_list2", "/??pcom/,/??mui/,/??pmod/,/pcom/,/mui/,/pmod/,/zebra-pages/");
            String[] group = config.split(",");
            for(String g : group){
                if(resGroup.contains(g)){
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Caching is off unless the config value is exactly "true", including when the key is absent,
     * since the default is "false".
     */
    private boolean enableH5ResCache() {
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            //主动关闭false，httpCache拦截的返回null,使用原有请求。
            String cacheEnable = configAdapter.getConfig("weex_async", "h5_cache_enable2", "false");
            return "true".equals(cacheEnable);
        }
        return false;
    }

    /**
     * The referer's host and path, without scheme or query, are matched as substrings against the
     * comma-separated whitelist. A null or empty header map or Referer returns false.
     */
    private boolean enableResRefererIntercept(Map<String, String> requestHeaders) {
        if(requestHeaders != null) {
            String referer = requestHeaders.get("Referer");
            if(!TextUtils.isEmpty(referer)){
                Uri refererUri = Uri.parse(referer);
                if(refererUri != null){
                    String refererUrl = refererUri.getHost() + refererUri.getPath();
                    if(!TextUtils.isEmpty(refererUrl)){
                        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
                        if (configAdapter != null) {
                            String config = configAdapter.getConfig("weex_async", "h5_res_referer_white_list", "pages.tmall.com/wow/a/act");
                            String[] group = config.split(",");
                            for(String g : group){
                                if(refererUrl.contains(g)){
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
