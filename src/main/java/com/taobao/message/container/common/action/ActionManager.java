/*
 * Routes URI-addressed actions to subscriber methods, held in a process-wide singleton. bindObject
 * finds a target's subscriber info in the registered indexes and stores one Subscription per
 * method, under a key built from the "mdc" scheme, the scope and the method string. callAction
 * builds an ActionParam, looks up its key and hands it to a poster chosen by the method's thread
 * mode. The posters call back into invokeSubscriber, which resolves the URI against the context
 * bundle, when the subscription has one, before invoking the method reflectively. Indexes must be
 * added before binding, since bindObject consults only the indexes present at that moment.
 */
package com.taobao.message.container.common.action;

import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.container.common.action.meta.SubscriberInfo;
import com.taobao.message.container.common.action.meta.SubscriberInfoIndex;
import com.taobao.message.container.common.action.poster.AsyncPoster;
import com.taobao.message.container.common.action.poster.BackgroundPoster;
import com.taobao.message.container.common.action.poster.HandlerPoster;
import com.taobao.message.container.common.action.poster.PendingPost;
import com.taobao.message.container.common.action.support.SubscriberMethod;
import com.taobao.message.container.common.action.support.Subscription;
import com.taobao.message.container.common.action.util.ActionUtil;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionManager {

    private static final String SCHEME = "mdc";
    private static final ExecutorService sExeutor = Executors.newCachedThreadPool();

    private HandlerPoster mainPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
    private AsyncPoster asyncPoster = new AsyncPoster(this);
    private BackgroundPoster backgroundPoster = new BackgroundPoster(this);

    private List<SubscriberInfoIndex> mIndexs = new ArrayList<>();

    private Map<String, Subscription> mSubscriptions = new ConcurrentHashMap();

    private static final String TAG = "ActionManager";

    /**
     * Bridges are keyed by component id, and a second registration for the same id replaces the
     * first.
     */
    private Map<String, ActionBridge4Component> mComponentBridges = new HashMap<>();

    /**
     * Holder idiom: the instance is built on the first call to instance(), and class
     * initialisation guarantees it is constructed only once.
     */
    private static class SingletonHolder {
        private static ActionManager instance = new ActionManager();
    }

    private ActionManager() {
    }

    public static ActionManager instance() {
        return SingletonHolder.instance;
    }

    public void callAction(String uriString) {
        if (!TextUtils.isEmpty(uriString))
            this.callAction(Uri.parse(uriString));
    }

    public void callAction(String uriString, Map<String, Object> params) {
        if (!TextUtils.isEmpty(uriString))
            this.callAction(Uri.parse(uriString), params);
    }

    public void callAction(Uri uri) {
        ActionParam param = ActionParam.create(uri);
        this.callAction(param);
    }

    public void callAction(Uri uri, Map<String, Object> params) {
        ActionParam param = ActionParam.create(uri);
        // Caller values are merged over those parsed from the URI, so on a shared key the caller's
        // value wins. A URI with no parsed data simply adopts the caller's map.
        if (params != null) {
            Map<String, Object> dataMap = param.getData();
            if (dataMap == null)
                param.setData(params);
            else
                dataMap.putAll(params);
        }

        this.callAction(param);
    }

    public void callAction(ActionParam param) {
        if (param == null)
            return;

        // Actions with no matching subscription are dropped silently.
        Subscription subscription = mSubscriptions.get(param.getKey());
        if (subscription != null) {
            SubscriberMethod subscriberMethod = subscription.subscriberMethod;
            if (subscriberMethod == null)
                return;

            // "posting" runs on the calling thread. A thread mode outside these four strings
            // leaves the action undelivered.
            switch (subscriberMethod.threadMode) {
                case "main":
                    mainPoster.enqueue(subscription, param);
                    break;
                case "async":
                    asyncPoster.enqueue(subscription, param);
                    break;
                case "posting":
                    invokeSubscriber(subscription, param);
                    break;
                case "background":
                    backgroundPoster.enqueue(subscription, param);
                    break;
            }
        }
    }


    public void registerComponentActionBridge(String componentID, ActionBridge4Component componentActionBridge) {
        mComponentBridges.put(componentID, componentActionBridge);
    }


    public ActionBridge4Component getComponentActionBridge(String componentID) {
        return mComponentBridges.get(componentID);
    }

    public void bindObject(String key, Object target) {
        this.bindObject(key, target, null);
    }

    public void bindObject(String scope, Object target, Bundle contextParam) {
        if (target == null || TextUtils.isEmpty(scope))
            return;

        SubscriberInfo info = null;
        // The first non-null index that knows the target's class wins, and later indexes are not
        // consulted.
        for (SubscriberInfoIndex index : mIndexs) {
            if (index == null)
                continue;
            info = index.getSubscriberInfo(target.getClass());
            if (info != null) {
                break;
            }
        }

        if (info != null) {
            for (SubscriberMethod subscriberMethod : info.getSubscriberMethods()) {
                Subscription subscription = new Subscription(target, subscriberMethod, contextParam);
                // Two bound objects that share a scope and method string produce the same key, and
                // the later binding then replaces the earlier one.
                mSubscriptions.put(ActionUtil.getKey(SCHEME, scope, subscriberMethod.methodString), subscription);
            }
        }
    }

    public void unBindObject(Object target) {
        if (target != null) {
            // Subscribers are matched by identity. Removing entries while iterating is allowed by
            // the concurrent map and does not fail.
            for (Map.Entry<String, Subscription> entry : mSubscriptions.entrySet()) {
                if (entry.getValue().subscriber == target) {
                    mSubscriptions.remove(entry.getKey());
                }
            }
        }
    }

    public void addIndex(SubscriberInfoIndex index) {
        this.mIndexs.add(index);
    }

    public ExecutorService getExecutorService() {
        return sExeutor;
    }

    /**
     * Entry point for the posters; a null pending post is only logged.
     */
    public void invokeSubscriber(PendingPost pendingPost) {
        if (pendingPost != null) {
            Subscription subscription = pendingPost.subscription;
            ActionParam param = pendingPost.param;
            this.invokeSubscriber(subscription, param);
        } else {
            MessageLog.e("PendingPost is null!!!");
        }

    }

    public void invokeSubscriber(Subscription subscription, ActionParam param) {
        try {
            // This exception is not one of the two caught below, so it reaches the caller.
            if (param == null)
                throw new RuntimeException("ActionParam is null");
            if (subscription.contextParam != null) {
                Bundle tempBundle = new Bundle();
                if (param.getData() == null) {
                    param.setData(new HashMap<>());
                }
                // Every data value is turned into a string in the bundle, with null becoming the
                // text "null". The bundle is then merged into the subscription's own context
                // bundle, so those values stay there across later calls.
                for (Map.Entry<String, Object> entry : param.getData().entrySet()) {
                    tempBundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
                }
                subscription.contextParam.putAll(tempBundle);
                // The method runs only after the async binding emits, once per emitted string,
                // with the param's URI and data already rebuilt from it. Binding errors are only
                // logged.
                param.bindData(subscription.contextParam).subscribe(s -> {
                    subscription.subscriberMethod.method.invoke(subscription.subscriber, param);
                }, e -> {
                    MessageLog.e(TAG, e.toString());
                });

            } else {
                subscription.subscriberMethod.method.invoke(subscription.subscriber, param);
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
