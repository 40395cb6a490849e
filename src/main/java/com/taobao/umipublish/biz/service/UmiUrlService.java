/*
 * Keeps the publish page's URL query parameters in one process-wide map that other publish code
 * reads and updates. init must run first: it clears the map, copies every query parameter from the
 * page URI, then adds derived entries (return_page, tpb_extension_scene, an async_merge_video
 * fallback and origin_photo_max/origin_video_max). The context saved by init is used only by the
 * two navToTaopai methods, and destroy clears both the context and the map.
 */
package com.taobao.umipublish.biz.service;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.taobao.umipublish.extension.IRecordExtension;
import com.taobao.umipublish.extension.UmiExtensionManager;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiOrange;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UmiUrlService {

    public static final String KEY_BIZ_SCENE = "biz_scene";
    /**
     * Stored values are never null, because updateUrlParams turns null into "", so
     * getUrlParam(key) returns null only for a key that is absent.
     */
    private Map<String, String> mUrlParams = new HashMap<>();
    private Context mAndroidContext;

    public static UmiUrlService getInstance() {
        return Holder.sInstance;
    }

    /**
     * Call once per publish page before any reader; a later call discards all earlier entries,
     * including those added through updateUrlParams.
     */
    public void init(Context androidContext, Uri publishPageUrl) {
        mUrlParams.clear();
        mAndroidContext = androidContext;
        Set<String> paramKeys = publishPageUrl.getQueryParameterNames();
        for (String key : paramKeys) {
            updateUrlParams(key, publishPageUrl.getQueryParameter(key));
        }
        // Written after the copy loop, so it replaces any return_page the incoming URL carried.
        updateUrlParams("return_page", "publish");

        String bizSceneValue = getUrlParam(KEY_BIZ_SCENE);
        String tpbExtensionSceneValue = UmiOrange.getExtensionProvider(bizSceneValue);
        //不覆盖业务方已经注入的实现渠道标识
        if (!mUrlParams.containsKey("tpb_extension_scene")
            && !TextUtils.isEmpty(tpbExtensionSceneValue)) {
            updateUrlParams("tpb_extension_scene", tpbExtensionSceneValue);
        }

        // The workflow key is built from biz_scene, for example "foo" with async_merge_video=1
        // gives "foo_asyc". If no workflow is configured for that key, async_merge_video is forced
        // to "0", so isAsyncMergeVideo reports false afterwards.
        String workFlowKey = getInstance().getUrlParam(KEY_BIZ_SCENE, "");
        boolean asyncMergeVideo = "1".equals(getInstance().getUrlParam("async_merge_video"));
        if (asyncMergeVideo) {
            workFlowKey += "_asyc";
        }

        String configWorkFlowScene = UmiOrange.getWorkflowUrlByKey(workFlowKey);
        if (TextUtils.isEmpty(configWorkFlowScene)) {
            updateUrlParams("async_merge_video", "0");
        }
        // Snapshots the original limits so they survive later updates to photo_max/video_max; an
        // absent limit is stored as "".
        updateUrlParams("origin_photo_max", mUrlParams.get("photo_max"));
        updateUrlParams("origin_video_max", mUrlParams.get("video_max"));
    }

    public void updateUrlParams(String key, String value) {
        mUrlParams.put(key, ObjectUtil.defaultIfNull(value, ""));
    }

    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    /**
     * Unlike getUrlParam(key), both an absent key and an empty value fall back to defaultValue.
     */
    public String getUrlParam(String key, String defaultValue) {
        String value = mUrlParams.get(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null value tests that the key is absent.
     */
    public boolean containsKeyValue(String key, String value) {
        return TextUtils.equals(value, mUrlParams.get(key));
    }

    public String getUrlParam(String key) {
        return mUrlParams.get(key);
    }

    public boolean isAsyncMergeVideo() {
      return "1".equals(mUrlParams.get("async_merge_video"));
    }

    /**
     * 优先使用图片的bizcode，为空时使用视频的bizcode。
     */
    public String getPublishBizCode() {
        String bizCode = getUrlParam("photo_biz_code");
        if (TextUtils.isEmpty(bizCode)) {
            bizCode = getUrlParam("video_biz_code");
        }
        return bizCode;
    }

    /**
     * Does nothing before init, after destroy, or when no IRecordExtension service is registered.
     */
    public void navToTaopai(String originUrl, int requestCode) {
        IRecordExtension recordService = UmiExtensionManager.getService(IRecordExtension.class);
        if (mAndroidContext != null && recordService != null) {
            recordService.navToRecord(mAndroidContext, originUrl, requestCode);
        }
    }

    public void navToTaopai(String originUrl, int requestCode, Fragment fragment) {
        IRecordExtension recordService = UmiExtensionManager.getService(IRecordExtension.class);
        if (mAndroidContext != null && recordService != null) {
            recordService.navToRecord(mAndroidContext, originUrl, requestCode, fragment);
        }
    }

    public void destroy() {
        mAndroidContext = null;
        mUrlParams.clear();
    }

    /**
     * The JVM creates sInstance once, on the first getInstance call, when this holder class is
     * initialised.
     */
    private static class Holder{
        static final UmiUrlService sInstance = new UmiUrlService();
    }
}
