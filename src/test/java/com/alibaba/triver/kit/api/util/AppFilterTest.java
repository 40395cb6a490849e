/*
 * Checks AppFilter's URL helpers on hand-built tab bar and app config models. The first tab
 * matches by hash fragment whatever the host, and a tab bar or page list without items matches
 * nothing. normalizeUrl drops the query and the https scheme but keeps a plugin scheme. The app id
 * comes from the _ariver_appid query parameter.
 */
package com.alibaba.triver.kit.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppFilterTest {

    @Test
    public void firstTabIsMatchedByItsHashAndUrlsLoseQueryAndScheme() {
        TabBarItemModel first = new TabBarItemModel();
        first.setUrl("https://m.example.com/index.html#pages/home/index");
        TabBarModel tabBar = new TabBarModel();
        tabBar.setItems(Collections.singletonList(first));
        // The hosts differ but both hashes are pages/home/index, so this matches.
        assertTrue(AppFilter.isFirstTabUrl(tabBar, "https://other.example.com/x.html#pages/home/index"));
        assertFalse(AppFilter.isFirstTabUrl(tabBar, "https://m.example.com/index.html#pages/mine/index"));
        // A new TabBarModel has no items set, so it matches nothing, like the empty list below.
        assertFalse(AppFilter.isFirstTabUrl(new TabBarModel(), "https://m.example.com/index.html#pages/home/index"));

        assertEquals("m.example.com/a/b", AppFilter.normalizeUrl("https://m.example.com/a/b?x=1"));
        assertEquals("plugin://p1/page", AppFilter.normalizeUrl("plugin://p1/page?x=1"));
        assertEquals("3000000001", AppFilter.getAppIdFromUri(Uri.parse("https://m.example.com/?_ariver_appid=3000000001")));
        assertFalse(AppFilter.isCustomScheme("appx"));
        // alipays counts as a custom scheme; appx does not.
        assertTrue(AppFilter.isCustomScheme("alipays"));
    }

    @Test
    public void emptyTabBarOrPageListHasNoFirstPage() {
        TabBarModel tabBar = new TabBarModel();
        tabBar.setItems(Collections.<TabBarItemModel>emptyList());
        assertFalse(AppFilter.isFirstTabUrl(tabBar, "https://m.example.com/index.html#pages/home/index"));
        AppConfigModel config = new AppConfigModel();
        config.setPages(Collections.<String>emptyList());
        assertFalse(AppFilter.isFirstPageUrl(config, "https://m.example.com/index.html#pages/home/index"));
    }
}
