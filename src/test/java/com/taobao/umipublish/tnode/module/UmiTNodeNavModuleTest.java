/*
 * Calls UmiTNodeNavModule.openPage with a real activity and reads the started intent from the
 * Robolectric shadow. The tests check how the page URL is completed, how initData entries become
 * query parameters, and that finishSelf closes the calling activity.
 */
package com.taobao.umipublish.tnode.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UmiTNodeNavModuleTest {

    /** openPage with finishSelf: the page URL (with its initData) is opened in this app and the page closes. */
    @Test
    public void openPageFinishingSelfOpensTheUrlAndCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UmiTNodeNavModule.openPage(new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity),
                JSON.parseObject("{\"url\":\"//h5.m.taobao.com/a.html\",\"finishSelf\":\"true\",\"initData\":{\"k\":1}}"), null));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The scheme-relative //… URL is expected to gain https:, and initData {k:1} to become the
        // query k=1.
        assertEquals("https://h5.m.taobao.com/a.html?k=1", started.getDataString());
        // The started intent is limited to this app's package.
        assertEquals(activity.getPackageName(), started.getPackage());
        // finishSelf arrives as the string "true" and still closes the page.
        assertTrue(activity.isFinishing());
    }

    /** An initData entry without a value is left out of the page URL. */
    @Test
    public void initDataWithoutAValueIsLeftOut() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UmiTNodeNavModule.openPage(new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity),
                JSON.parseObject("{\"url\":\"https://h5.m.taobao.com/a.html\",\"finishSelf\":\"true\",\"initData\":{\"n\":null,\"k\":1}}"), null));
        // n is null, so only k=1 is expected in the query. The URL already carried https, and it
        // is kept as given.
        assertEquals("https://h5.m.taobao.com/a.html?k=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
