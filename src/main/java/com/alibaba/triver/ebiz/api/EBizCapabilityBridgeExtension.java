/*
 * Turns mini-app bridge calls into shopping actions: opening cart, item, chat and shop pages,
 * favoring and collecting, adding to cart, confirming orders and subscription authorization. The
 * page openers (openCart, openDetail, openMessage, navigateToTaobaoPage) build a URL, hand it to
 * the router proxy, record a monitor counter and return their reply directly. The UI-thread
 * actions first check their id, usually show a confirm dialog, then run a request object whose
 * callback maps the result to a bridge reply. subscribe sends an authorization request; with no
 * token but some resource items it goes through showAuthDialog and then doAuth, which answers with
 * a token or an error. No fields exist, so every call keeps its state in parameters and the
 * closures built from them.
 */
package com.alibaba.triver.ebiz.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.app.RouterPageContext;
import com.alibaba.triver.app.SpmContext;
import com.alibaba.triver.ebiz.request.AddToCartParams;
import com.alibaba.triver.ebiz.request.AddToCartRequest;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedRequest;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedStatusParam;
import com.alibaba.triver.ebiz.request.CheckShopFavoredRequest;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusParam;
import com.alibaba.triver.ebiz.request.CollectGoodsParam;
import com.alibaba.triver.ebiz.request.CollectGoodsRequest;
import com.alibaba.triver.ebiz.request.FavorShopParam;
import com.alibaba.triver.ebiz.request.FavorShopRequest;
import com.alibaba.triver.ebiz.request.UnCollectGoodsParam;
import com.alibaba.triver.ebiz.request.UnCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.UnFavorShopParam;
import com.alibaba.triver.ebiz.request.UnFavorShopRequest;
import com.alibaba.triver.ebiz.request.subscription.SubscriptionClient;
import com.alibaba.triver.ebiz.utils.TriverMonitorUtils;
import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.request.MtopRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

import java.util.HashMap;

/**
 * Keeps no instance state. Each action is independent, and its anonymous listeners and callbacks
 * capture the parameters, or final copies of them, that they need later.
 */
public class EBizCapabilityBridgeExtension implements BridgeExtension {

    /**
     * Opens the cart page and returns its reply directly rather than through a callback. The
     * result is SUCCESS even when no router proxy is registered and nothing opens.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IDLE)
    public BridgeResponse openCart(@BindingParam("cartType") String cartType,
                                   @BindingNode(Page.class) Page page,
                                   @BindingParam("forceH5") boolean forceH5,
                                   @BindingApiContext ApiContext apiContext){

        // Only the exact value "tmall" picks the first cart URL. Any other value, including null
        // or "Tmall", falls through to the default cart page.
        Uri.Builder builder;
        if ("tmall".equals(cartType)){
            builder= Uri.parse("https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver").buildUpon();
        }else {
            builder = Uri.parse("https://h5.m.taobao.com/awp/base/cart.htm?hasback=true"
                    + "&cartfrom=triver").buildUpon();
        }
        // Query parameters go after the fixed query of the base URL. For cartType "tmall", app id
        // "X" and forceH5 true the URL becomes
        // ...myCart.htm?cartfrom=triver&fromAppId=X&hybrid=true.
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }

        // If no IRouterProxy is registered, navigation is skipped silently, but the counter below
        // is still recorded and SUCCESS is still returned.
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            // The route context pairs the calling page with an SpmContext built from its app, so
            // the router receives both the page and the app's spm data.
            RouterPageContext context = new RouterPageContext(page, new SpmContext(page.getApp()));
            routerProxy.openURL(apiContext.getActivity(), context, builder.build().toString(), null, null);
        }
        TriverMonitorUtils.trackCounter2("TRVTbApiPage", "TRVopenCart", apiContext.getAppId());
         return BridgeResponse.SUCCESS;
    }

    /**
     * Opens an item detail page for itemId. The only input that is rejected is an empty or null
     * id, which returns INVALID_PARAM before any tracking or navigation happens.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IDLE)
    public BridgeResponse openDetail(@BindingParam("itemId") String itemId,
                                     @BindingNode(Page.class) Page page,
                                     @BindingParam("forceH5") boolean forceH5,
                                     @BindingApiContext ApiContext apiContext) {

        if (TextUtils.isEmpty(itemId)) {
            return BridgeResponse.INVALID_PARAM;
        }

        Uri.Builder builder = Uri.parse("https://detail.m.tmall.com/item.htm").buildUpon();
        builder.appendQueryParameter("id", itemId);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }

        // Tracking comes before navigation here, so the counter is recorded even when no router
        // proxy exists.
        TriverMonitorUtils.trackItemCounter("TRVTbApiPage", "TRVopenDetail", apiContext.getAppId(),
                itemId, "", "");

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            RouterPageContext context = new RouterPageContext(page, new SpmContext(page.getApp()));
            routerProxy.openURL(apiContext.getActivity(), context, builder.build().toString(), null,
                    null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens a chat page with the seller, and can pass extra caller-supplied query parameters
     * through to that page.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IDLE)
    public BridgeResponse openMessage(@BindingParam("sellerNick") String sellerNick,
                                      @BindingNode(Page.class) Page page,
                                      @BindingParam("params") JSONObject params,
                                      @BindingParam("forceH5") boolean forceH5,
                                      @BindingApiContext ApiContext apiContext) {

        if (TextUtils.isEmpty(sellerNick)) {
            return BridgeResponse.INVALID_PARAM;
        }

        Uri.Builder builder = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?targetType=7&bizType=11001").buildUpon();
        // The target id is the seller nick with the "cntaobao" prefix. Nick "abc" becomes
        // targetId=cntaobao%61bc? No: appendQueryParameter keeps letters as they are, so it
        // becomes targetId=cntaobaoabc.
        builder.appendQueryParameter("targetId", "cntaobao" + sellerNick);
        builder.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        // Each caller key is appended after the fixed parameters. appendQueryParameter adds rather
        // than replaces, so a key such as "targetType" in params shows up twice in the URL.
        if (params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, params.getString(key));
            }
        }

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            RouterPageContext context = new RouterPageContext(page, new SpmContext(page.getApp()));
            routerProxy.openURL(apiContext.getActivity(), context, builder.build().toString(), null, null);
        }

        // Only the seller nick goes into the monitor data. The extra params are not logged.
        HashMap<String, String> monitorData = new HashMap<>();
        monitorData.put("sellerNick", sellerNick);
        TriverMonitorUtils.trackCounterWithParams("TRVTbApiPage", "openMessage",
                apiContext.getAppId(), monitorData);
        return BridgeResponse.SUCCESS;
    }

    /**
     * Runs on the idle thread and answers through the callback. It returns early with SUCCESS when
     * MtopHeadUtils.needAuth reports that no authorization is needed. Otherwise it asks the server
     * for the authorization state of domainKey and resourceKeys.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.IDLE)
    public void subscribe(@BindingParam("domainKey")String domainKey,
                                                 @BindingParam("resourceKeys")JSONArray resourceKeys,
                                                 @BindingNode(Page.class) Page page,
                                                 @BindingApiContext ApiContext context,
                                                 @BindingCallback BridgeCallback callback) {
        // Every later step needs an activity for the dialog and an AppModel for the needAuth
        // check, so it answers FORBIDDEN_ERROR when any of them is missing.
        if (context == null || context.getActivity() == null || page.getApp()==null || page.getApp().getData(AppModel.class)==null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // This check comes before domainKey is validated. When no auth is needed, a call with an
        // empty domainKey still gets SUCCESS.
        if(!MtopHeadUtils.needAuth(page.getApp(),page.getApp().getData(AppModel.class),context.getPluginId(),"")){
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return;
        }
        if (TextUtils.isEmpty(domainKey)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The activity is held in a local so the async callback and the dialog can use it after
        // this method returns.
        Activity ctx = context.getActivity();
        MtopRequestClient.MtopParams params = new MtopRequestClient.MtopParams();
        params.api = "mtop.taobao.openlink.miniapp.resource.auth.alert";
        params.version = "1.0";
        params.needLogin = true;
        params.addData("domainKey", domainKey);
        // A missing resourceKeys array is sent as an empty string, not as "[]".
        params.addData("resourceKeys",resourceKeys==null?"":resourceKeys.toJSONString());
        MtopRequestClient client = new MtopRequestClient();
        // The callback decides among three outcomes: an access token already exists, the user must
        // authorize the listed items, or the reply has neither.
        client.requestAsync(page.getApp(), context.getPluginId(), params, new MtopRequestClient.MtopCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The raw data string is parsed into the domain model. Its token, resource
                        // items and valid time decide the reply.
                        SubscribeDomainItemModel domainItemModel = JSON.parseObject(data, SubscribeDomainItemModel.class);
                        if (!TextUtils.isEmpty(domainItemModel.getAccessToken())) {
                            JSONObject response = new JSONObject();
                            response.put("success", true);
                            response.put("accessToken", domainItemModel.getAccessToken());
                            // resourceItems is serialized to a JSON string and stored as a string
                            // value, so the caller gets nested JSON text rather than an array.
                            response.put("resourceItems", JSONObject.toJSONString(domainItemModel.getResourceItems()));
                            response.put("validTime", domainItemModel.getValidTime());
                            callback.sendJSONResponse(response);
                        } else if (domainItemModel.getResourceItems() != null && !domainItemModel.getResourceItems().isEmpty()) {
                            // No token yet: ask the user to authorize the listed resources
                            domainItemModel.setDomainKey(domainKey);
                            showAuthDialog(ctx,context,page.getApp(),domainItemModel,callback);
                        }else{
                            // Reached when the reply has no token and no resource items (null or
                            // empty list), so there is nothing to authorize.
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "resourceItems empty"));
                        }
                    }

                    @Override
                    public void onError(String code, String message, String data) {
                        // The error reply repeats code and message under two key names each
                        // ("error" and "errorCode", "message" and "errorMessage"). It also sets
                        // success to false and passes the raw data string through.
                        JSONObject response = new JSONObject();
                        response.put("success", false);
                        response.put("error", code);
                        response.put("errorCode", code);
                        response.put("message", message);
                        response.put("errorMessage", message);
                        response.put("data", data);
                        callback.sendJSONResponse(response);
                    }
                }
        );
    }



    /**
     * Shows the authorization dialog for domainItemModel. Closing it answers with a user-cancel
     * error, and confirming it hands the same model to doAuth.
     */
    private void showAuthDialog(final Activity activity, final ApiContext context, final App app, final SubscribeDomainItemModel domainItemModel, final BridgeCallback callback){
        // The dialog must be created on the main thread, while subscribe and its network callback
        // may run elsewhere, so creation is posted to the main thread.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // If the activity is already finishing, no dialog is shown and the callback is
                // never answered on this path.
                if(activity.isFinishing())return;
                SubscribeAuthDialog subscribeAuthDialog = new SubscribeAuthDialog(activity);
                subscribeAuthDialog.setDomainItem(domainItemModel);
                subscribeAuthDialog.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel reply uses the fixed code "PC_USER_CANCEL" under both error
                        // keys and a localized message from resources. Unlike the other errors in
                        // subscribe, it has no success key.
                        String message = activity.getResources().getString(R.string.triver_user_cancel_authorization);
                        JSONObject response = new JSONObject();
                        response.put("error", "PC_USER_CANCEL");
                        response.put("errorCode", "PC_USER_CANCEL");
                        response.put("message", message);
                        response.put("errorMessage", message);
                        callback.sendJSONResponse(response);
                    }
                });
                subscribeAuthDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog and doAuth share the same model object, so doAuth reads item
                        // statuses as they are when confirm is clicked.
                        doAuth(activity,context,app,domainItemModel,callback);
                    }
                });
                subscribeAuthDialog.showDialog();
            }
        });
    }
    /**
     * Sends the user's decision for each resource item to the server. It answers with the new
     * access token, with error 5 when no token comes back, or with the request's error fields.
     */
    private void doAuth(final Activity activity, final ApiContext context, final App app, final SubscribeDomainItemModel domainItemModel, final BridgeCallback callback){
        MtopRequestClient.MtopParams params = new MtopRequestClient.MtopParams();
        params.api = "mtop.taobao.openlink.miniapp.resource.doAuth";
        params.version = "1.0";
        params.needLogin = true;
        JSONArray resourceKeyArray = new JSONArray();
        JSONArray rejectResourceKeyArray = new JSONArray();

        // Items are split by status, ignoring case. For items A "accept", B "REJECT" and C with
        // any other or null status, resourceKeys is ["A"], rejectResourceKeys is ["B"], and C is
        // left out of both.
        if (domainItemModel.getResourceItems() != null) {
            for (SubscribeResouceItemModel subscribeResouceItemModel : domainItemModel.getResourceItems()) {
                if ("accept".equalsIgnoreCase(subscribeResouceItemModel.getStatus())) {
                    resourceKeyArray.add(subscribeResouceItemModel.getResourceKey());
                } else if ("reject".equalsIgnoreCase(subscribeResouceItemModel.getStatus())) {
                    rejectResourceKeyArray.add(subscribeResouceItemModel.getResourceKey());
                }
            }
        }

        params.addData("domainKey", domainItemModel.getDomainKey());
        // Both arrays are always sent as JSON text, so an empty selection goes out as "[]".
        params.addData("resourceKeys", resourceKeyArray.toJSONString());
        params.addData("rejectResourceKeys", rejectResourceKeyArray.toJSONString());
        // The boolean is sent as the string "true" or "false".
        params.addData("keepSelection", String.valueOf(domainItemModel.isKeepSelection()));
        MtopRequestClient client = new MtopRequestClient();
        client.requestAsync(app, context.getPluginId(), params, new MtopRequestClient.MtopCallback() {
            @Override
            public void onSuccess(String data) {
                // The name shadows the parameter, and from here on it refers to the server's
                // reply, not the model the dialog showed.
                SubscribeDomainItemModel domainItemModel = JSON.parseObject(data, SubscribeDomainItemModel.class);
                if (!TextUtils.isEmpty(domainItemModel.getAccessToken())) {
                    JSONObject response = new JSONObject();
                    response.put("success", true);
                    response.put("accessToken", domainItemModel.getAccessToken());
                    response.put("resourceItems", JSONObject.toJSONString(domainItemModel.getResourceItems()));
                    response.put("validTime", domainItemModel.getValidTime());
                    callback.sendJSONResponse(response);
                } else {
                    // A successful request without a token is still reported as error 5.
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "accesstoken empty"));
                }
            }

            @Override
            public void onError(String code, String message, String data) {
                // Unlike the error reply in subscribe, this one has no success key.
                JSONObject response = new JSONObject();
                response.put("error", code);
                response.put("errorCode", code);
                response.put("message", message);
                response.put("errorMessage", message);
                response.put("data", data);
                callback.sendJSONResponse(response);
            }
        });
    }



    /**
     * Runs on the UI thread because it builds and shows an AlertDialog directly. The subscription
     * request is sent only after the positive button is clicked, and the negative button answers
     * error 11.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void subscribeMessage(@BindingParam("scene")String scene,@BindingNode(Page.class) Page page,@BindingApiContext ApiContext context,@BindingCallback BridgeCallback callback){
        // The dialog needs an activity, so a missing context or activity gets FORBIDDEN_ERROR
        // before anything is shown.
        if(context==null||context.getActivity()==null){
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
       // The app id is read now and captured by the click listener, so the request uses the id of
       // the context that made the call.
       String appId = context.getAppId();
        AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
                .setMessage("是否接受服务通知？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Parameters are the app id and the caller's scene, with scene passed as
                        // received, null included.
                        SubscriptionClient.SubscriptionParams params = new SubscriptionClient.SubscriptionParams(appId,scene);
                        new SubscriptionClient(params, new RequestCallback<JSONObject,JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                // Only the nested "data" object becomes the reply. A null reply or
                                // one without "data" gives error 10.
                                if (data != null && data.getJSONObject("data") != null) {
                                    BridgeResponse response = new BridgeResponse(data.getJSONObject("data"));
                                    callback.sendBridgeResponse(response);
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(10,"数据解析错误"));
                                }
                            }
                            @Override
                            public void onError(String code, String message, JSONObject data) {
                                // The error reply starts as error 10 with the server message, adds
                                // errorCode, then merges every key of the nested "data" object.
                                // Merged keys are written last, so they override earlier keys with
                                // the same name.
                                BridgeResponse response = BridgeResponse.newError(10,message);
                                response.get().put("errorCode", code);
                                if(data!=null&&data.getJSONObject("data")!=null){
                                    response.get().putAll(data.getJSONObject("data"));
                                }
                                callback.sendBridgeResponse(response);
                            }
                        }).execute();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener checks callback for null before use, while other paths in
                        // this method use it unchecked.
                        if(callback!=null){
                            callback.sendBridgeResponse(BridgeResponse.newError(11,"用户拒绝"));
                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * No Permission object is supplied for this extension.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Asks the user to confirm, then favors the shop. When id is empty it uses sellerInfo.sellerId
     * from the app's extend infos, as unFavorShop and checkShopFavoredStatus also do.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void favorShop(@BindingParam("id") String id,
                          @BindingNode(Page.class) Page page,
                          @BindingNode(App.class) App app,
                          @BindingApiContext ApiContext context,
                          @BindingCallback BridgeCallback callback){

        // Fall back to the seller id from the app's extend infos
        if (TextUtils.isEmpty(id) && app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getExtendInfos() != null) {
                JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                if (sellerInfo != null) {
                    id = sellerInfo.getString("sellerId");
                }
            }
        }

        // Still empty after the fallback means there is neither an explicit id nor a seller id, so
        // the call is rejected before any dialog appears.
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // id may be reassigned above, so it is not effectively final. The final copy lets the
        // anonymous listeners capture it.
        String shopId = id;
        // The dialog uses the page's own activity, not the ApiContext activity that the
        // subscription methods check.
        AlertDialog alertDialog = new AlertDialog.Builder(page.getPageContext().getActivity()).setMessage(
                "是否关注该店铺？").setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The counter is recorded only when the user agrees, not when the dialog is shown
                // or refused.
                TriverMonitorUtils.trackShopCounter("TRVTbApiPage", "TRVfavorShop",
                        context.getAppId(), shopId);
                FavorShopParam params = new FavorShopParam(shopId);
                FavorShopRequest request = new FavorShopRequest(params, new RequestCallback<String, String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Any non-null reply counts as success. Its content is not inspected.
                        if (data != null) {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        }
                    }
                    @Override
                    public void onError(String code, String message,String data) {
                        if(callback!=null){
                            // The error reply carries message and code but no errorCode key,
                            // unlike the subscription error replies.
                            JSONObject response = new JSONObject();
                            response.put("message", message);
                            response.put("errorMessage", message);
                            response.put("error", code);
                            callback.sendJSONResponse(response);
                        }
                    }
                });
                request.execute();
            }
        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 if(callback!=null){
                     callback.sendBridgeResponse(BridgeResponse.newError(
                             11,
                             "用户拒绝"));
                 }
            }
        }).create();
        alertDialog.show();
    }


    /**
     * Asks the user to confirm, then adds a comma-separated list of items to the cart, passing
     * exts through as given. It answers with a success flag, error 5, the request's error fields,
     * or error 11 on refusal.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void addToCart(@BindingParam("itemIds") String itemIds,
                          @BindingParam("exts") String exts,
                          @BindingNode(Page.class) Page page,
                          @BindingApiContext ApiContext context,
                          @BindingCallback BridgeCallback callback) {

        if (TextUtils.isEmpty(itemIds)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否确认加入到购物车？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tracking is wrapped so that a failure while building the spm context or
                        // logging only writes a debug log and the cart request still goes out.
                        try {
                            SpmContext spmContext = new SpmContext(page.getApp());
                            // One counter per item. "1,2,3" records three counters, while "1,,2"
                            // also records an empty id, because split keeps inner empty parts and
                            // drops only trailing ones.
                            String[] arr = itemIds.split(",");
                            for (String item : arr) {
                                TriverMonitorUtils.trackItemCounter("TRVTbApiPage", "TRVaddToCart", context.getAppId(),
                                        item, TriverMonitorUtils.normalizeName(spmContext.getSpm()), "/mapp.guide.pdp");
                            }
                        } catch (Throwable e) {
                            RVLogger.d("AriverTriver:AppStarter", e.getMessage());
                        }

                        // The whole unsplit itemIds string is sent in one request. The split above
                        // is only for tracking.
                        AddToCartParams params = new AddToCartParams();
                        params.exts = exts;
                        params.itemIds = itemIds;
                        AddToCartRequest request = new AddToCartRequest(params, new RequestCallback<String, String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (data != null) {
                                    // Success is reported as a single named value, success = true,
                                    // rather than the plain SUCCESS reply other actions use.
                                    callback.sendBridgeResponse(new BridgeResponse.NamedValue("success", true));
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                }
                            }

                            @Override
                            public void onError(String code, String message,String data) {
                                if (callback != null) {
                                    JSONObject response = new JSONObject();
                                    response.put("message", message);
                                    response.put("errorMessage", message);
                                    response.put("error", code);
                                    callback.sendJSONResponse(response);
                                }
                            }
                        });
                        request.execute();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Asks the user to confirm, then collects one item. Tracking runs only after agreement and,
     * unlike addToCart, is not guarded by a try block.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void collectGoods(@BindingParam("id") String id,
                          @BindingNode(Page.class) Page page,
                             @BindingApiContext ApiContext context,
                          @BindingCallback BridgeCallback callback) {

        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否收藏该商品？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpmContext spmContext = new SpmContext(page.getApp());
                        TriverMonitorUtils.trackItemCounter("TRVTbApiPage", "TRVcollectGoods", context.getAppId(),
                                id, TriverMonitorUtils.normalizeName(spmContext.getSpm()), "/mapp.guide.pdp");
                        CollectGoodsParam params = new CollectGoodsParam(id);
                        CollectGoodsRequest request = new CollectGoodsRequest(params, new RequestCallback<Boolean, Boolean>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                if(callback!=null){
                                    // The Boolean result has three cases: true gives SUCCESS,
                                    // false gives UNKNOWN_ERROR, and null gives error 5.
                                    if(data!=null&&data){
                                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                    }else if(data!=null){
                                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                                    }else {
                                        callback.sendBridgeResponse(BridgeResponse.newError(5,"服务端数据解析错误"));
                                    }
                                }
                            }
                            @Override
                            public void onError(String code, String message, Boolean data) {
                                if(callback!=null){
                                    JSONObject response = new JSONObject();
                                    response.put("message", message);
                                    response.put("errorMessage", message);
                                    response.put("error", code);
                                    callback.sendJSONResponse(response);
                                }
                            }
                        });
                        request.execute();

                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Reports whether the shop is favored without showing a dialog. It uses the same seller-id
     * fallback as favorShop when id is empty.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void checkShopFavoredStatus(@BindingParam("id") String id,
                          @BindingNode(App.class) App app,
                          @BindingCallback BridgeCallback callback) {

        // Fall back to the seller id from the app's extend infos
        if (TextUtils.isEmpty(id) && app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getExtendInfos() != null) {
                JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                if (sellerInfo != null) {
                    id = sellerInfo.getString("sellerId");
                }
            }
        }

        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        CheckShopFavoredStatusParam params = new CheckShopFavoredStatusParam(id);
        // Final copy of the possibly reassigned id, so the callback can echo it back.
        String shopId = id;
        CheckShopFavoredRequest request = new CheckShopFavoredRequest(params, new RequestCallback<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if(callback!=null){
                    // Both true and false produce a normal reply with the shop id and isFavor.
                    // Only a null result becomes error 5, so a false answer is not an error here.
                    if(data!=null&&data){
                        JSONObject response = new JSONObject();
                        response.put("id", shopId);
                        response.put("isFavor", true);
                        callback.sendJSONResponse(response);
                    } else if(data!=null){
                        JSONObject response = new JSONObject();
                        response.put("id", shopId);
                        response.put("isFavor", false);
                        callback.sendJSONResponse(response);
                    }else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5,"服务端数据解析错误"));
                    }
                }
            }
            @Override
            public void onError(String code, String message,Boolean data) {
                if(callback!=null){
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    callback.sendJSONResponse(response);
                }
            }
        });
        request.execute();
    }

    /**
     * Reports whether an item is collected, shaped like checkShopFavoredStatus: true or false
     * become {id, isCollect}, and null becomes error 5.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void checkGoodsCollectedStatus(@BindingParam("id") String id,
                                                   @BindingNode(Page.class) Page page,
                                                   @BindingCallback BridgeCallback callback) {

        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        CheckGoodsCollectedStatusParam params = new CheckGoodsCollectedStatusParam(id);
        CheckGoodsCollectedRequest request = new CheckGoodsCollectedRequest(params, new RequestCallback<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if(callback!=null){
                    if(data!=null&&data){
                        JSONObject response = new JSONObject();
                        response.put("id", id);
                        response.put("isCollect", true);
                        callback.sendJSONResponse(response);
                    } else if(data!=null){
                        JSONObject response = new JSONObject();
                        response.put("id", id);
                        response.put("isCollect", false);
                        callback.sendJSONResponse(response);
                    }else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5,"服务端数据解析错误"));
                    }
                }
            }
            @Override
            public void onError(String code, String message,Boolean data) {
                if(callback!=null){
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    callback.sendJSONResponse(response);
                }
            }
        });
        request.execute();
    }

    /**
     * Unfavors the shop straight away with no confirm dialog, using the same seller-id fallback
     * for an empty id.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void unFavorShop(@BindingParam("id") String id,
                                @BindingNode(App.class) App app,
                                @BindingApiContext ApiContext context,
                                @BindingCallback BridgeCallback callback) {

        // Fall back to the seller id from the app's extend infos
        if (TextUtils.isEmpty(id) && app != null) {
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null && appModel.getExtendInfos() != null) {
                JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                if (sellerInfo != null) {
                    id = sellerInfo.getString("sellerId");
                }
            }
        }

        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        String shopId = id;
        // Unlike favorShop, the counter is recorded before the request is sent, so it counts
        // attempts whatever their outcome.
        TriverMonitorUtils.trackShopCounter("TRVTbApiPage", "TRVunFavorShop", context.getAppId(), shopId);
        UnFavorShopParam params = new UnFavorShopParam(shopId);
        UnFavorShopRequest request = new UnFavorShopRequest(params, new RequestCallback<String, String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                }
            }
            @Override
            public void onError(String code, String message,String data) {
                if(callback!=null){
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    callback.sendJSONResponse(response);
                }
            }
        });
        request.execute();
    }

    /**
     * Uncollects an item without asking the user. The Boolean result is mapped as in collectGoods.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void unCollectGoods(@BindingParam("id") String id,
                               @BindingNode(Page.class) Page page,
                               @BindingApiContext ApiContext context,
                               @BindingCallback BridgeCallback callback) {

        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Tracking happens before the request with empty spm and log key, unlike collectGoods,
        // which records the page's spm.
        TriverMonitorUtils.trackItemCounter("TRVTbApiPage", "TRVunCollectGoods", context.getAppId(),
                id, "", "");
        UnCollectGoodsParam params = new UnCollectGoodsParam(id);
        UnCollectGoodsRequest request = new UnCollectGoodsRequest(params, new RequestCallback<Boolean, Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if(callback!=null){
                    if(data!=null&&data){
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    }else if(data!=null){
                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                    }else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5,"服务端数据解析错误"));
                    }
                }
            }
            @Override
            public void onError(String code, String message, Boolean data) {
                if(callback!=null){
                    JSONObject response = new JSONObject();
                    response.put("message", message);
                    response.put("errorMessage", message);
                    response.put("error", code);
                    callback.sendJSONResponse(response);
                }
            }
        });
        request.execute();
    }

    /**
     * Starts order confirmation through the IEBizProxy extension. Both tokens are required, and
     * all other order data comes from the optional customization object.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void confirmOrder(@BindingParam("tradeExToken") String tradeExToken,
                               @BindingParam("tradeToken") String tradeToken,
                             @BindingNode(Page.class) Page page,
                             @BindingParam("customization") JSONObject customization,
                               @BindingApiContext ApiContext context,
                               @BindingCallback BridgeCallback callback) {
        if (TextUtils.isEmpty(tradeExToken) || TextUtils.isEmpty(tradeToken)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Without a customization object, a default is built that holds only an empty "pic" array.
        if (customization == null) {
            customization = new JSONObject();
            JSONArray pictures = new JSONArray();
            customization.put("pic", pictures);
        }
        // The tokens are written last, so any tradeExToken or tradeToken keys already in
        // customization are replaced by the bound parameters.
        customization.put("tradeExToken", tradeExToken);
        customization.put("tradeToken", tradeToken);
        // The proxy receives the order as one JSON string, including the tokens added above.
        String orderJson = customization.toString();

        // The proxy is created through the extension point, not RVProxy as the page openers use,
        // and may be null.
        IEBizProxy rvProxy = ExtensionPoint.as(IEBizProxy.class).create();

        // Tracking failures are only logged, so they never stop the order flow below.
        try {
            SpmContext spmContext = new SpmContext(page.getApp());
            HashMap<String, String> params = new HashMap<>();
            params.put("spm_ori", TriverMonitorUtils.normalizeName(spmContext.getSpm()));
            params.put("logkey", "/mapp.guide.pdp");
            TriverMonitorUtils.trackCounterWithParams("TRVTbApiPage", "TRVconfirmOrder", page.getApp().getAppId(), params);

        } catch (Throwable e) {
            RVLogger.d("AriverTriver:AppStarter", e.getMessage());
        }

        if (rvProxy != null) {
            // This method sends no success reply itself. On this path the only reply comes from
            // the proxy's onError, which maps any failure to error 3 with the proxy's message.
            rvProxy.confirmOrder(context.getActivity(), new RouterPageContext(page, new SpmContext(page.getApp())), orderJson,
            new IEBizProxy.ConfirmOrderCallback() {
                @Override
                public void onError(String errorCode, String errMsg, JSONObject data) {
                    callback.sendBridgeResponse(BridgeResponse.newError(
                            3,
                            errMsg));
                }
            });

        } else {
            // With no proxy, the caller gets error 3 and a fixed message.
            callback.sendBridgeResponse(BridgeResponse.newError(
                    3,
                    "IRouterProxy is null"));
        }
    }

    /**
     * Opens a native page selected by appCode. Only "shop" is handled, and other codes get error
     * 105. The reply is returned directly, and SUCCESS is returned even when no router proxy
     * exists.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.IDLE)
    public BridgeResponse navigateToTaobaoPage(@BindingParam("appCode") String appCode,
                                               @BindingNode(Page.class) Page page,
                                               @BindingParam("appParams") JSONObject params,
                                               @BindingApiContext ApiContext context) {
        // Navigation needs an activity, so a missing context or activity is reported as
        // FORBIDDEN_ERROR before parameters are checked.
        if (context == null || context.getActivity() == null) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }

        if (TextUtils.isEmpty(appCode)) {
            return BridgeResponse.INVALID_PARAM;
        }

        if ("shop".equals(appCode)) {
            String shopId;
            // A null params object or an empty shopId gives error 106 naming the missing shopId.
            if (params == null || TextUtils.isEmpty(params.getString("shopId"))) {
                return new BridgeResponse.Error(106, "缺少必要参数:shopId");
            } else {
                shopId = params.getString("shopId");
            }

            // The shop id is placed inside the host name, and the host is accepted only if URI
            // parsing gives back exactly that host. "57" gives shop57.taobao.com and passes.
            // "12/x" gives shop12/x.taobao.com, which parses to host "shop12" and is rejected.
            String shopHost = "shop" + shopId + ".taobao.com";
            if (!shopHost.equalsIgnoreCase(Uri.parse("https://" + shopHost).getHost())) {
                return BridgeResponse.INVALID_PARAM;
            }

            StringBuilder shopUrl = new StringBuilder("https://" + shopHost + "?");
            // This removes shopId from the caller's own params object, so the loop below and the
            // tracking call see only the remaining keys.
            params.remove("shopId");
            if (!params.isEmpty()) {
                for (String key : params.keySet()) {
                    String value = params.getString(key);

                    if (!TextUtils.isEmpty(value)) {
                        shopUrl.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
                    }
                }
            }
            // fromAppId always comes last and is appended without Uri.encode, unlike the caller's
            // keys and values.
            shopUrl.append("fromAppId").append("=").append(context.getAppId());

            // Tracking runs before navigation and gets params without shopId.
            trackNavigateToTaobaoPage(page, appCode, params);

            IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
            if (routerProxy != null) {
                RouterPageContext routerPageContext = new RouterPageContext(page, new SpmContext(page.getApp()));
                routerProxy.openURL(context.getActivity(), routerPageContext, shopUrl.toString(), null, null);
            }

            return BridgeResponse.SUCCESS;
        } else {
            // Every appCode other than "shop" lands here, including values that differ only in
            // case.
            return new BridgeResponse.Error(105, "不支持的appCode:" + appCode);
        }
    }

    /**
     * Records a navigation counter with appCode, the page's spm and a fixed log key. Any exception
     * is caught and logged so that tracking cannot break navigation.
     */
    private void trackNavigateToTaobaoPage(Page page, String appCode, JSONObject params) {
        try {
            SpmContext spmContext = new SpmContext(page.getApp());
            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("appCode", appCode);
            logMap.put("spm_ori", TriverMonitorUtils.normalizeName(spmContext.getSpm()));
            logMap.put("logkey", "/mapp.guide.pdp");
            // Caller keys are added after the fixed ones, so a caller key named appCode, spm_ori
            // or logkey replaces the fixed value in the log.
            if (params != null && !params.isEmpty()) {
                for (String key : params.keySet()) {
                    logMap.put(key, params.getString(key));
                }
            }
            TriverMonitorUtils.trackCounterWithParams("TRVTbApiPage", "TRVnavigateToTaobaoPage",
                    page.getApp().getAppId(), logMap);

        } catch (Exception e) {
            RVLogger.e(e.getMessage());
        }
    }

    /**
     * Nothing needs to be set up or released, because the extension has no fields.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
