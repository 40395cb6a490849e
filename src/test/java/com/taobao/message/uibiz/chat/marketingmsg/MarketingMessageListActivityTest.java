/*
 * Drives the marketing message list from its navigation link. Nav turns the link into an intent,
 * and the shadow application captures that intent instead of launching it. The activity built from
 * the intent is expected to finish itself once the main looper has run, because no conversation
 * for the link's target can be read here.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The merged marketing messages' link opens their layer, which closes when its chat can't be read. */
@RunWith(RobolectricTestRunner.class)
public class MarketingMessageListActivityTest {

    @Test
    public void countLinkOpensTheLayerWhichClosesWithoutItsConversation() {
        Application app = RuntimeEnvironment.getApplication();
        // toUri returning true shows that the link was handled; the intent it started is then
        // taken from the shadow application rather than run.
        assertTrue(Nav.from(app).toUri("http://shortlink.example/n/im/marking_message_list?targetType=3&targetId=42"
                + "&bizType=11001&entityType=U&mergeMessageIds=%5B%22m1%22%5D"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketingMessageListActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());

        MarketingMessageListActivity page = Robolectric.buildActivity(MarketingMessageListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
