/*
 * Loads a room into PelreRixVideoEngine with a chosen status and orientation, then checks the
 * link-call and appraisal flags that PelreRixGlobals derives from it. enter installs the
 * application adapter, a config backed by the config map and a message service factory, then
 * reports the VideoInfo as fetched. The config lambda reads the map on every call, so keys put
 * after enter still apply.
 */
package com.taobao.taolive.room.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.message.IMsgServiceFactory;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgService;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's link-call and appraisal entries follow the room the live SDK engine has loaded. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixGlobalsLinkLiveTest {
    private final Map<String, String> config = new HashMap<>();

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    private VideoInfo enter(int status, boolean landScape) {
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> config.containsKey(key) ? config.get(key) : def);
        TLiveAdapter.getInstance().setLiveMsgService(new IMsgServiceFactory() {
            public ITLiveMsgService constructor() {
                return null;
            }

            public int getIMsgServiceVersion() {
                return 0;
            }
        });
        VideoInfo info = new VideoInfo();
        info.topic = "topic-1";
        info.status = status;
        info.landScape = landScape;
        PelreRixVideoEngine.getInstance().onGetVideoInfoSuccess(info, "{}");
        return info;
    }

    @Test
    public void linkLiveOnlyInALivePortraitRoomOnAnAllowedDevice() {
        // Status 0 in portrait with no config keys: the engine holds the room just entered, and
        // both entries are on.
        VideoInfo info = enter(0, false);
        assertSame(info, PelreRixGlobals.getVideoInfo());
        assertTrue(PelreRixGlobals.isEnableLikeLive());
        assertTrue(PelreRixGlobals.isEnableJianbao());

        // A landscape room, or one with status 2, turns link calls off.
        enter(0, true);
        assertFalse(PelreRixGlobals.isEnableLikeLive());
        enter(2, false);
        assertFalse(PelreRixGlobals.isEnableLikeLive());

        enter(0, false);
        // The device list is separated by semicolons. Listing this device's Build.MODEL turns link
        // calls off even in a live portrait room.
        config.put("LinkLiveUnsupportDevice", "other;" + android.os.Build.MODEL);
        assertFalse(PelreRixGlobals.isEnableLikeLive());
        config.clear();
        // Clearing the map drops the device list, so UseBCLinkLive false alone turns the appraisal
        // entry off.
        config.put("UseBCLinkLive", "false");
        assertFalse(PelreRixGlobals.isEnableJianbao());
    }
}
