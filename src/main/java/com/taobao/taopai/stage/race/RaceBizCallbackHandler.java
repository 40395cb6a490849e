/*
 * Handles engine business callbacks in two stages. First, known types go to helpers created on
 * first use: type 1 to a guide controller and type 2 to a touch listener. Then every callback,
 * known or not, is passed to the registered listeners. The guide name and engine are kept in
 * fields so they can be applied both to helpers that already exist and to ones created later.
 */
package com.taobao.taopai.stage.race;

import android.widget.FrameLayout;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.taopai.stage.guide.GuideShowController;
import com.taobao.taopai.stage.race.touch.TouchActionListener;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.List;

/**
 * stage 默认的 biz callback, 来自 engine 的 callback 会先派发给这里, 然后再派发给 listeners
 */
public class RaceBizCallbackHandler implements MediaChainEngine.BizCallBackListener {

    private MediaChainEngine engine;
    private TouchActionListener touchHandler;
    private FrameLayout container;

    private String guideName;
    private GuideShowController guide;
    private List<MediaChainEngine.BizCallBackListener> listeners = new ArrayList<>();

    /**
     * Applied now if the guide exists; otherwise it is picked up when the first type-1 callback
     * creates the guide.
     */
    public void setGuideName(String guideName) {
        this.guideName = guideName;
        if (guide != null) {
            guide.setBaseDir(guideName);
        }
    }

    /**
     * Keeps the helper objects and clears only their state, then empties the listener list.
     */
    public void reset() {
        if (guide != null) {
            guide.clear();
        }

        if (touchHandler != null) {
            touchHandler.reset();
        }

        clearListeners();
    }

    public void setEngine(MediaChainEngine engine) {
        this.engine = engine;

        if (touchHandler != null) {
            touchHandler.setEngine(engine);
        }
    }

    @Override
    public void onBizCallBack(int bizType, String jsonObject) {
        TixelLog.error("RaceBizCallbackHandler","onBizCallBack type = "+bizType+", json = "+jsonObject);
        switch (bizType) {
            // guide
            case 1:

                if (guide == null) {
                    guide = new GuideShowController();
                    guide.setParentLayout(container);
                    guide.setBaseDir(guideName);
                }

                guide.onBizCallBack(bizType, jsonObject);
                break;

            // touch action
            case 2:
                // Created with the engine current at that moment; later setEngine calls update it.
                if (touchHandler == null) {
                    touchHandler = new TouchActionListener(engine);
                }
                touchHandler.onBizCallBack(bizType, jsonObject);
                break;
            default:
                break;
        }

        // Runs after the built-in handling, in list order, and skips null entries.
        for (MediaChainEngine.BizCallBackListener listener: listeners) {

            if (null != listener) {
                listener.onBizCallBack(bizType, jsonObject);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }
}
