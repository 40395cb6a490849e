/*
 * Supplies a page processor in which every overridden callback has an empty body, whether
 * lifecycle, render, input, sensor, battery, memory, network or frame-rate. A caller can feed it
 * any event and these overrides record nothing. Any behaviour it shows comes only from members it
 * inherits and does not override.
 */
package com.taobao.monitor.impl.processor.custom;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import java.util.Map;

public class EmptyPageProcessor extends BasePageProcessor {

    /**
     * The page argument is neither stored nor checked, so null is accepted; the implicit super()
     * call needs a no-argument constructor in the parent.
     */
    public EmptyPageProcessor(Page page) {

    }

    /**
     * Left empty together with initProcedure, so any setup the parent would run through these
     * hooks is skipped.
     */
    @Override
    protected void initDispatcher() {

    }

    @Override
    protected void initProcedure() {

    }

    @Override
    public void processPageVisible(long time) {

    }

    @Override
    public void processPageCustomVisible(long time) {

    }

    @Override
    public void processPageCreate(String name, String url, Map<String, Object> extras, long createTime) {

    }

    @Override
    public void processPageRenderStart(long renderStart) {

    }

    @Override
    public void processPageRenderPercent(float renderPercent, long time) {

    }

    @Override
    public void processPageInteractive(long time) {

    }

    @Override
    public void processPageAppear(long appearTime) {

    }

    @Override
    public void processPageDisappear(long disappearTime) {

    }

    @Override
    public void processPageDestroy(long destroyTime) {

    }

    @Override
    public void processPageLoadError(int errorCode) {

    }

    @Override
    public void frameDataPerSecond(String key, int frameCount, int frameRate, int escalatingCount, int lagCount, int freezeCount, int jankiness) {

    }

    /**
     * Empty, so this override sets up no lifecycle watching.
     */
    @Override
    protected void watchLifecycle() {

    }

    @Override
    public void onKey(Activity activity, KeyEvent event, long time) {

    }

    @Override
    public void onPageClickTime(long time) {

    }

    @Override
    public void sensorRegister(String key, int type, long startTime) {

    }

    @Override
    public void screenChanged(@NonNull String currentOrientation) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onNetworkStage(int stage) {

    }

    @Override
    public void onImageStage(int stage) {

    }

    @Override
    public void onStage(String type, long time) {

    }

    @Override
    public void sensorUnRegister(String key) {

    }

    @Override
    public void batteryChanged(float lastBatteryTemperature, int lastBatteryVoltage,int lastBatteryLevel) {

    }

    @Override
    public void onTouch(Activity activity, int actionMasked, float x, float y, long time) {

    }

    /**
     * Ignores every what code and value, like the other callbacks.
     */
    @Override
    public void onChanged(int what, long value) {

    }

}
