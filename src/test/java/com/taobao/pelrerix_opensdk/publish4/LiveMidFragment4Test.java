package com.taobao.pelrerix_opensdk.publish4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.midpush.ArtcLiveBackFragment;
import com.taobao.pelrerix_opensdk.midpush.AssistantLiveFrontV2Fragment;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.taolive.unihost.UniHostActivity;
import com.taobao.tblive_opensdk.R;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** When the create-live page starts the live, the push screen shows the live page holding LiveFragment5, the assistant tab and the back-data tab. */
@RunWith(RobolectricTestRunner.class)
public class LiveMidFragment4Test {

    @After
    public void clearLive() {
        // the live page leaves the engine's message listeners it registered
        if (host != null) host.pause().stop().destroy();
        LiveDataManager.getInstance().setLiveData(null);
        LiveDataManager.getInstance().mhasNewRealData = true;
        ContainerManager.getInstance().destroy();
        LiveDataHolder.setVideoInfo(null);
        System.clearProperty("mtop.responses");
    }

    private ActivityController<UniHostActivity> host;
    private FragmentActivity activity;

    private Fragment startLive() {
        JSONObject live = new JSONObject();
        live.put("curItemNum", 0);
        live.put("maxItemNum", 50);
        return startLive(live);
    }

    private Fragment startLive(JSONObject live) {
        ((TaoLiveAnchorApplication) RuntimeEnvironment.getApplication()).init();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taolive/unihost.html"));
        host = Robolectric.buildActivity(UniHostActivity.class, link).setup();
        activity = host.get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseLiveFragment4 createLive = (BaseLiveFragment4) activity.getSupportFragmentManager()
                .findFragmentById(R.id.live_4_publish_fragment);

        live.put("liveId", "12345");
        live.put("topic", "topic-1");
        live.put("status", 0);
        LiveDataManager.getInstance().setLiveData(live);
        // the back-data tab is made only while the account has no new real-time data page
        LiveDataManager.getInstance().mhasNewRealData = false;
        createLive.mTBOpenCallBack.startLive(new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.live_4_publish_fragment);
    }

    @Test
    public void startLiveShowsLivePageWithItsMainFragment() {
        Fragment shown = startLive();
        assertTrue(String.valueOf(shown), shown instanceof LiveMidFragment4);
        boolean holdsMain = false, holdsAssistant = false, holdsBack = false;
        for (Fragment child : shown.getChildFragmentManager().getFragments()) {
            holdsMain |= child instanceof LiveFragment5 && child.isAdded();
            holdsAssistant |= child instanceof AssistantLiveFrontV2Fragment && child.isAdded();
            holdsBack |= child instanceof ArtcLiveBackFragment && child.isAdded();
        }
        assertTrue(String.valueOf(shown.getChildFragmentManager().getFragments()), holdsMain);
        // its pager's other tabs: the assistant tab before the live page, the back-data tab after it
        assertTrue(holdsAssistant);
        assertTrue(holdsBack);
    }

    /** Live data without the item counts or the landscape flag: the live page starts and its tabs can be swiped to. */
    @Test
    public void liveDataWithoutOptionalKeysStartsAndSwipes() {
        Fragment shown = startLive(new JSONObject());
        ViewPager pager = findPager(shown.getView());
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server answers the live page's start request: the live starts on the anchor app's tools (V3), and the page runs on. */
    @Test
    public void answeredStartStartsTheLive() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        Files.write(new File(dir, "mtop.mediaplatform.live.start.json").toPath(),
                "{\"api\":\"mtop.mediaplatform.live.start\",\"v\":\"3.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        VideoInfo info = new VideoInfo();
        info.liveId = "12345";
        LiveDataHolder.setVideoInfo(info);
        Fragment shown = startLive();
        // the page's 3 s count-down sends the start; its answer and those of what the started live asks land after it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.showedToast("直播开始了"));
        assertTrue(shown.isAdded());
    }

    /** A page in the live page's web layer begins an assistant task through the bridge: the live page closes its web layer. */
    @Test
    public void beginTaskThroughTheBridgeClosesTheWebLayer() {
        VideoInfo info = new VideoInfo();
        info.liveId = "12345";
        LiveDataHolder.setVideoInfo(info);
        // the anchor has seen the zoom tip (its animation comes from the network)
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "camera_zoom_tip_" + Login.getUserId(), true);
        LiveFragment5 main = null;
        for (Fragment child : startLive().getChildFragmentManager().getFragments()) {
            if (child instanceof LiveFragment5) main = (LiveFragment5) child;
        }
        main.mWebLayerFrame = new WeblayerPopupController(activity, new Intent());
        List<String> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null, (success, json) -> answers.add(success + json));
        assertTrue(WVPluginManager.call(activity, null, "PelreRixHostAssistantWVPlugin", "beginTask", "{\"taskId\":1}", callback));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true{\"success\":\"true\"}", answers.get(0));
        assertNull(main.mWebLayerFrame);
    }
}
