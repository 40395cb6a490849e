/*
 * Attaches business dimensions (biz type, biz scene, session and mission ids) to a page and to its
 * button events. On resume, onActivityResume marks the page as appearing and pushes page
 * properties built from TaopaiParams, the user id and spm-cnt, and subclasses add keys through
 * addProperties. On pause, the page is marked as gone. Button hits are control hits named after
 * the CT value and the event name, carry the same params plus trackParams and any extra props, and
 * go out through the UTAnalytics default tracker. trackNextPage passes this page's spm-cnt on to
 * the next page as spm-url.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.services.ServiceLocator;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * 带有 biz_type( 业务线 ) 和 biz_scene ( 场景 ) 维度的埋点.
 */
public class PageTracker2 extends SendingTracker {
    public PageTracker2(String page, String spmCnt) {
        super(page, spmCnt);
    }

    /** The page shows: it appears under this tracker's page name, with the params bound to it. */
    public void onActivityResume(Activity activity, TaopaiParams params) {
        tracker.pageAppear(activity, page);
        trackPageEnter(activity, params);
    }

    /**
     * Counterpart of the pageAppear call in onActivityResume, made on the same activity.
     */
    public void onActivityPause(Activity activity) {
        tracker.pageDisAppear(activity);
    }

    /**
     * 进入页面的时候需要回调一次该函数，将参数绑定到页面上.
     */
    public void trackPageEnter(Activity activity, TaopaiParams params) {
        tracker.updatePageName(activity, page);

        // When params is non-null, the keys below are written into the map that getParameters
        // returns. When params is null, a fresh map ends up holding only userId (if known),
        // spm-cnt and any subclass keys.
        Map<String, String> map = params != null ? params.getParameters() : new HashMap<String, String>();
        if (params != null) {
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
        }
        // The user id is added only when a ServiceLocator identifier has been set, so early or
        // anonymous sessions send no userId.
        if (ServiceLocator.identifier != null) {
            map.put("userId", ServiceLocator.identifier.getName());
        }

        // Set after the params keys, so this tracker's own spm-cnt wins over any spm-cnt coming
        // from params.
        map.put("spm-cnt", spmCnt);

        // Subclass keys are added last, so they override earlier keys of the same name; for
        // example, UsageTracker's "from" replaces any "from" in params.
        addProperties(map);
        tracker.updatePageProperties(activity, map);
    }

    /**
     * 强制将page加到事件名里，保证事件的格式统一为： eventName = page + "_" + eventName;
     *
     * @param eventName 事件名
     * @return UTHitBuilder
     */
    @Override
    protected final UTHitBuilders.UTHitBuilder newEventBuilder(String eventName) {
        // Example: with page "Page_VideoImportCut", the event "x" becomes "Page_VideoImportCut_x".
        // The method is final so that no subclass can drop the prefix.
        eventName = page + "_" + eventName;
        return super.newEventBuilder(eventName);
    }

    /**
     * 子类可以增加字段.
     */
    protected void addProperties(Map<String, String> map) {
        // do nothing
    }

    /**
     * 仅针对 CT.Button 类型的按钮事件进行封装.
     *
     * @param name   按钮对应的事件名
     * @param params 参数携带
     */
    protected void sendButtonEvent(String name, TaopaiParams params) {
        // Sends through the UTAnalytics default tracker rather than through sendHit, so the event
        // name is not page-prefixed here.
        UTHitBuilders.UTHitBuilder builder = buildControlHit(
                CT.Button, name, params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    protected void sendButtonEventWithProps(String name, TaopaiParams params, Map<String, String> extraParams){
        UTHitBuilders.UTHitBuilder builder = buildControlHitWithExtra(
                CT.Button, name, params, extraParams);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 创建一个 controlBuilder.
     *
     * @param ct     CT
     * @param name   按钮对应的事件名
     * @param params 参数携带
     * @return UTHitBuilder
     */
    protected UTHitBuilders.UTHitBuilder buildControlHit(
            CT ct, String name, TaopaiParams params) {
        // Stays null when params is null, and then the hit carries only spm-cnt.
        Map<String, String> map = null;
        if (params != null) {
            map = params.getParameters();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            // trackParams are copied after the four fixed keys, so a trackParams entry with the
            // same key replaces biz_type, biz_scene, umiPubSession or missionID.
            if (params.trackParams != null && params.trackParams.size() > 0) {
                for (int i = 0; i < params.trackParams.size(); i++) {
                    for (String key : params.trackParams.keySet()) {
                        map.put(key, params.trackParams.get(key));
                    }
                }
            }
        }
        // Page is passed as its own argument and the event name is the CT value, a dash and the
        // name; for example, CT.Button with "VideoImportCut_Sure" gives
        // "Button-VideoImportCut_Sure".
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
                page, ct.name() + "-" + name);
        builder.setProperty("spm-cnt", spmCnt);
        if (map != null) {
            builder.setProperties(map);
        }
        return builder;
    }

    /**
     * Builds the same hit as buildControlHit, then merges extraParams last so their values win on
     * any shared key. extraParams must be non-null because it is iterated without a check.
     */
    protected UTHitBuilders.UTHitBuilder buildControlHitWithExtra(
            CT ct, String name, TaopaiParams params, Map<String, String> extraParams) {
        Map<String, String> map = null;
        if (params != null) {
            map = params.getParameters();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("umiPubSession", params.umiMissionId);
            map.put("missionID", params.missionId);
            if (params.trackParams != null && params.trackParams.size() > 0) {
                for (int i = 0; i < params.trackParams.size(); i++) {
                    for (String key : params.trackParams.keySet()) {
                        map.put(key, params.trackParams.get(key));
                    }
                }
            }
        }
        // Creates a map even without params so that the extra props can still be sent. Past this
        // point map is never null.
        if (map == null){
            map = new HashMap<>();
        }
        for (Map.Entry<String, String> entry: extraParams.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(
                page, ct.name() + "-" + name);
        builder.setProperty("spm-cnt", spmCnt);
        if (map != null) {
            builder.setProperties(map);
        }
        return builder;
    }

    /**
     * 页面实际上离开时调用此方法设置下个页面，待下一个页面展示后会 send
     */
    public void trackNextPage(Activity activity) {
        // Only this tracker's spm-cnt is passed, stored as spm-url for whichever page appears
        // next.
        HashMap<String, String> spmCntProps = new HashMap<>();
        spmCntProps.put("spm-url", this.spmCnt);
        tracker.updateNextPageProperties(spmCntProps);
    }
}
