/*
 * Renders Weex pages inside bound views and forwards their lifecycle to the view model's event
 * bus. onCreateView stores a WeexModel under the view's id in the ViewModel, keeping the attribute
 * event and bind context. Later, the "weexBundleUrl" sync looks that model up, swaps in a fresh
 * WXSDKInstance and renders the bundle into the view. The "weexUpdata" sync reuses the same
 * instance to push map data. Both syncs depend on onCreateView having run first for that view id,
 * and they skip views with id 0 and view models that are not ViewModel.
 */
package com.taobao.message.zhouyi.databinding.sync;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.databinding.view.layout.WeexModel;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WeexSync extends ViewSync{
    private static final String TAG = WeexSync.class.getSimpleName();

    @Override
    public void onCreateView(AttributeEvent event, BindContext context) {
        // An id of 0 cannot key the lifecycle model, so such views get no Weex state and both
        // syncs later return early for them.
        int viewID = event.getView().getId();
        if(viewID == 0){
            return;
        }
        IViewModel iViewModel = context.iViewModel;
        if(iViewModel == null || !(iViewModel instanceof ViewModel)){
            return;
        }
        // The syncs receive only the view and view model, so the event and context are kept here
        // to read further attributes and build the SDK instance later.
        WeexModel weexModel = new WeexModel();
        weexModel.attributeEvent = event;
        weexModel.bindContext = context;
        ((ViewModel) context.iViewModel).setLifecycleModel(viewID,weexModel);
    }

    @Override
    public void buildSyncs() {

        // The generic view syncs are registered first, and the Weex bindings are chained after
        // them.
        super.buildSyncs();

        bind("weexBundleUrl", new ISyncToView() {
            @Override
            public void syncToView(View view, String xPath, IViewModel iViewModel, Object data) {

                // The URL is read again from the view model by xPath; the data argument is
                // ignored.
                Object weexObj = AttributeUtil.getAttrValue(xPath,iViewModel);
                if(weexObj == null){
                    return;
                }
                int viewID = view.getId();


                if(viewID == 0){
                    return;
                }

                if(!(weexObj instanceof String)){
                    return;
                }

                String wxBundleUrl = String.valueOf(weexObj);
                if(TextUtils.isEmpty(wxBundleUrl)){
                    return;
                }


                if(!(iViewModel instanceof ViewModel)){
                    return;
                }

                // This cast assumes the model stored for this id came from onCreateView; any other
                // lifecycle model type here throws ClassCastException.
                WeexModel weex = (WeexModel) ((ViewModel) iViewModel).getLifecycleModel(viewID);

                if(weex == null){
                    return;
                }

                // An unchanged URL keeps the current render, so repeated syncs with the same value
                // do not recreate the page.
                if(!TextUtils.isEmpty(weex.wxBundleUrl) && weex.wxBundleUrl.equals(wxBundleUrl)){
                    return;
                }

                AttributeEvent attributeEvent = weex.attributeEvent;
                final BindContext bindContext = weex.bindContext;
                // Any live previous instance is destroyed before the new one is made, so each
                // model drives at most one instance at a time.
                if(weex.wxSDKInstance != null && !weex.wxSDKInstance.isDestroy()){
                    weex.wxSDKInstance.destroy();
                    weex.wxSDKInstance = null;
                }
                weex.wxSDKInstance = new WXSDKInstance(bindContext.context);
                weex.wxBundleUrl = wxBundleUrl;
                // The bound view must be a ViewGroup because the Weex root view is added into it.
                final ViewGroup viewGroup = (ViewGroup) view;
                // weexPage is read once per render and copied into every lifecycle event of this
                // instance.
                final String weexPage = (String) AttributeUtil.getAttrValue("weexPage",attributeEvent,iViewModel);
                weex.wxSDKInstance.registerRenderListener(new IWXRenderListener() {
                    // One event object is reused for all callbacks, so fields set earlier, such as
                    // width and height after a render success, stay set on later posts like an
                    // exception.
                    LifecycleEvent event = new LifecycleEvent();
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        // The Weex view is attached only while the instance is live, but the
                        // created event is posted either way.
                        if(instance != null && !instance.isDestroy()){
                            viewGroup.addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            weex.wxViewCreated = true;
                        }
                        event.weexID = viewID;
                        event.weexPage = weexPage;
                        event.lifecycleModel = weex;
                        event.setAction(LifecycleEvent.Action.WEEX_VIEW_CREATED);
                        iViewModel.getEventBus().post(event);
                    }

                    @Override
                    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                        event.weexID = viewID;
                        event.weexPage = weexPage;
                        event.weexWidth = width;
                        event.weexHeight = height;
                        event.lifecycleModel = weex;
                        event.setAction(LifecycleEvent.Action.WEEX_RENDER_SUCCESS);
                        iViewModel.getEventBus().post(event);
                    }

                    @Override
                    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                        event.weexID = viewID;
                        event.weexPage = weexPage;
                        event.weexWidth = width;
                        event.weexHeight = height;
                        event.lifecycleModel = weex;
                        event.setAction(LifecycleEvent.Action.WEEX_REFRESH_SUCCESS);
                        iViewModel.getEventBus().post(event);
                    }

                    @Override
                    public void onException(WXSDKInstance instance, String errCode, String msg) {
                        event.weexID = viewID;
                        event.weexPage = weexPage;
                        event.weexErrCode = errCode;
                        event.weexMsg = msg;
                        event.lifecycleModel = weex;
                        event.setAction(LifecycleEvent.Action.WEEX_EXCEPTION);
                        iViewModel.getEventBus().post(event);
                    }
                });
                Map<String, Object> options = new HashMap<>();
                options.put("bundleUrl", wxBundleUrl);
                // The data is stored on the model and passed as the initial JSON: null becomes "",
                // a String is passed as is, and any other object is serialized by fastjson, so a
                // map {"a":1} is sent as {"a":1}.
                weex.wxData = AttributeUtil.getAttrValue("weexData",attributeEvent,iViewModel);
                if(weex.wxData == null){
                    // The bundle URL serves as both the page name and the URL to load.
                    weex.wxSDKInstance.renderByUrl(wxBundleUrl, wxBundleUrl, options, "", WXRenderStrategy.APPEND_ASYNC);
                }else if(weex.wxData instanceof String){
                    weex.wxSDKInstance.renderByUrl(wxBundleUrl, wxBundleUrl, options
                            , (String) weex.wxData, WXRenderStrategy.APPEND_ASYNC);
                }else {
                    weex.wxSDKInstance.renderByUrl(wxBundleUrl, wxBundleUrl, options
                            , JSON.toJSONString(weex.wxData), WXRenderStrategy.APPEND_ASYNC);
                }
            }
        }).bind("weexUpdata", new ISyncToView() {

            @Override
            public void syncToView(View view, String xPath, IViewModel iViewModel, Object data) {
                // The update payload is read by xPath; a null value sends nothing.
                Object weexObj = AttributeUtil.getAttrValue(xPath,iViewModel);
                if(weexObj == null){
                    return;
                }
                int viewID = view.getId();


                if(viewID == 0){
                    return;
                }

                if(!(iViewModel instanceof ViewModel)){
                    return;
                }

                WeexModel weex = (WeexModel) ((ViewModel) iViewModel).getLifecycleModel(viewID);

                if(weex == null){
                    return;
                }

                // Before any bundle has rendered there is no instance, so updates are dropped, not
                // queued.
                if(weex.wxSDKInstance != null){
                    // The event name is read again on every update from the attribute event saved
                    // at creation, so it can change between updates.
                    weex.wxGlobalEventName = (String) AttributeUtil.getAttrValue("weexGlobalEventName",weex.attributeEvent,iViewModel);
                    // Only Map payloads with a non-empty event name are delivered; anything else
                    // is ignored.
                    if(!TextUtils.isEmpty(weex.wxGlobalEventName) && weexObj instanceof Map){
                        // The reserved name "weex_refresh_data" refreshes the whole instance with
                        // the map, and any other name fires a global event of that name to the
                        // page.
                        if("weex_refresh_data".equals(weex.wxGlobalEventName)){
                            weex.wxSDKInstance.refreshInstance((Map)weexObj);
                        }else{
                            weex.wxSDKInstance.fireGlobalEventCallback(weex.wxGlobalEventName,(Map)weexObj);
                        }
                    }
                }
            }
        });
    }

}
