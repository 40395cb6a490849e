/*
 * Counts the tabs that the goods popup builds from the room's extra list entries, once with plain
 * URLs only and once with seller-list URLs added as well. Both tests go through tabCount, which
 * stores a VideoInfo in the static LiveDataHolder, installs adapters on static singletons, creates
 * the popup's content in an AppCompat activity and reads the tab count from the MultiTabLayout
 * inside it. Because that state is global, tearDown clears the video info and destroys the
 * ContainerManager singleton after each test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.good;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.model.BridgeLogger;
import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.tablayout.MultiTabLayout;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MultiTabWeexPopupWindowTest {

    @After
    public void tearDown() {
        LiveDataHolder.setVideoInfo(null);
        ContainerManager.getInstance().destroy();
    }

    /** Each extra goods list of the room becomes one tab of the popup. */
    @Test
    public void eachExtraListBecomesATab() {
        assertEquals(2, tabCount(false));
    }

    /** A seller-list (to-B) goods page becomes a tab too, in an app without the assistant activity. */
    @Test
    public void sellerListPagesBecomeTabs() {
        assertEquals(2, tabCount(true));
    }

    /**
     * Both tests expect 2 because the loop always adds two entries; sellerList only decides
     * whether each entry also carries a to-B URL with type weex.
     */
    private int tabCount(boolean sellerList) {
        VideoInfo info = new VideoInfo();
        info.extraWeexUrlList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VideoInfo.ItemListTabInfo tab = new VideoInfo.ItemListTabInfo();
            tab.url = "https://market.example.com/list" + i;
            if (sellerList) {
                tab.urlToB = "https://market.m.taobao.com/app/pm/liveroom/seller-list?tab=" + i;
                tab.typeToB = "weex";
            }
            info.extraWeexUrlList.add(tab);
        }
        // Stored before the popup exists, so the content built below can find these two entries in
        // the holder.
        LiveDataHolder.setVideoInfo(info);
        // The app's adapter bootstrap installs the application adapter and the bridge logger the
        // containers write to.
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        NetworkService.setConfigProvider(new BridgeLogger() {
            @Override public void logInfo(String tag, Object msg) { }
            @Override public void logWarn(String tag, Object msg) { }
            @Override public void logDebug(String tag, Object msg) { }
        });
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);

        View content = new MultiTabWeexPopupWindow(activity).onCreateContentView();

        // If the content has no view with this id, tabs is null and the test fails with an
        // exception instead of an assertion.
        MultiTabLayout tabs = content.findViewById(R.id.taolive_anchor_goods_list_multi_tab);
        return tabs.getTabCount();
    }
}
