/*
 * Fetches page layout configuration over the network and reshapes it for storage. RemoteFetcher
 * turns a ResourceRequest's scenes into one of two request objects and sends their param JSON
 * through the shared request helper. It then maps the response's value array of RemoteResource
 * entries into ResourceModels that carry an address but no JSON body. ChatOpenPointProcessor is a
 * separate step over parsed models: it splits a chat or quick-chat page JSON into one model per
 * top-level key. Each RemoteFetcher holds only the identifier passed to every call.
 */
package com.taobao.message.container.config.adapter.impl;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.config.adapter.IRemoteFetcher;
import com.taobao.message.container.config.adapter.OpenPointProcessor;
import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourceRequest;
import com.taobao.message.container.config.model.Scene;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:
 * 页面的配置获取
 */

public class PageConfigAdapter {

    private static final String TAG = "PageConfigAdapter";

    /**
     * Keys of a scene's ext map; within this class only the sessionId key is read, in
     * fetchResource.
     */
    public static final String EXT_KEY_SESSION_ID = "sessionId";
    public static final String EXT_KEY_TARGET_ID = "targetId";
    public static final String EXT_KEY_BIZ_TYPE = "bizType";
    public static final String EXT_KEY_FETCH_STRATEGY = "fetchStrategy";
    /**
     * 对接openpoint点
     */
    public static class ChatOpenPointProcessor implements OpenPointProcessor{

        /**
         * Builds a new list in input order. A model whose aScene is exactly chat and whose dScene
         * is empty has each top-level key of its resJson turned into a derived model named
         * mpm_chat_ plus the key. The derived model's resJson is the re-serialised value, and its
         * ext, address, identity, version and expiry are copied; quickchat works the same way with
         * mpm_quickchat_. E.g. chat with {"top":{},"bar":[]} yields mpm_chat_top and mpm_chat_bar,
         * then the original.
         */
        @Override
        public List<ResourceModel> beforeStore(final List<ResourceModel> preParseResorceModes) {
            final List<ResourceModel> resourceModelList = new ArrayList<>();
            JAVA8.forEach(preParseResorceModes, resourceModel -> {
                // An exact match is required, and a model carrying a non-empty dScene, such as a
                // session id set by fetchResource, is not split.
                if (resourceModel != null && TextUtils.equals(resourceModel.getScene().getAScene(),PageConstant.PAGE_KEY_CHAT)
                        && TextUtils.isEmpty(resourceModel.getScene().getDScene())) {
                    // When parsing yields null, no derived models are made and only the original
                    // passes through.
                    JSONObject jsonObject = JSON.parseObject(resourceModel.getResJson());
                    if (jsonObject != null) {
                        JAVA8.forEach(jsonObject.getInnerMap().entrySet(),
                                entry -> resourceModelList.add(
                                new ResourceModel(
                                        new Scene(
                                                PageConstant.BIZ_CONFIG_CODE_CHAT + entry.getKey(), null, resourceModel.getScene().getExt()),
                                        resourceModel.getResAddress(), JSON.toJSONString(entry.getValue()), resourceModel.getIdentity(), resourceModel.getVersion(), resourceModel.getExpireTime())));
                    }
                } else if (resourceModel != null && TextUtils.equals(resourceModel.getScene().getAScene(),PageConstant.PAGE_KEY_LITE_CHAT)
                        && TextUtils.isEmpty(resourceModel.getScene().getDScene())) {
                    JSONObject jsonObject = JSON.parseObject(resourceModel.getResJson());
                    if (jsonObject != null) {
                        JAVA8.forEach(jsonObject.getInnerMap().entrySet(),
                                entry -> resourceModelList.add(
                                new ResourceModel(
                                        new Scene(
                                                PageConstant.BIZ_CONFIG_CODE_LITE_CHAT + entry.getKey(), null, resourceModel.getScene().getExt()),
                                        resourceModel.getResAddress(), JSON.toJSONString(entry.getValue()), resourceModel.getIdentity(), resourceModel.getVersion(), resourceModel.getExpireTime())));
                    }
                }
                // The original is appended after any derived models even when it matched neither
                // branch or is null, so no input entry is dropped.
                resourceModelList.add(resourceModel);
            });
            return resourceModelList;
        }
    }

    /**
     * 远程数据获取器
     */
    public static class RemoteFetcher implements IRemoteFetcher {

        /**
         * Passed unchanged as the first argument to asyncRequest on every fetch.
         */
        private String identifier;

        public RemoteFetcher(String identifier){
            this.identifier = identifier;
        }
        /**
         * 预取数据
         */
        @NonNull
        @Override
        public Observable<List<ResourceModel>> preFetchResource(@NonNull ResourceRequest resourceRequest) {
            MtopTaobaoShotComponentLayoutBasicGetRequest mtopTaobaoShotComponentLayoutBasicGetRequest = new MtopTaobaoShotComponentLayoutBasicGetRequest();
            List<String> sceneStringList = new ArrayList<>();
            // Only each scene's aScene is sent; dScene and ext are not, so the returned models
            // have null dScene and ext.
            for (Scene s : resourceRequest.getSceneList()) {
                sceneStringList.add(s.getAScene());
            }
            mtopTaobaoShotComponentLayoutBasicGetRequest.setPageList(JSON.toJSONString(sceneStringList));
            // Both fetch paths send SDK version 1, replacing the request object's default of 0.
            mtopTaobaoShotComponentLayoutBasicGetRequest.setClientSdkVersion(1l);
            return request(identifier,mtopTaobaoShotComponentLayoutBasicGetRequest.getAPI_NAME(),
                    mtopTaobaoShotComponentLayoutBasicGetRequest.getVERSION(),
                    mtopTaobaoShotComponentLayoutBasicGetRequest.toParamData()).map(jsonObject -> {
                    List<ResourceModel> resourceModelList = new ArrayList<>();
                    // Each value element is bound to RemoteResource by field name, and null
                    // elements are skipped. An exception in this mapper, for example when value is
                    // absent, reaches subscribers as onError.
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RemoteResource remoteResource = jsonArray.getObject(i, RemoteResource.class);
                        if (remoteResource != null) {
                            // resJson is null: these models carry only the page address, identity,
                            // version and expiry.
                            ResourceModel resourceModel = new ResourceModel(new Scene(remoteResource.configType, null, null),
                                    remoteResource.getAddress(), null, remoteResource.bizIdentity,remoteResource.configVersion,remoteResource.bizExpireTime);
                            resourceModelList.add(resourceModel);
                        }
                    }
                    return resourceModelList;
            });

        }

        /**
         * 按会话获取页面配置
         */
        @NonNull
        @Override
        public Observable<List<ResourceModel>> fetchResource(@NonNull ResourceRequest resourceRequest) {
            MtopTaobaoShotComponentLayoutChatGetRequest mtopTaobaoShotComponentLayoutChatGetRequest = new MtopTaobaoShotComponentLayoutChatGetRequest();
            final List<String> pageList = new ArrayList<>();
            JSONArray sessionList = new JSONArray();
            final Map<String,Scene> sceneMap = new HashMap<>();
            // Each scene contributes one page key and one ext entry. The page key is normalised to
            // chat or quickchat when the scene name contains either; otherwise the aScene is sent
            // as it is.
            for (Scene s : resourceRequest.getSceneList()) {
                String appScene = s.getAScene();
                if (!TextUtils.isEmpty(s.getAScene()) && s.getAScene().contains(PageConstant.PAGE_KEY_CHAT)){
                    appScene = PageConstant.PAGE_KEY_CHAT;
                }
                // quickchat also contains chat, so this later check wins for such scenes:
                // quickchat_x becomes chat at the first check, then quickchat here.
                if (!TextUtils.isEmpty(s.getAScene()) && s.getAScene().contains(PageConstant.PAGE_KEY_LITE_CHAT)) {
                    appScene = PageConstant.PAGE_KEY_LITE_CHAT;
                }
                pageList.add(appScene);
                // ext is added even when null, keeping sessionList index-aligned with pageList.
                sessionList.add(s.getExt());
                // Only scenes with a non-empty sessionId are indexed for matching the response; a
                // later scene with the same sessionId replaces the earlier one.
                String sessionId = ValueUtil.getString(s.getExt(), EXT_KEY_SESSION_ID);
                if(!TextUtils.isEmpty(sessionId)){
                    sceneMap.put(sessionId,s);
                }
            }
            mtopTaobaoShotComponentLayoutChatGetRequest.setPageList(JSON.toJSONString(pageList));
            mtopTaobaoShotComponentLayoutChatGetRequest.setSessionListStr(sessionList.toJSONString());
            mtopTaobaoShotComponentLayoutChatGetRequest.setClientSdkVersion(1l);
            return request(identifier,mtopTaobaoShotComponentLayoutChatGetRequest.getAPI_NAME(),
                    mtopTaobaoShotComponentLayoutChatGetRequest.getVERSION(),
                    mtopTaobaoShotComponentLayoutChatGetRequest.toParamData()).map(jsonObject -> {
                    List<ResourceModel> resourceModelList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("value");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        RemoteResource remoteResource = jsonArray.getObject(i, RemoteResource.class);
                        if (remoteResource != null) {
                            String configType = remoteResource.configType;
                            // If the returned sessionId was not sent, originScene is null and the
                            // server's configType is kept with no ext.
                            Scene originScene = sceneMap.get(remoteResource.sessionId);
                            // The caller's original aScene replaces the server's configType, so a
                            // scene sent as quickchat_x comes back as quickchat_x rather than
                            // quickchat.
                            if (originScene != null && !TextUtils.isEmpty(originScene.getAScene())){
                                configType = originScene.getAScene();
                            }
                            // The returned sessionId becomes dScene; when it is non-empty,
                            // beforeStore leaves the model unsplit.
                            ResourceModel resourceModel = new ResourceModel(new Scene(configType, remoteResource.sessionId, originScene == null ? null : originScene.getExt()),
                                    remoteResource.getAddress(), null,remoteResource.bizIdentity,remoteResource.configVersion,remoteResource.bizExpireTime);
                            resourceModelList.add(resourceModel);
                        }
                    }
                    return resourceModelList;
            });
        }

    }
    /**
     * Wraps one asynchronous call in a cold Observable: nothing is sent until subscription, and
     * each subscription sends its own request. On success it emits the parsed responseData and
     * completes; otherwise it errors.
     */
    private static Observable<JSONObject> request(final String identifier, final String apiName, final String apiVersion, final String requestData) {
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<JSONObject> emitter) {
                // needEcode and needSession are sent as true whatever the request object's flag
                // fields hold.
                Boolean autoSession = true;
                Map<String, Object> params = new HashMap<>();
                params.put("apiVersion", apiVersion);
                params.put("apiName", apiName);
                params.put("needEcode", autoSession);
                params.put("needSession", autoSession);
                params.put("requestData", requestData);
                ConnectionAdapterManager.instance().getConnection(1).asyncRequest( identifier,params, (i, protocolResult) -> {
                        // Success needs status 200 and a non-empty result map; e.g. 200 with an
                        // empty map still takes the error branch.
                        if (200 == i && protocolResult != null && !protocolResult.isEmpty()) {
                            String resultInfo = (String) protocolResult.get("responseData");
                            MessageLog.d(TAG, i + "", "resultCode=" + i, "resultInfo success, data: " + resultInfo);
                            // responseData is cast to String and parsed, and the fetch methods'
                            // mappers then read its value array.
                            emitter.onNext(JSON.parseObject(resultInfo));
                            emitter.onComplete();
                        } else {
                            MessageLog.e(TAG, i + "", "resultCode=" + i, "resultInfo error");
                            // Every failure becomes the same RuntimeException; the status code
                            // reaches only the log.
                            emitter.onError(new RuntimeException("network fail"));
                        }
                });
            }
        });
    }

    @Keep
    public static class RemoteResource {

        public AddressMap configAddressMap;

        public String configType;

        public int configVersion;

        public String bizIdentity;

        public String sessionId;

        public long bizExpireTime;

        /**
         * Null when the response had no configAddressMap; otherwise its page value, which may
         * itself be null.
         */
        public String getAddress() {
            if (configAddressMap == null) {
                return null;
            }
            return configAddressMap.page;
        }

    }

    /**
     * Nested address object; getAddress reads only its page entry.
     */
    @Keep
    public static class AddressMap {
        public String page;
    }

}
