/*
 * Checks that the fan-group welcome frame, given fandom info with a wish list, fills its greeting
 * from the user nick and its content from the wish-list topic, and hides its image. The fandom
 * info goes onto the engine singleton's live data model before the frame inflates its stub. It is
 * cleared after the test so it cannot reach other tests that share the engine.
 */
package com.taobao.taolive.room.ui.fandom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.FandomInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FandomWelcomeFrameTest {

    @After
    public void tearDown() {
        // The engine is one shared instance, so the fandom info the test put on it has to be reset
        // here.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mFandomInfo = null;
    }

    /** A fan group with a wish list greets the viewer by the group's nickname instead of the image. */
    @Test
    public void wishListGreetsViewerByNick() {
        // This config answers every key with its default, so the frame runs on its built-in
        // settings.
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        FandomInfo info = new FandomInfo();
        info.userNick = "nick-7";
        info.modules = new FandomInfo.Modules();
        info.modules.wishList = new FandomInfo.WishList();
        info.modules.wishList.topic = "wish-topic";
        // This is set before onCreateView because the asserts follow creation directly, with no
        // later update to the frame.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mFandomInfo = info;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        // The inflated layout takes the stub's place inside parent, which is why the lookups below
        // go through parent and not through the stub.
        new FandomWelcomeFrame(activity, false).onCreateView(stub);

        assertEquals("hi nick-7", ((TextView) parent.findViewById(R.id.taolive_fandom_welcome_hi)).getText().toString());
        assertEquals("wish-topic", ((TextView) parent.findViewById(R.id.taolive_fandom_welcome_content)).getText().toString());
        assertEquals(View.GONE, parent.findViewById(R.id.taolive_fandom_welcome_image).getVisibility());
    }
}
