/*
 * Feeds operation-area resource data into the component framework as a Source. The initSource
 * command subscribes to pushed updates for the configured locations and loads the pull locations
 * once; reloadData and refreshData reload the same locations from the state initSource stored.
 * Loaded models accumulate in a per-location JSON cache, and each load dispatches the whole cache
 * as updateOriginal. Each pushed item is dispatched as updateOriginalPartial, with a diff against
 * the cache when it is a partUpdate. initSource must run first, since the other commands reuse its
 * locations, pageType and context, and the nested regular classes decide location, cache key, data
 * source type and remote context per area.
 */
package com.taobao.message.x.decoration.operationarea.dojo;

import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.resource.ResourceInterface;
import com.taobao.message.datasdk.ext.resource.inject.DefaultResourceRegular;
import com.taobao.message.datasdk.ext.resource.manager.ResourceManager;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.datasdk.ext.resource.model.ResourceModelDiff;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.taobao.message.track.SpanTracer;
import com.taobao.taobao.message.trace.TraceConfig;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceSource implements  Source, UserIdentifier {

    private static final String TAG = "ResourceSource";

    /**
     * Set through identifier() and used both to obtain the resource interface and to start the
     * trace span, so it needs to be set before initSource runs.
     */
    private String mIdentifier;
    /**
     * Holds the push subscription and every load subscription so dispose() cancels them together;
     * once disposed, any subscription added later is disposed at once.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Locations for pull loads, filled by initSource from locationList plus pullLocationList and
     * reused by reloadData and refreshData; push-only locations are not in it.
     */
    private List<String> locations = new ArrayList<>();
    /**
     * Shared request context built by initSource and reused by later reloads; it stays null until
     * initSource finds a pageType.
     */
    private Map<String, Object> context;
    private String pageType;
    /**
     * Cache of the latest loaded model per location, stored as JSONObject; loads add to it and
     * partUpdate pushes are diffed against it.
     */
    private JSONObject resourceDataList = new JSONObject();
    /**
     * Milliseconds to wait for the first load before empty data is dispatched; 1500 unless the
     * business config overrides it.
     */
    private static int sOperationAreaTimeoutValue = 1500;
    /**
     * When set, loadData dispatches its results and its timeout here instead of to the dispatcher
     * handed to use().
     */
    private ActionDispatcher mSubscribeDispatcher;

    static {
        // An empty config value skips parsing, and a malformed one only logs the parse failure, so
        // both keep the 1500 ms default.
        String timeoutVlaue = ConfigCenterManager.getBusinessConfig("resource_source_timeout", "");
        if (!TextUtils.isEmpty(timeoutVlaue)){
            try {
                int configValue = Integer.parseInt(timeoutVlaue);
                sOperationAreaTimeoutValue = configValue;
            }catch (Exception e){
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void identifier(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public void subscribe(ActionDispatcher dispatcher) {
        mSubscribeDispatcher = dispatcher;
    }

    /**
     * Returns a new map holding all original entries plus the pushed location-to-model pair. If
     * the action data is not a Pair or the original data is not a map, the exception is logged and
     * the returned map holds only what was copied before the failure, possibly nothing.
     */
    @Override
    public Object updateOriginalData(Action action, Object origialData) {
        Map data = new HashMap();
        try {
            Pair<String, ResourceModel> resourceModelPair = (Pair<String, ResourceModel>) action.getData();
            data.putAll((Map) origialData);
            data.put(resourceModelPair.first, resourceModelPair.second);
        }catch (Exception e){
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return data;
    }

    @Override
    public void use(Command command, final Map data, final ActionDispatcher actionDispatcher) {
        // Three command names are handled; any other is ignored.
        if ("initSource".equals(command.getName())) {


            // The lists are parsed in order, so if one fails, it and every list after it stay null
            // and are skipped below.
            List<String> locations = null;
            List<String> pullLocations = null;
            List<String> pushLocations = null;
            try {
                locations = JSON.parseArray(ValueUtil.getString(data, "locationList", null), String.class);
                pullLocations = JSON.parseArray(ValueUtil.getString(data, "pullLocationList", null), String.class);
                pushLocations = JSON.parseArray(ValueUtil.getString(data, "pushLocationList", null), String.class);
            }catch (Exception e){
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }

            pageType = ValueUtil.getString(data, "pageType");
            // pageType from the data wins; only when it is empty is one derived from a
            // non-negative bizType, while a missing bizType reads as -1 and leaves pageType empty.
            int bizType = ValueUtil.getInteger(data, "bizType", -1);
            if (TextUtils.isEmpty(pageType)&&bizType>=0) {
                pageType = ResourceManager.getPageTypeFromBizType(bizType);
            }
            // Without a pageType nothing is subscribed or loaded, and locations and context keep
            // their previous state.
            if (!TextUtils.isEmpty(pageType)) {
                // Push subscriptions cover locationList and pushLocationList; pullLocationList is
                // only loaded, never subscribed.
                List<Observable<Pair<String, ResourceModel>>> observables = new ArrayList<>();
                if (!CollectionUtil.isEmpty(locations)) {
                    for (String location : locations) {
                        Observable<Pair<String, ResourceModel>> observable = ResourceInterface.obtain(mIdentifier).subscribe(location, pageType, null);
                        observables.add(observable);
                    }
                }
                if (!CollectionUtil.isEmpty(pushLocations)) {
                    for (String location : pushLocations) {
                        Observable<Pair<String, ResourceModel>> observable = ResourceInterface.obtain(mIdentifier).subscribe(location, pageType, null);
                        observables.add(observable);
                    }
                }

                // Merging lets one consumer handle updates from every subscribed location; an
                // error from any of them ends the merged stream and is only logged.
                mDisposables.add(Observable.merge(observables).subscribe(new Consumer<Pair<String, ResourceModel>>() {
                    @Override
                    public void accept(Pair<String, ResourceModel> updateData) throws Exception {
                        Action.Build actionBuilder = new Action.Build("action.frm.std.updateOriginalPartial").data(updateData);
                        //对partUpdate的类型要做处理，当前缓存，做一个diff
                        if ("partUpdate".equals(updateData.second.type)){
                            ResourceModel currentLocationData = resourceDataList.getObject(updateData.first, ResourceModel.class);
                            ResourceModelDiff diff = ResourceModelDiff.parse(currentLocationData, updateData.second);
                            if (diff!=null){
                                Map action_context = new HashMap();
                                Map action_delta = new HashMap();
                                action_delta.put(updateData.first, diff);
                                action_context.put("delta", action_delta);
                                action_context.put("deltaType", 101);
                                actionBuilder.context(action_context);
                            }
                        }
                        // Pushed updates go to the dispatcher given with initSource, not to
                        // mSubscribeDispatcher.
                        actionDispatcher.dispatch(actionBuilder.build());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, Log.getStackTraceString(throwable));
                    }
                }));

                // Pull targets are appended to the field, so each initSource that finds a pageType
                // adds to the existing list.
                if (!CollectionUtil.isEmpty(locations)) {
                    this.locations.addAll(locations);
                }
                if (!CollectionUtil.isEmpty(pullLocations)) {
                    this.locations.addAll(pullLocations);
                }
                /**
                 * 公共context内容
                 */
                context = generateContext(data);
                // Only this first load arms the timeout, so the page gets empty data if resources
                // are slow.
                loadData(this.locations, pageType, context, null, null, actionDispatcher, true);
            }

        }else if ("reloadData".equals(command.getName())){
            // Reuses the stored locations, pageType and context with the default strategy and no
            // timeout; before initSource, locations is empty and pageType and context are null.
            loadData(locations, pageType, context, null, null, actionDispatcher, false);
        }else if ("refreshData".equals(command.getName())){
            // Same as reloadData but forces a remote fetch.
            loadData(locations, pageType, context, FetchStrategy.FORCE_REMOTE, null, actionDispatcher, false);
        }
    }


    /**
     * Fetches all given locations in one async call, merges the results into resourceDataList and
     * dispatches a clone of the whole cache as updateOriginal. With needTimeout, an empty
     * updateOriginal is posted to the UI handler after sOperationAreaTimeoutValue ms and withdrawn
     * when results arrive. If results arrive later, they are dispatched after the empty data; a
     * failed load is only logged, so an armed timeout still fires.
     */
    private void loadData(List<String> loadLocations, String pageType, Map<String, Object> context, final FetchStrategy strategy, final Map<String, Object> strategyContext, ActionDispatcher actionDispatcher, final boolean needTimeout){
        // dispatches empty original data if the load does not answer in time
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Action.Build actionBuilder = new Action.Build("action.frm.std.updateOriginal").data(Collections.emptyMap());
                Action action = actionBuilder.build();
                // Uses the same dispatcher choice as the result path, so the empty data and the
                // loaded data reach the same target.
                if (mSubscribeDispatcher!=null){
                    mSubscribeDispatcher.dispatch(action);
                }else {
                    actionDispatcher.dispatch(action);
                }
            }
        };
        if (needTimeout){
            UIHandler.postDelayed(timeoutRunnable, sOperationAreaTimeoutValue);
        }
        mDisposables.add(ResourceInterface.obtain(mIdentifier).getAsync(loadLocations, pageType, context, strategy, strategyContext)
                .subscribe(new Consumer<Map<String, ResourceModel>>() {
                    @Override
                    public void accept(Map<String, ResourceModel> dataMap) throws Exception {

                        if (needTimeout){
                            // Stops the pending empty dispatch once real data is in; if the
                            // runnable has already run, this does nothing.
                            UIHandler.removeCallbacks(timeoutRunnable);
                        }
                        Action actionField;
                        synchronized (this){
                            for (Map.Entry<String, ResourceModel> entry : dataMap.entrySet()) {
                                // Each model goes through a JSON round trip into a JSONObject,
                                // which is why the partUpdate path reads entries back with
                                // getObject; locations absent from this result keep their earlier
                                // entry.
                                resourceDataList.put(entry.getKey(), JSON.parseObject(JSON.toJSONString(entry.getValue())));
                            }
                            // The whole cache is cloned for the action, so after loads of A then B
                            // the second action carries both A and B.
                            Action.Build actionBuilder = new Action.Build("action.frm.std.updateOriginal").data(resourceDataList.clone());
                            actionField = actionBuilder.build();
                        }

                        if (mSubscribeDispatcher!=null){
                            mSubscribeDispatcher.dispatch(actionField);
                        }else {
                            actionDispatcher.dispatch(actionField);
                        }
                        // Closes the trace span whose keys generateContext put into this context.
                        SpanTracer.onComplete(context);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        MessageLog.e(TAG, Log.getStackTraceString(e));
                    }
                }));
    }

    @Override
    public void dispose() {
        // Cancels the push subscription and any in-flight loads together.
        mDisposables.dispose();
    }

    /**
     * Builds the request context from the command data: ccode is stored under both cid and ccode,
     * both biz domains get a fixed default, and the trace span keys are added last, so a span key
     * with the same name overwrites an earlier entry.
     */
    private Map<String, Object> generateContext(Map data){
        Map context = new HashMap();
        context.put("cid", ValueUtil.getString(data, "ccode"));
        context.put("identifier", ValueUtil.getString(data, "identifier"));
        context.put("targetId", ValueUtil.getString(data, "targetId"));
        context.put("targetType", ValueUtil.getString(data, "targetType"));
        context.put("bizType", ValueUtil.getString(data, "bizType"));
        context.put("entityType", ValueUtil.getString(data, "entityType"));
        context.put("ccode", ValueUtil.getString(data, "ccode"));
        context.put("spm", ValueUtil.getString(data, "spm"));
        context.put("source", ValueUtil.getString(data, "source"));


        //设置default bizDomain
        context.put("selfBizDomain", "taobao");
        context.put("targetBizDomain", "taobao");

        Map<String, Object> spmKeys = SpanTracer.startSpan(mIdentifier, "loadArea", TraceConfig.create().setTypeOnly("DP2"));
        context.putAll(spmKeys);
        return context;
    }

    public static class TitleResourceRegular extends ChatResourceRegular {
        private String identifier;

        public TitleResourceRegular(String identifier) {
            super(identifier);
        }

        @Override
        public String getLocation() {
            return "0";
        }

        @Override
        public String getDataSourceType(String resource, String location, Map<String, Object> context) {
            // Picks the resource data source only for bizType 10000 to 10999, e.g. 10500; anything
            // else, such as 9999 or a context without bizType, gets the fallback type.
            if (context != null && context.containsKey("bizType")){
                int bizType = ValueUtil.getInteger(context, "bizType");
                if (bizType>= 10000 && bizType < 11000){
                    return "resource";
                }
            }
            return "orange";
        }
    }


    public static class BackgroundResourceRegular extends ChatResourceRegular {
        private String identifier;

        public BackgroundResourceRegular(String identifier) {
            super(identifier);
        }

        @Override
        public String getLocation() {
            return "6";
        }

        @Override
        public String getDataSourceType(String resource, String location, Map<String, Object> context) {
            // Same rule with the range 11000 to 11999: 11000 selects the resource source, while
            // 12000 falls back.
            if (context != null && context.containsKey("bizType")){
                int bizType = ValueUtil.getInteger(context, "bizType");
                if (bizType>= 11000 && bizType < 12000){
                    return "resource";
                }
            }
            return "orange";
        }
    }

    /**
     * Base regular for chat areas that makes cache keys specific to conversation, item and order
     * and limits the remote context to a fixed key set; subclasses pick the location and, for
     * title and background, the data source type.
     */
    public static class ChatResourceRegular extends DefaultResourceRegular {
        private String identifier;

        public ChatResourceRegular(String identifier) {
            this.identifier = identifier;
        }

        @Override
        public String getCacheKey(String page, String pageType, String resource, Map<String, Object> context) {
            // Present keys are appended in the order cid, itemId, orderId, each after an
            // underscore; e.g. base key K with cid c1 and orderId o9 gives K_c1_o9, and absent
            // keys add nothing.
            String cacheKey = super.getCacheKey(page, pageType, resource, context);
            if (context.containsKey("cid")){
                cacheKey += "_"+context.get("cid");
            }
            if (context.containsKey("itemId")){
                cacheKey += "_"+context.get("itemId");
            }
            if (context.containsKey("orderId")){
                cacheKey += "_"+context.get("orderId");
            }
            return cacheKey;
        }

        @Override
        public Map<String, Object> getRemoteContext(String page, String resource, Map<String, Object> context) {
            // Only the listed key names are handed to ResourceManager to build the remote context.
            return ResourceManager.getRemoteContext(context, "selfBizDomain"
                    , "targetBizDomain"
                    , "bizType", "cid", "referer"
                    , "targetId", "targetAccountId"
            );
        }
    }

    /**
     * Chat regular with its own location that keeps the base cache key and remote context.
     */
    public static class InteractionChatResourceRegular extends ChatResourceRegular{

        public InteractionChatResourceRegular(String identifier) {
            super(identifier);
        }

        @Override
        public String getLocation() {
            return "2";
        }
    }

    /**
     * Chat regular with its own location that keeps the base cache key and remote context.
     */
    public static class MenuChatResourceRegular extends ChatResourceRegular{

        public MenuChatResourceRegular(String identifier) {
            super(identifier);
        }

        @Override
        public String getLocation() {
            return "3";
        }
    }

    //群聊副标题区域
    public static class SubTitleResourceRegular extends ChatResourceRegular{
        /**
         * Keeps the base cache key and remote context and only fixes the location.
         */
        public SubTitleResourceRegular(String identifier) {
            super(identifier);
        }

        @Override
        public String getLocation() {
            return "5";
        }
    }

}
