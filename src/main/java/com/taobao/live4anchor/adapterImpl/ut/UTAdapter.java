/*
 * Implements the SDK's analytics interface on the UT tracking library. Every method except the
 * varargs click sends through the default tracker of the UTAnalytics singleton, and page methods
 * hand the caller's page object straight to that tracker. Click, exposure and custom events are
 * built as hits and sent as soon as they are built.
 */
package com.taobao.live4anchor.adapterImpl.ut;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.taolive.sdk.adapter.ut.IUTAdapter;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UTAdapter implements IUTAdapter {

    @Override
    public void updatePageName(Object pageObj, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageObj, pageName);
    }

    @Override
    public void pageAppear(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(pageObj);
    }

    @Override
    public void pageAppearDonotSkip(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(pageObj);
    }

    @Override
    public void pageDisAppear(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(pageObj);
    }

    @Override
    public void track4Click(String page, String viewName, Map<String, String> properties) {
        // The control name is the view name with a Button- prefix, so a viewName of share becomes
        // Button-share.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, "Button-" + viewName);
        builder.setProperties(properties);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void track4Click(String page, String viewName, String... params) {
        // This overload goes through the TBS advanced API instead of the default tracker, with the
        // Button control type and the params passed as given.
        TBS.Adv.ctrlClicked(page, CT.Button, viewName, params);
    }

    @Override
    public void track4Show(String page, String viewName, Map<String, String> properties) {
        // Exposure events use the fixed event id 2201 and fixed arg1 and arg2 values, with
        // viewName as the event name.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, 2201, viewName, "", "0", properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void trackCustom(String pageName, int eventId, String eventName, String arg1, String arg2, Map<String, String> properties) {
        // All fields pass through unchanged, so the caller chooses the event id and both args.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, eventName, arg1, arg2, properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void updatePageProperties(Object pageObj, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObj, properties);
    }

    @Override
    public void trackCustom(String page, String eventName, Map<String, String> properties) {
        // Unlike the overload above, no event id is given; the page is set on the builder
        // separately.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(page);
        builder.setProperties(properties);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void updateNextPageUtParam(Map<String, String> utParamMap) {
        // The map is serialized to a JSON string with fastjson, so both overloads end in the same
        // tracker call.
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(JSONObject.toJSONString(utParamMap));
    }

    @Override
    public void updateNextPageUtParam(String param) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(param);
    }

    @Override
    public void updatePageUrl(Object pageObj, Uri uri) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(pageObj, uri);
    }

    @Override
    public void skipPage(Object pageObj) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(pageObj);
    }

    @Override
    public Map<String, String> getPageProperties(Object pageObj) {
        return UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObj);
    }

    @Override
    public String getPageSpmPre(Activity pageObj) {
        return UTAnalytics.getInstance().getDefaultTracker().getPageSpmPre(pageObj);
    }

    @Override
    public String getPageScmPre(Activity pageObj) {
        return UTAnalytics.getInstance().getDefaultTracker().getPageScmPre(pageObj);
    }

}
