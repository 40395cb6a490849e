/*
 * Checks the PK assist controller's top-bar message. The controller is built on a stub, then
 * setPkDatas gives it PK id 5. Assist messages arrive as JSON strings on engine message 1061 and
 * are shown only when their pkId matches. The config and login adapter are installed first and are
 * reset, together with the engine, after the test.
 */
package com.taobao.taolive.room.ui.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.live4anchor.adapterImpl.login.TaoLiveLogin;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A PK assist message of the controller's PK shows in the top bar with the assistant's masked nick. */
@RunWith(RobolectricTestRunner.class)
public class PKAssistStyleControllerTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLoginAdapter(null);
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void anotherUsersAssistOfThisPkShowsWithMaskedNickAndOtherPksAreIgnored() {
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        // The login adapter has to be in place before any message arrives, since the test treats
        // userId 42 as a user other than the one signed in.
        TLiveAdapter.getInstance().setLoginAdapter(new TaoLiveLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        PKAssistStyleController controller = new PKAssistStyleController(activity);
        controller.initView(stub);
        controller.setPkDatas(5, new BBConnectingModel());

        // pkId 6 differs from the controller's 5, so the first slot stays hidden.
        PelreRixVideoEngine.getInstance().onMessageReceived(1061, "{\"pkId\":6,\"userId\":42,\"name\":\"alice\",\"level\":9}");
        View first = parent.findViewById(R.id.taolive_pk_message_view0);
        assertEquals(View.GONE, first.getVisibility());

        // The same payload with pkId 5 fills the first message slot.
        PelreRixVideoEngine.getInstance().onMessageReceived(1061, "{\"pkId\":5,\"userId\":42,\"name\":\"alice\",\"level\":9}");
        assertEquals(View.VISIBLE, first.getVisibility());
        // The nick keeps its first and last letters with three asterisks between them, so alice
        // becomes a***e.
        assertEquals("a***e", ((TextView) first.findViewById(R.id.taolive_pk_tip_nick)).getText().toString());
        assertEquals("为主播助攻", ((TextView) first.findViewById(R.id.taolive_linklive_pk_tip_title)).getText().toString());
        // level 9 wears the purple badge
        assertEquals(View.VISIBLE, first.findViewById(R.id.taolive_pk_fans_image).getVisibility());
        // This ends the controller before teardown destroys the engine.
        controller.onDestroy();
    }
}
