/*
 * Sends one prefetch request for a page and holds its network events until a web view takes the
 * response over, either by replaying them to a UC EventHandler or by turning them into a
 * WebResourceResponse. prefetch runs prefetchInternal on a HandlerThread when one can be had, or
 * on the calling thread otherwise; prefetchInternal uses the SSR service when f.a(url) is true and
 * DegradableNetwork otherwise. The network callbacks take mLock and either forward an event at
 * once or store a copy in mCachedEvent, counting the latch down on finish or error while caching.
 * bindUCEventHandler and shouldInterceptRequest both claim mPrefetchUsed, so at most one of them
 * consumes the prefetch. Both replay the cache through onResponse, onReceiveData, onError and
 * onFinish, whose target depends on mShouldInterceptRequest.
 */
package android.taobao.windvane.extra.uc.prefetch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.extra.uc.APIContextHelper;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.MtopSsrServiceFactory;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.CommonUtils;
import android.text.TextUtils;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.threads.handler.a_2;
import com.taobao.android.riverlogger.RVLLevel;
import com.taobao.android.riverlogger.d;
import com.taobao.mtop.b_2;
import com.taobao.mtop.f;
import com.taobao.mtop.h;
import com.taobao.mtop.i;
import com.taobao.tao.Globals;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.interfaces.EventHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Prefetch request implementation.
 */
class PrefetchRequestImpl {
    /**
     * Module name passed with every d.a call in this class.
     */
    private static final String MODULE = "WindVane/Prefetch";

    /**
     * flags for network event
     */
    public @interface EventType {
        /**
         * Event kinds kept in NetworkEvent.eventType; the replay loops switch on these four
         * values, 0 to 3, and skip any other.
         */
        int ON_RESPONSE = 0x00;
        int ON_DATA_RECEIVED = 0x01;
        int ON_ERROR = 0x02;
        int ON_FINISHED = 0x03;
    }

    /**
     * One cached network callback. By position, params holds statusCode and headers for
     * ON_RESPONSE, a byte array and its length for ON_DATA_RECEIVED, a code and a message for
     * ON_ERROR, and nothing for ON_FINISHED; the replay loops cast them back in that order.
     */
    public static class NetworkEvent {
        @EventType
        final int eventType;
        final Object[] params;
        NetworkEvent(@EventType int eventType, Object... params) {
            this.eventType = eventType;
            this.params = params;
        }
    }

    /**
     * Counts down to 0 once the prefetched resource has finished,
     * either successfully or not, while events are still being cached.
     */
    private final CountDownLatch mWaitForResponseHeader = new CountDownLatch(1);

    /**
     * Guards the cached events and the dispatch mode.
     */
    private final Object mLock = new Object();

    /**
     * critical resources
     */
    private volatile ByteArrayOutputStream mByteArrayOutputStream;

    /**
     * Set by bindUCEventHandler and nulled by clearStates after an error or finish; while it is
     * null, events meant for the UC side are dropped.
     */
    @Nullable
    private volatile EventHandler mEventHandler;

    // whether prefetch network request is dispatched
    private volatile boolean mPrefetchSent = false;

    /**
     * Claimed with compareAndSet by bindUCEventHandler and by shouldInterceptRequest, so the first
     * claim wins and the other call returns failure. It is never reset, so the prefetch is
     * consumed at most once, even when that consumer then times out.
     */
    private final AtomicBoolean mPrefetchUsed = new AtomicBoolean(false);

    /**
     * Picks where replayed events go: true sends the body into mByteArrayOutputStream and keeps
     * the Content-Type fields, false sends everything to mEventHandler. Only
     * shouldInterceptRequest writes it.
     */
    private boolean mShouldInterceptRequest = false;

    /**
     * Set when the request is sent and nulled by clearStates; after that isPrefetchedUrl returns
     * false and the null-checked log entries are skipped.
     */
    private volatile ResourceRequest mPrefetchedRequest;

    /**
     * Uptime in milliseconds at prefetch start; every elapsed time in the log entries is measured
     * from it.
     */
    private volatile long mPrefetchStartTime;

    /**
     * Parsed from Content-Type in onResponse while intercepting and passed to the
     * WebResourceResponse; stays null when no usable header is found.
     */
    private volatile String mMimeType;

    /**
     * The charset parameter of Content-Type, or null when there is none.
     */
    private volatile String mEncoding;

    /**
     * Events in arrival order, held until a consumer takes over; created in prefetchInternal, then
     * read and changed under mLock.
     */
    private List<NetworkEvent> mCachedEvent;

    /**
     * mark whether network events are dispatched now, or we need to cache them
     * until the prefetch is taken over.
     */
    private boolean mDispatchNetworkEventNow = false;

    /**
     * 如果已经开启了预加载，在渲染下一个网页的时候需要尝试匹配一下，看能不能使用预加载的请求
     *
     * @param url 渲染下一个网页的 URl
     * @return 能否使用
     */
    boolean isPrefetchedUrl(@NonNull String url) {
        // The volatile field is read once, so a clearStates on another thread can't null it
        // between the check and the use.
        ResourceRequest request = mPrefetchedRequest;
        if (request == null) {
            return false;
        }
        // A comparator on the request replaces exact string matching; a result of 0 counts as a
        // match.
        if (request.urlComparator != null) {
            return request.urlComparator.compare(url, request.url) == 0;
        } else {
            return TextUtils.equals(url, request.url);
        }
    }

    /**
     * send a prefetch request.
     *
     * @param request prefetch request
     */
    void prefetch(final ResourceRequest request) {
        if (request == null) {
            return;
        }
        // The flag is only set in prefetchInternal, which checks it again before sending.
        if (mPrefetchSent) {
            d.a(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }
        mPrefetchStartTime = SystemClock.uptimeMillis();
        d.a(RVLLevel.Info, MODULE)
                .a("prefetch", null)
                .a("url", (Object) request.url)
                .a("header", request.headers)
                .a("timestamp", mPrefetchStartTime)
                .a();

        HandlerThread handlerThread;
        // a_2.a yields the thread or null; with null the request is sent on the calling thread and
        // no handler goes to the SSR service.
        if ((handlerThread = a_2.a("WindVanePrefetch")) != null) {
            // A start failure is only logged; HandlerThread.getLooper returns null for a thread
            // that is not alive, which the check below turns into a return without sending.
            try {
                handlerThread.start();
            } catch (Exception e) {
                d.a(RVLLevel.Error, MODULE, "failed to start HandlerThread, " + e.getMessage());
            }
            Looper loop = handlerThread.getLooper();
            if (loop == null) {
                d.a(RVLLevel.Error, MODULE, "looper is null");
                return;
            }
            // The same handler runs prefetchInternal and is passed on to the SSR service's
            // asyncSend.
            final Handler handler = new Handler(loop);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prefetchInternal(request, handler);
                }
            });
        } else {
            prefetchInternal(request, null);
        }
    }

    /**
     * Bind handler.
     *
     * @param handler UC callback
     * @return true => callback bind succeed. false => others.
     */
    boolean bindUCEventHandler(EventHandler handler) {
        // Claimed before anything else, so losing to shouldInterceptRequest leaves the cache
        // untouched.
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            d.a(RVLLevel.Error, MODULE, "bindUCEventHandler prefetch has been used, can't use it more than once.");
            return false;
        }
        if (mPrefetchedRequest != null) {
            d.a(RVLLevel.Info, MODULE)
                    .a("webViewFetch", null)
                    .a("url", (Object) mPrefetchedRequest.url)
                    .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .a();
        }
        // Replaying and switching mode under one lock means no callback can cache or dispatch in
        // between, so cached and live events reach the handler in arrival order.
        synchronized (mLock) {
            // Set before replay because the four handlers read mEventHandler when
            // mShouldInterceptRequest is false.
            mEventHandler = handler;
            NetworkEvent event;
            for (Iterator<NetworkEvent> iterator = mCachedEvent.iterator(); iterator.hasNext(); ) {
                event = iterator.next();
                if (event == null) {
                    continue;
                }
                switch (event.eventType) {
                    case EventType.ON_RESPONSE:
                        onResponse((int) event.params[0], event.params[1] != null ? (Map<String, List<String>>) event.params[1] : null);
                        break;
                    case EventType.ON_DATA_RECEIVED:
                        onReceiveData((byte[]) event.params[0], (int) event.params[1]);
                        break;
                    case EventType.ON_ERROR:
                        onError((int) event.params[0], event.params[1] != null ? (String) event.params[1] : null);
                        break;
                    case EventType.ON_FINISHED:
                        // A replayed finish or error calls clearStates, which nulls mEventHandler,
                        // so any cached event after it is not delivered.
                        onFinish();
                        break;
                    default:
                        break;
                }
            }
            mCachedEvent.clear();
            // From here on the callbacks forward events directly instead of caching them.
            mDispatchNetworkEventNow = true;
        }
        return true;
    }

    /**
     * Handles a response head. When intercepting it keeps mime type and charset from Content-Type;
     * otherwise it reports status and headers to mEventHandler. Either way it logs the headers,
     * each flattened to its first value.
     */
    private void onResponse(int statusCode, Map<String, List<String>> headers) {
        if (mShouldInterceptRequest) {
            String contentTypeValue = null;
            String mimeType = null;
            String encoding = null;
            // Walks the entries until the first whose key is Content-Type in any letter case; null
            // entries and other keys are skipped, and the loop stops at that entry whether or not
            // it holds a value.
            Iterator<Map.Entry<String, List<String>>> iterator = headers.entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                Map.Entry<String, List<String>> entry = iterator.next();
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                if (!(key != null && key.equalsIgnoreCase("Content-Type"))) {
                    continue;
                }
                List<String> valueList = entry.getValue();
                if (valueList != null && valueList.size() > 0) {
                    // get content type
                    contentTypeValue = valueList.get(0);
                    if (TextUtils.isEmpty(contentTypeValue)) {
                        break;
                    }
                    try {
                        // Example: "text/html; charset=utf-8" splits into "text/html" and "
                        // charset=utf-8"; the first becomes mimeType, the second is trimmed to
                        // "charset=utf-8", split on "=", and gives encoding "utf-8".
                        String[] values = contentTypeValue.split(";");
                        mimeType = values[0];
                        for (int i = 1; i < values.length; i++) {
                            String pair = values[i].trim();
                            String[] pairs = pair.split("=");
                            // A parameter that isn't exactly one name=value pair is ignored, and
                            // the loop stops at the first charset.
                            if (pairs.length == 2) {
                                if (pairs[0].equals("charset")) {
                                    encoding = pairs[1];
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                }
                break;
            } while (true);
            d.a(RVLLevel.Info, MODULE)
                    .a("parseContentType", null)
                    .a("mimeType", (Object) mimeType)
                    .a("encoding", (Object) encoding)
                    .a("contentType", (Object) contentTypeValue)
                    .a();

            // Written even when no Content-Type was found, which leaves both null.
            mMimeType = mimeType;
            mEncoding = encoding;
        } else {
            EventHandler handler = mEventHandler;
            if (headers != null && handler != null) {
                // The first x-protocol value picks the first status argument: 0 for http or https,
                // 2 for any other value. Without x-protocol, a :status key gives 2 and its absence
                // 0.
                if (headers.containsKey("x-protocol") && headers.get("x-protocol").size() != 0) {
                    String protocol = headers.get("x-protocol").get(0);
                    if (protocol.equals("http") || protocol.equals("https")) {
                        handler.status(0, 0, statusCode, "");
                    } else {
                        handler.status(2, 0, statusCode, "");
                    }
                } else if (headers.containsKey(":status")) {
                    handler.status(2, 0, statusCode, "");
                } else {
                    handler.status(0, 0, statusCode, "");
                }
                //设置返回的Response Header
                handler.headers(headers);
            }
        }
        if (mPrefetchedRequest != null) {
            JSONObject jsonObject = new JSONObject();
            if (headers != null) {
                // Each header keeps only its first value in the log; a key with no values maps to
                // null.
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        jsonObject.put(key, value.get(0));
                    } else {
                        jsonObject.put(key, null);
                    }
                }
            }
            d.a(RVLLevel.Info, MODULE)
                    .a("onResponse", null)
                    .a("code", statusCode)
                    .a("headers", (Object) jsonObject.toJSONString())
                    .a("url", (Object) mPrefetchedRequest.url)
                    .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .a();
        }
    }

    /**
     * Only the first length bytes are used. When intercepting they are appended to the buffer, and
     * dropped while no buffer exists; otherwise they go to mEventHandler.
     */
    private void onReceiveData(byte[] data, int length) {
        if (data == null) {
            return;
        }
        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream == null) {
                return;
            }
            try {
                // A failed write is ignored, so the served body may then be shorter than what was
                // received.
                mByteArrayOutputStream.write(data, 0, length);
            } catch (Exception e) {
                // ignore
            }
        } else {
            EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.data(data, length);
            }
        }
    }

    /**
     * Ends the body after a failure: closes the buffer when intercepting, or hands code and
     * message to mEventHandler, then logs and calls clearStates.
     */
    private void onError(int statusCode, @Nullable String errorString) {
        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream != null) {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                    // the collected bytes afterwards.
                    mByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.error(statusCode, errorString);
            }
        }
        if (mPrefetchedRequest != null) {
            d.a(RVLLevel.Info, MODULE)
                    .a("onError", null)
                    .a("url", (Object) mPrefetchedRequest.url)
                    .a("code", statusCode)
                    .a("msg", (Object) errorString)
                    .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .a();
        }
        // After this isPrefetchedUrl no longer matches and any later forwarded event finds no
        // handler.
        clearStates();
    }

    /**
     * Same path as onError, but the UC side is told that the data ended through endData.
     */
    private void onFinish() {
        if (mShouldInterceptRequest) {
            if (mByteArrayOutputStream != null) {
                try {
                    mByteArrayOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            EventHandler handler = mEventHandler;
            if (handler != null) {
                handler.endData();
            }
        }
        if (mPrefetchedRequest != null) {
            d.a(RVLLevel.Info, MODULE)
                    .a("onFinish", null)
                    .a("url", (Object) mPrefetchedRequest.url)
                    .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .a();
        }
        clearStates();
    }

    /**
     * Serves the prefetched body at the shouldInterceptRequest stage: it decides the stage, claims
     * the prefetch, waits for the download to end, replays the cache into a new buffer and wraps
     * it. Returns null when not intercepting, already used, timed out or interrupted.
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (webView instanceof WVUCWebView) {
            // True for a WVUCWebView unless getCurrentViewCoreType() returns 3; for any other
            // WebView the flag keeps its previous value, false at first.
            mShouldInterceptRequest = webView.getCurrentViewCoreType() != 3;
        } else {
            d.a(RVLLevel.Error, MODULE, "request isn't from WVUCWebView.");
        }
        // Returning here leaves mPrefetchUsed unclaimed, so bindUCEventHandler can still take the
        // prefetch at the network stage.
        if (!mShouldInterceptRequest) {
            d.a(RVLLevel.Error, MODULE, "intercept at network delegate stage.");
            return null;
        }
        d.a(RVLLevel.Error, MODULE, "intercept at shouldInterceptRequest stage.");
        if (!mPrefetchUsed.compareAndSet(false, true)) {
            d.a(RVLLevel.Error, MODULE, "shouldInterceptRequest prefetch has been used, can't use it more than once.");
            return null;
        }
        d.a(RVLLevel.Error, MODULE, "start to wait for response");
        boolean downloadFinished;
        try {
            // Blocks the calling thread for up to 10 seconds; false means neither finish nor error
            // was cached in that time, so a partial download is never served.
            downloadFinished = mWaitForResponseHeader.await(
                    10,
                    TimeUnit.SECONDS
            );
        } catch (InterruptedException e) {
            d.a(RVLLevel.Error, MODULE, "response timeout");
            return null;
        }
        d.a(RVLLevel.Error, MODULE, "downloadFinished " + downloadFinished);
        if (downloadFinished) {
            // Created before the replay because onReceiveData drops data while the buffer is null.
            mByteArrayOutputStream = new ByteArrayOutputStream();
            // Replay runs under mLock like bindUCEventHandler, but mDispatchNetworkEventNow stays
            // false, so any later callback is cached, not dispatched.
            synchronized (mLock) {
                NetworkEvent event;
                for (Iterator<NetworkEvent> iterator = mCachedEvent.iterator(); iterator.hasNext(); ) {
                    event = iterator.next();
                    if (event == null) {
                        continue;
                    }
                    switch (event.eventType) {
                        case EventType.ON_RESPONSE:
                            onResponse((int) event.params[0], event.params[1] != null ? (Map<String, List<String>>) event.params[1] : null);
                            break;
                        case EventType.ON_DATA_RECEIVED:
                            onReceiveData((byte[]) event.params[0], (int) event.params[1]);
                            break;
                        case EventType.ON_ERROR:
                            onError((int) event.params[0], event.params[1] != null ? (String) event.params[1] : null);
                            break;
                        case EventType.ON_FINISHED:
                            onFinish();
                            break;
                        default:
                            break;
                    }
                }
                mCachedEvent.clear();
            }
            mDispatchNetworkEventNow = false;
            if (mByteArrayOutputStream != null) {
                d.a(RVLLevel.Error, MODULE, "succeed to intercept preloaded resource.");
                // Example: cached data events of 1000 and 500 bytes give a 1500-byte array, served
                // with the mimeType and encoding parsed from Content-Type.
                byte[] data = mByteArrayOutputStream.toByteArray();
                return new WebResourceResponse(
                        mMimeType,
                        mEncoding,
                        new ByteArrayInputStream(data, 0, data.length)
                );
            }
        }
        d.a(RVLLevel.Error, MODULE, "fail to intercept preloaded resource.");
        return null;
    }

    /**
     * Marks the prefetch as sent, starts an empty cache and records the request, then sends it
     * through one of two network stacks whose callbacks cache or forward each event under mLock.
     */
    private void prefetchInternal(final ResourceRequest request, final Handler handler) {
        if (request == null) {
            return;
        }

        /**
         * Never make network request in critical area
         */
        if (mPrefetchSent) {
            d.a(RVLLevel.Error, MODULE, "prefetch has been sent");
            return;
        }
        // Set before any network call, so a second call returns above instead of sending again.
        mPrefetchSent = true;
        mCachedEvent = new ArrayList<>();
        mPrefetchedRequest = request;

        final String url = request.url;
        // f.a(url) picks the path: true uses the SSR service, false the DegradableNetwork request
        // below.
        if (f.a(url)) {
            b_2 service = MtopSsrServiceFactory.createSsrService();
            // Returns with mPrefetchSent already true, so no later prefetch call sends anything
            // for this instance.
            if (service == null) {
                d.a(RVLLevel.Error, MODULE, "service is null");
                return;
            }
            // Puts the client context and, when records exist for this URL, the API call records
            // into the header map.
            if (WVCommonConfig.commonConfig.enableAddClientContextHeader) {
                Map<String, String> headers = request.headers;
                if (headers == null) {
                    headers = new HashMap<>();
                }
                headers.put("tb-client-context", CommonUtils.getClientContext());
                String apiContext = APIContextHelper.getAPICallRecords(request.url);
                if (apiContext != null) {
                    headers.put("api-context", apiContext);
                }
            }
            // The SSR request carries the URL, request.headers and request.method.
            h mtopRequest =  new h.a_2()
                        .a(url)
                        .a(request.headers)
                        .b(request.method)
                        .a();
            d.a(RVLLevel.Info, MODULE)
                    .a("beforeSend", null)
                    .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                    .a();
            service.asyncSend(mtopRequest, new com.taobao.mtop.a_2() {
                @Override
                public void onResponse(h request, int statusCode, Map<String, List<String>> headers) {
                    d.a(RVLLevel.Info, MODULE)
                            .a("ssrOnResponse", null)
                            .a("url", (Object) mPrefetchedRequest.url)
                            .a("time", SystemClock.uptimeMillis() - mPrefetchStartTime)
                            .a();
                    // A response head is only cached or dispatched; it doesn't release the latch,
                    // which waits for finish or error.
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(statusCode, headers);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, statusCode, headers));
                        }
                    }
                }

                @Override
                public void onReceiveData(h request, byte[] data) {
                    if (data == null) {
                        return;
                    }
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(data, data.length);
                        } else {
                            // The copy gives the cached event its own bytes, independent of later
                            // changes to the caller's array.
                            byte[] tmp = Arrays.copyOf(data, data.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, tmp, tmp.length));
                        }
                    }
                }

                @Override
                public void onFinish(h request) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onFinish();
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                            // The latch is released only when the event was cached; in dispatch
                            // mode a consumer has already taken over.
                            mWaitForResponseHeader.countDown();
                        }
                    }
                }

                @Override
                public void onError(h request, i error) {
                    synchronized (mLock) {
                        // A null error is ignored entirely, so it neither ends the body nor
                        // releases the latch.
                        if (error == null) {
                            return;
                        }
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onError(error.a, error.c);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, error.a, error.c));
                            mWaitForResponseHeader.countDown();
                        }
                    }
                }
            }, handler);
        } else {
            // The network-library request takes retry and timeout settings from AliRequestAdapter,
            // the cookie rule from WVUCWebView, and the method and headers from the prefetch
            // request.
            anetwork.channel.Request cdnRequest = new anetwork.channel.entity.RequestImpl(url);
            cdnRequest.a(false);
            // 设置重试次数
            cdnRequest.a(AliRequestAdapter.retryTimes);
            // 设置网络连接超时时间
            cdnRequest.b(AliRequestAdapter.connectTimeout);
            // 设置网络读取超时时间
            cdnRequest.c(AliRequestAdapter.readTimeout);
            // 是否需要Cookie
            cdnRequest.b(WVUCWebView.isNeedCookie(url));
            cdnRequest.a(request.method);
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    cdnRequest.a(header.getKey(), header.getValue());
                }
            }
            anetwork.channel.degrade.DegradableNetwork cdnService = new anetwork.channel.degrade.DegradableNetwork(Globals.getApplication());
            // TNetCallBack joins the three listener interfaces, so one object gets finish,
            // progress and response-code callbacks.
            cdnService.asyncSend(cdnRequest, url, null, new TNetCallBack() {
                public void onFinished(anetwork.channel.NetworkEvent.FinishEvent finishEvent, Object context) {
                    if (finishEvent == null) {
                        return;
                    }
                    int code = finishEvent.getHttpCode();
                    // A negative HTTP code ends the prefetch as an error with the event
                    // description; 0 or more ends it as a finish.
                    if (code < 0) {
                        String desc = finishEvent.getDesc();
                        d.a(RVLLevel.Error, MODULE, "error code = " + code + ", desc=" + desc + ", url = " + url);
                        synchronized (mLock) {
                            // Here dispatch mode is judged by mEventHandler, which
                            // bindUCEventHandler sets under the same lock before switching modes;
                            // otherwise the event is cached and the latch released.
                            if (mEventHandler != null) {
                                PrefetchRequestImpl.this.onError(code, desc);
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_ERROR, code, desc));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    } else {
                        synchronized (mLock) {
                            if (mEventHandler != null) {
                                PrefetchRequestImpl.this.onFinish();
                            } else {
                                mCachedEvent.add(new NetworkEvent(EventType.ON_FINISHED));
                                mWaitForResponseHeader.countDown();
                            }
                        }
                    }
                }

                public void onDataReceived(anetwork.channel.NetworkEvent.ProgressEvent dataEvent, Object context) {
                    if (dataEvent == null) {
                        return;
                    }
                    synchronized (mLock) {
                        byte[] data = dataEvent.getBytedata();
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onReceiveData(data, dataEvent.getSize());
                        } else {
                            // The whole array is copied but the stored length is getSize(), which
                            // bounds what onReceiveData writes.
                            byte[] tmp = Arrays.copyOf(data, data.length);
                            mCachedEvent.add(new NetworkEvent(EventType.ON_DATA_RECEIVED, tmp, dataEvent.getSize()));
                        }
                    }
                }

                public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
                    synchronized (mLock) {
                        if (mDispatchNetworkEventNow) {
                            PrefetchRequestImpl.this.onResponse(code, headers);
                        } else {
                            mCachedEvent.add(new NetworkEvent(EventType.ON_RESPONSE, code, headers));
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Drops the handler and request so the ended prefetch no longer matches or forwards; the
     * flags, the cache and the buffer stay as they are.
     */
    private void clearStates() {
        mEventHandler = null;
        mPrefetchedRequest = null;
    }

    /**
     * Lets one anonymous class serve all three listener interfaces of a single asyncSend call.
     */
    private interface TNetCallBack extends NetworkCallBack.FinishListener, NetworkCallBack.ProgressListener, NetworkCallBack.ResponseCodeListener {}
}
