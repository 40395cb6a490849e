/*
 * Runs an open-API request from link or binder callers through one path: the caller's observer is
 * wrapped, the request is checked by the white-list node, then the handler class registered under
 * the api name is created and invoked. The registry is a process-wide singleton map, so a name
 * must be registered before any call to it arrives. Every failure along the way is reported
 * through the wrapped observer instead of being thrown back to the caller.
 */
package com.taobao.message.message_open_api.core;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.node.WhiteListNode;
import com.taobao.message.message_open_api.core.observer.MonitorObserver;
import com.taobao.message.message_open_api.core.observer.StandardObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches open-API calls by name: the export services register each name with its level and
 * handler class; call() makes a new handler for each request and passes it the parameters and
 * the call context (the Android context and the page's open context).
 */
public class CallManager {

    private static final String TAG = "CallManager";

    /** A request on its way through the nodes; a node that fails it ends the observer. */
    public static class CallPackage {
        public String api;
        public CallRequest request;
        public JSONObject data;
        public Map<String, Object> context;
        public StandardObserver observer;
    }

    private static class Registration {
        final int level;
        final Class<?> callClass;

        Registration(int level, Class<?> callClass) {
            this.level = level;
            this.callClass = callClass;
        }
    }

    private static final CallManager INSTANCE = new CallManager();

    /**
     * Keyed by api name; registering the same name again replaces the earlier entry.
     */
    private final Map<String, Registration> mCalls = new ConcurrentHashMap<>();
    private final WhiteListNode mWhiteListNode = new WhiteListNode();

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public void register(String name, int level, Class<?> callClass) {
        // An empty name or a null class is silently ignored, so nothing is registered for it.
        if (TextUtils.isEmpty(name) || callClass == null) {
            return;
        }
        mCalls.put(name, new Registration(level, callClass));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void call(Context context, CallRequest request, IObserver observer) {
        String api = request == null ? null : request.api;
        // A null request or null data gives an empty JSONObject, so handlers always receive a
        // non-null object.
        JSONObject data = request == null || request.data == null ? new JSONObject() : new JSONObject(request.data);
        // Values are turned into strings; for example, ext {"channel_tag": 3} gives channel "3",
        // and an absent key gives null.
        String url = ext(request, "subscribe_tag");
        String channel = ext(request, "channel_tag");
        // MonitorObserver sits inside StandardObserver, so even the early errors below, such as an
        // empty api, pass through the monitor.
        StandardObserver standard = StandardObserver.obtain(new MonitorObserver(observer, url, channel, api, data));
        if (TextUtils.isEmpty(api)) {
            standard.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "api is empty!!!"));
            return;
        }
        CallPackage cp = new CallPackage();
        cp.api = api;
        cp.request = request;
        cp.data = data;
        cp.observer = standard;
        cp.context = new HashMap<>();
        cp.context.put(CUtil.PARAM_CONTEXT, context);
        cp.context.put(CUtil.PARAM_OPEN_CONTEXT, CUtil.getOpenContextFromContext(context));
        try {
            // The white-list node may fail the observer itself; an exception it throws becomes a
            // default-code error instead.
            mWhiteListNode.accept(cp);
        } catch (Exception e) {
            standard.onError(new CallException(ErrorCodes.ERR_CODE_DEFAULT, e.toString()));
        }
        // Stops in both cases, before any handler lookup.
        if (standard.isTerminal()) {
            return;
        }
        Registration registration = mCalls.get(api);
        if (registration == null) {
            standard.onError(new CallException(ErrorCodes.ERR_CODE_CALL_NULL, "no call named " + api));
            return;
        }
        ICall call;
        try {
            // Needs a public no-argument constructor; a class that cannot be built, or is not an
            // ICall, ends in the catch below as ERR_CODE_CALL_NULL.
            call = (ICall) registration.callClass.newInstance();
        } catch (Exception e) {
            MessageLog.e(TAG, "create call " + api + " failed: " + e);
            standard.onError(new CallException(ErrorCodes.ERR_CODE_CALL_NULL, "call " + api + " can not be created"));
            return;
        }
        // The handler gets the same data and context map the white-list node checked.
        call.call(api, data, cp.context, standard);
    }

    private static String ext(CallRequest request, String key) {
        if (request == null || request.ext == null || !request.ext.containsKey(key)) {
            return null;
        }
        return String.valueOf(request.ext.get(key));
    }
}
