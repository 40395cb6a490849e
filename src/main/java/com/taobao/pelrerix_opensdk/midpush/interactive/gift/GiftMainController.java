/*
 * Ties gift display to the room lifecycle: resume and pause are forwarded to a GiftDisplayManager,
 * playback status 5 hides it, and destroy detaches from the event bus and the video engine's
 * message listener before destroying the manager. GiftListObject is a serializable MTOP data
 * object with an app key, a campaign id and a list of gift view models.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.gift;

import android.view.View;

import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.gardelix.framework.components.Component2;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.display.GiftDisplayManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.gift.viewmodel.GiftViewModel;

import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GiftMainController implements Component2, EventObserver {
    public static final String GIFT_COMPONENT_NAME = "GiftMainController";

    // 礼物展示管理
    private GiftDisplayManager displayManager;

    // 礼物消息回调
    private MessageCenter.MessageListener listener;


    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Every forward to the manager is null-checked, since the field can be null.
        if (displayManager != null) {
            displayManager.resume();
        }
    }

    @Override
    public void onPause() {
        if (displayManager != null) {
            displayManager.pause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public View getViewByName(String name) {
        return null;
    }

    @Override
    public Component2 getComponentByName(String name) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Callbacks are detached before the manager is torn down.
        EventCenter.getInstance().unregister(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(listener);
        if (displayManager != null) {
            displayManager.destroy();
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        // Only status 5 hides the display; other statuses leave it unchanged.
        if (status == 5 && displayManager != null) {
            displayManager.hide2();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.room.update_chat_frame",
                "com.taobao.taolive.room.show_gift_list_window"
        };
    }

    @Override
    public void onEvent(String name, Object data) {

    }

    public static class GiftListObject implements Serializable, IMTOPDataObject {
        public String appKey;
        public String campaignId;
        public ArrayList<GiftViewModel> itemList;

    }

}
