/*
 * Sends HTTP requests and file downloads for the container's transport service, using an Android
 * networking channel and a separate downloader. HTTP calls enter through httpRequest, which picks
 * either a blocking send that converts the channel's response directly, or a callback-driven send.
 * In the callback-driven send, callbacks are serialized on a private handler thread and joined
 * back to the caller with a latch. Both paths build the outgoing request the same way (caller
 * headers, Accept-Language, WebView cookies, fixed retries and timeouts) and dispatch the same
 * success and failure counters. Downloads go through addDownload, which rejects any target path
 * that escapes the download directory before queueing the job.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;
import android.text.TextUtils;
import android.webkit.CookieManager;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.NetworkEvent;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.statist.StatisticData;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback;
import com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.request.ErrorMessageTable;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.downloader.c.b_2;
import com.taobao.downloader.c.c_2;
import com.taobao.downloader.c.d;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds no fields; every call builds its own request and network client and, for the async path,
 * its own thread, so concurrent calls share no mutable state in this class.
 */
public class TriverTransportImpl implements RVTransportService  {
    /**
     * Routes to the callback-driven send when the ext param requestType is "async" or the header
     * x-miniapp-big-file is exactly "true". All other requests, and every request once the remote
     * switch turns async off, use the blocking send. A null request returns null without touching
     * the network.
     */
    @Override
    public RVHttpResponse httpRequest(RVHttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        } else if (TextUtils.equals("async", httpRequest.getExtParams("requestType"))) {
            if (isAsyncDisabled()) {
                return sendSyncRequest(httpRequest);
            }
            return sendAsyncRequest(httpRequest);
        } else {
            // This header check is reached only for requests not already marked async; for example
            // {"x-miniapp-big-file":"TRUE"} stays synchronous because the comparison is
            // case-sensitive.
            if (httpRequest.getHeaders() != null) {
                Map<String, String> headersMap = httpRequest.getHeaders();
                if (headersMap != null && "true".equals(headersMap.get("x-miniapp-big-file"))) {
                    if (isAsyncDisabled()) {
                        return sendSyncRequest(httpRequest);
                    }
                    return sendAsyncRequest(httpRequest);
                }
            }
            return sendSyncRequest(httpRequest);
        }
    }

    /**
     * Reads the remote config group on every call, so setting closeAnetAsync to "true" takes
     * effect on the next request; a missing group or any other value leaves async enabled.
     */
    private boolean isAsyncDisabled() {
        Map<String, String> config = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        return (config != null && "true".equals(config.get("closeAnetAsync")));
    }

    @Override
    public void addDownload(final RVDownloadRequest request, final RVDownloadCallback listener) {
        // Captured before queueing, so the logged duration covers queue wait plus transfer.
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "download request , url:" + request.getDownloadUrl());
        String fileName = request.getDownloadFileName();
        // Both branches yield a name with one leading slash for combinePath to append: URL
        // ".../pkg/app.zip" gives "/app.zip", and a given name "app.zip" becomes "/app.zip". A
        // null, empty or whitespace-only name falls back to the URL.
        if (null == fileName || "".equals(fileName.trim())) {
            fileName = request.getDownloadUrl().substring(request.getDownloadUrl().lastIndexOf("/"));
        } else {
            fileName = "/" + fileName;
        }

        final String filePath = FileUtils.combinePath(request.getDownloadDir(), fileName);
        // Runs before anything is queued; a name such as "../x" resolves outside the directory, so
        // the listener, if any, gets code -1 and no download starts.
        if (!isInsideDir(request.getDownloadDir(), filePath)) {
            RVLogger.e(RVLogger.makeLogTag("TriverNetwork"), "download file path outside download dir, url:" + request.getDownloadUrl());
            if (listener != null) {
                listener.onFailed(request.getDownloadUrl(), -1, "invalid download file name");
            }
            return;
        }
        b_2 downloadRequest = new b_2();
        c_2 downloadItem = new c_2(request.getDownloadUrl());
        if (request.getHeaders() != null) {
            JSONObject jo = request.getHeaders();
            long length = 0;
            // A value that cannot be read as a long is logged and leaves length at 0, and 0 is
            // never copied onto the item.
            if (jo.containsKey("content-length")) {
                try {
                    length = jo.getLongValue("content-length");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (length != 0) {
                    downloadItem.b = length;
                }
            }
        }
        downloadRequest.a = Collections.singletonList(downloadItem);
        downloadRequest.b = new d();
        downloadRequest.b.a = "triver";
        downloadRequest.b.g = filePath;
        // Passes the caller's raw name, which may be null or blank even when the path above was
        // derived from the URL.
        downloadRequest.b.j = request.getDownloadFileName();
        // Only non-urgent requests get this value overwritten with 0; urgent ones keep the value
        // the new object started with.
        if (!request.isUrgentResource()) {
            downloadRequest.b.o = 0;
        }

        // Forwards errors and completions to the optional listener; progress and the overall
        // finish flag are ignored, so the listener never sees progress.
        com.taobao.downloader.b_2.a().a(downloadRequest, new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                if (listener != null) {
                    listener.onFailed(url, errorCode, msg);
                }
            }

            @Override
            public void onDownloadFinish(String url, String localPath) {
                if (listener != null) {
                    listener.onFinish(localPath);
                }
                // Duration is logged only on success; the error path logs nothing here.
                long duration = System.currentTimeMillis() - startTime;
                RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "download request end, url:" + request.getDownloadUrl() + ", duration:" + duration);
            }

            @Override
            public void onFinish(boolean success) {

            }
        });
    }

    /**
     * Canonicalizes both paths so "..", "." and symlinks are resolved before comparing. A
     * separator is appended to the base so "/data/dl2/f" is rejected for base "/data/dl", and the
     * base itself never matches. A null dir becomes the empty path, which canonicalizes to the
     * process working directory. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    //拼接accept language
    private String getAcceptLanguage() {
        // Takes the first system locale (from the locale list on API 24 and up, the default locale
        // before) and puts its language at q=0.8 with English as lower fallbacks. For example,
        // en-US yields "en-US,en;q=0.8,en-US;q=0.5,en;q=0.3". If anything throws, the fixed
        // Chinese-first list below is returned.
        String acceptLanguage = null;
        //request header中增加国际化信息
        try {
            Locale locale;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }

            acceptLanguage = locale.getLanguage() + "-" + locale.getCountry();
            // For "zh" both branches build the same string, e.g. zh-CN gives
            // "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3".
            if("zh".equals(locale.getLanguage())) {
                return acceptLanguage + ",zh;q=0.8,en-US;q=0.5,en;q=0.3";
            } else {
                return acceptLanguage + "," + locale.getLanguage() + ";q=0.8,en-US;q=0.5,en;q=0.3";
            }
        } catch (Exception exception) {
            // fall back to the default language list below
        }
        // Fallback result is "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3".
        acceptLanguage = "zh-CN,zh;q=0.8";
        return acceptLanguage + ",en-US;q=0.5,en;q=0.3";
    }

    /**
     * Blocks the calling thread for the whole exchange: up to two retries, each with 15 s connect
     * and 15 s read limits. Returns the converted response for any status, or null when the
     * channel returns none; only status 200 counts as success.
     */
    private RVHttpResponse sendSyncRequest(final RVHttpRequest request) {
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "http request , url:" + request.getUrl());
        Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        Request requestContext = new RequestImpl(request.getUrl());
        requestContext.setBizId("windmill");
        String method = request.getMethod();
        byte[] requestBody = request.getRequestData();
        if (request.getHeaders() != null) {
            // Caller headers go in first, so Accept-Language and Cookie are added after them;
            // whether a repeated name replaces or adds depends on the channel's addHeader.
            for (String key : request.getHeaders().keySet()) {
                requestContext.addHeader(key, request.getHeaders().get(key));
            }
        }

        requestContext.addHeader("Accept-Language", getAcceptLanguage());
        // A null or empty method becomes GET.
        requestContext.setMethod(TextUtils.isEmpty(method) ? "GET" : method);
        requestContext.setCharset("UTF-8");
        requestContext.setRetryTime(2);
        requestContext.setConnectTimeout(15 * 1000);
        requestContext.setReadTimeout(15 * 1000);
        // Together with the Cookie header below, this sends the cookies the WebView cookie store
        // holds for this URL with the native request.
        requestContext.setExtProperty("KeepCustomCookie", "true");
        requestContext.addHeader("Cookie", CookieManager.getInstance().getCookie(request.getUrl()));
        // Zero-length bodies are not attached, so an empty POST goes out without a body entry.
        if (null != requestBody && requestBody.length > 0) {
            requestContext.setBodyEntry(new ByteArrayEntry(requestBody));
        }
        anetwork.channel.degrade.DegradableNetwork networkImpl = new anetwork.channel.degrade.DegradableNetwork(context);
        RVHttpResponse rvHttpResponse;
        Response response = networkImpl.syncSend(requestContext, null);
        if (null != response) {
            rvHttpResponse = com.alibaba.triver.kit.alibaba.network.ResponseConverter.convert(response);
            // Any status other than 200, including other 2xx codes, is reported as an error. The
            // monitor receives the code, its message from ErrorMessageTable, the app and plugin
            // ids, and timing statistics when the response carries them, and a subtype 2 counter
            // event follows. The converted response is still returned.
            if (200 != response.getStatusCode()) {
                Map<String, Object> networkInfo = new HashMap<>();
                networkInfo.put("networkErrorUrl", request.getUrl());
                networkInfo.put("desc", response.getDesc());
                StatisticData statisticData = response.getStatisticData();
                if (statisticData != null) {
                    networkInfo.put("cacheTime", statisticData.cacheTime);
                    networkInfo.put("connectionType", statisticData.connectionType);
                    networkInfo.put("dataSpeed", statisticData.dataSpeed);
                    networkInfo.put("host", statisticData.host);
                    networkInfo.put("ip_port", statisticData.ip_port);
                    networkInfo.put("isSSL", statisticData.isSSL);
                    networkInfo.put("resultCode", statisticData.resultCode);
                    networkInfo.put("rtt", statisticData.rtt);
                    networkInfo.put("sendSize", statisticData.sendSize);
                    networkInfo.put("totalSize", statisticData.totalSize);
                }

                Map<String, Object> monitorMap = new HashMap<>();
                monitorMap.put("appId", request.getExtParams("appId"));
                monitorMap.put("pluginId", request.getExtParams("pluginId"));

                RVProxy.get(RVMonitor.class).error(AppLifecycleExtension.getCurrentPage(), "RV_NETWORK_ERROR",
                        String.valueOf(response.getStatusCode()), ErrorMessageTable.getMessage(String.valueOf(response.getStatusCode())), monitorMap, networkInfo);

                RVCountDispatcher.NetworkEvent networkEvent = new RVCountDispatcher.NetworkEvent();
                networkEvent.subtype = 2;
                RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);
            } else {
                long duration = System.currentTimeMillis() - startTime;
                RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "http request end, url:" + request.getUrl() + ", duration:" + duration);

                // On 200 the same event object is dispatched twice: first as subtype 1, then as
                // subtype 3 carrying the elapsed milliseconds.
                RVCountDispatcher.NetworkEvent networkEvent = new RVCountDispatcher.NetworkEvent();
                networkEvent.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);

                networkEvent.subtype = 3;
                networkEvent.duration = duration;
                RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);
            }
            RVLogger.d("Triver:HttpRequest", "syncHttpRequest finish");
            return rvHttpResponse;
        }

        // A null response counts as a failure (subtype 2) but is not sent to the monitor, and the
        // method returns null.
        RVCountDispatcher.NetworkEvent networkEvent = new RVCountDispatcher.NetworkEvent();
        networkEvent.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);

        RVLogger.e("Triver:HttpRequest", "syncHttpRequest finish");
        return null;
    }

    /**
     * Returns an RVHttpResponse filled in by callbacks that run on a dedicated handler thread. The
     * caller waits at most 30 seconds on a latch that is released at the end of the finish
     * handling. After a timeout or interrupt, the response is returned with whatever fields the
     * callbacks had set by then.
     */
    private RVHttpResponse sendAsyncRequest(final RVHttpRequest request) {
        final long startTime = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "http request , url:" + request.getUrl());

        final Application context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        final Request requestContext = new RequestImpl(request.getUrl());
        requestContext.setBizId("windmill");
        String method = request.getMethod();
        byte[] requestBody = request.getRequestData();
        if (request.getHeaders() != null) {
            for (String key : request.getHeaders().keySet()) {
                requestContext.addHeader(key, request.getHeaders().get(key));
            }
        }

        requestContext.addHeader("Accept-Language", getAcceptLanguage());
        requestContext.setMethod(TextUtils.isEmpty(method) ? "GET" : method);
        requestContext.setCharset("UTF-8");
        requestContext.setRetryTime(2);
        requestContext.setConnectTimeout(15 * 1000);
        requestContext.setReadTimeout(15 * 1000);
        requestContext.setExtProperty("KeepCustomCookie", "true");
        requestContext.addHeader("Cookie", CookieManager.getInstance().getCookie(request.getUrl()));
        if (null != requestBody && requestBody.length > 0) {
            requestContext.setBodyEntry(new ByteArrayEntry(requestBody));
        }
        // Local type joining the three listener interfaces, so one anonymous object can receive
        // the stream, status-and-headers and finish callbacks.
        abstract class NetworkCallbackImpl implements NetworkCallBack.FinishListener, NetworkCallBack.InputStreamListener, NetworkCallBack.ResponseCodeListener {
        }

        final anetwork.channel.degrade.DegradableNetwork networkImpl = new anetwork.channel.degrade.DegradableNetwork(
                context);

        // Written on the handler thread and read by the caller after the latch; countDown runs
        // after the writes, which makes them visible to the caller once await returns.
        final RVHttpResponse response = new RVHttpResponse();
        final CountDownLatch latch = new CountDownLatch(1);
        //返回结果可能是文件流，需要在子线程把response转换为RVHttpResponse
        final HandlerThread handlerThread = new HandlerThread("TriverTransportThread");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());

        networkImpl.asyncSend(requestContext, null, null, new NetworkCallbackImpl() {
            // Holds the whole body in memory. It stays null if no stream arrived or reading
            // failed, and then no body stream is set on the response.
            ByteArrayOutputStream outputStream = null;

            @Override
            public void onInputStreamGet(final ParcelableInputStream responseBody, final Object o) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ParcelableInputStream input = null;
                        try {
                            input = responseBody;
                            if (null != input) {
                                // Presizes from the stream's reported length, or 20 KiB (20480
                                // bytes) when that is 0 or less; reads then proceed 4096 bytes at
                                // a time until -1.
                                int responseContentLength = input.length() > 0 ? input.length() : 20 * 1024;
                                outputStream = new ByteArrayOutputStream(responseContentLength);
                                byte[] buffer = new byte[4096];
                                int reads;
                                while ((reads = input.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, reads);
                                }
                            }
                        } catch (Throwable e) {
                            // Discarding the partly read bytes means a failed read yields a
                            // response with a status but no body rather than a truncated body.
                            outputStream = null;
                            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                        } finally {
                            if (null != input) {
                                try {
                                    input.close();
                                } catch (Throwable e) {
                                    RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
                                } finally {
                                    try {
                                        // Closing a ByteArrayOutputStream has no effect, so
                                        // onFinished can still call toByteArray on it afterwards.
                                        if (null != outputStream) {
                                            outputStream.close();
                                        }
                                    } catch (Exception e1) {
                                        RVLogger.e("Triver:Request", "asyncHttpRequest error", e1);
                                    }
                                }
                            }
                        }
                    }
                });
            }


            @Override
            public void onFinished(final NetworkEvent.FinishEvent anetworkResponse, Object o) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Depends on the stream runnable having been posted before this one; the
                        // body is copied into a fresh array and wrapped as the response stream.
                        if (null != outputStream) {
                            response.setResStream(new ByteArrayInputStream(outputStream.toByteArray()));
                        }
                        // The same 200-only rule as the blocking path chooses between error
                        // reporting and the success counters.
                        response.setStatusCode(anetworkResponse.getHttpCode());
                        StatisticData statisticData = anetworkResponse.getStatisticData();
                        if (200 != response.getStatusCode()) {
                            Map<String, Object> networkInfo = new HashMap<>();
                            networkInfo.put("networkErrorUrl", request.getUrl());
                            networkInfo.put("desc", anetworkResponse.getDesc());
                            if (statisticData != null) {
                                networkInfo.put("cacheTime", statisticData.cacheTime);
                                networkInfo.put("connectionType", statisticData.connectionType);
                                networkInfo.put("dataSpeed", statisticData.dataSpeed);
                                networkInfo.put("host", statisticData.host);
                                networkInfo.put("ip_port", statisticData.ip_port);
                                networkInfo.put("isSSL", statisticData.isSSL);
                                networkInfo.put("resultCode", statisticData.resultCode);
                                networkInfo.put("rtt", statisticData.rtt);
                                networkInfo.put("sendSize", statisticData.sendSize);
                                networkInfo.put("totalSize", statisticData.totalSize);
                            }

                            Map<String, Object> monitorMap = new HashMap<>();
                            monitorMap.put("appId", request.getExtParams("appId"));
                            monitorMap.put("pluginId", request.getExtParams("pluginId"));

                            RVProxy.get(RVMonitor.class).error(AppLifecycleExtension.getCurrentPage(), "RV_NETWORK_ERROR",
                                    String.valueOf(response.getStatusCode()), ErrorMessageTable.getMessage(String.valueOf(response.getStatusCode())), monitorMap, networkInfo);

                            RVCountDispatcher.NetworkEvent networkEvent = new RVCountDispatcher.NetworkEvent();
                            networkEvent.subtype = 2;
                            RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);
                        } else {
                            long duration = System.currentTimeMillis() - startTime;
                            RVLogger.d(RVLogger.makeLogTag("TriverNetwork"), "http request end, url:" + request.getUrl() + ", duration:" + duration);

                            RVCountDispatcher.NetworkEvent networkEvent = new RVCountDispatcher.NetworkEvent();
                            networkEvent.subtype = 1;
                            RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);

                            networkEvent.subtype = 3;
                            networkEvent.duration = duration;
                            RVProxy.get(RVCountDispatcher.class).dispatch(networkEvent);
                        }

                        // Released only after status, body and counters are handled; if this
                        // runnable never runs, the caller waits out the full 30 seconds.
                        latch.countDown();
                    }
                });

            }

            @Override
            public boolean onResponseCode(final int i, final Map<String, List<String>> headers, Object o) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        response.setHeaders(headers);
                    }
                });
                return false;
            }
        });

        try {
            // The boolean result of await is ignored, so a timeout is handled the same as
            // completion.
            latch.await(30l, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RVLogger.e("Triver:Request", "asyncHttpRequest error", e);
        }
        // quit stops the looper without running messages still queued, so callbacks posted after
        // this point no longer change the response.
        handlerThread.quit();
        RVLogger.d("Triver:HttpRequest", "asyncHttpRequest finish");
        return response;
    }


}
