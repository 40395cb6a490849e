/*
 * Shows the PK result frame for a win and for a loss and checks its texts. show builds a fresh
 * frame on a stub, keeps it in a field for the test to drive and returns the parent that holds the
 * inflated views. The anchor's name comes from the broadcaster on the engine's video info, which
 * is cleared after each test.
 */
package com.taobao.taolive.room.ui.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.linklive.BBConnectingModel;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PKResultFrameTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = null;
    }

    /**
     * This is set by show, and each test calls setPkResult on it afterwards.
     */
    private PKResultFrame frame;

    private FrameLayout show() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        frame = new PKResultFrame(activity);
        frame.onCreateView(stub);
        return parent;
    }

    @Test
    public void winNamesTheRoomsAnchorAndHidesTheConsolation() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.broadCaster = new AccountInfo();
        videoInfo.broadCaster.accountName = "小明";
        // The video info is set before show so the broadcaster's name is in place when the result
        // arrives.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = videoInfo;
        FrameLayout parent = show();
        BBConnectingModel model = new BBConnectingModel();
        model.bUserId = "2";
        model.bRoomId = "3";

        // Result 1 is the win case, so the nick reads 恭喜 followed by the broadcaster's name and
        // the description stays hidden.
        frame.setPkResult(1, model, "pk1");

        assertEquals("恭喜 小明", ((TextView) parent.findViewById(R.id.taolive_linklive_pk_result_anchor_nick)).getText().toString());
        assertEquals(View.GONE, parent.findViewById(R.id.taolive_linklive_pk_result_anchor_desc).getVisibility());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.taolive_pk_result_bg_layout).getVisibility());
        // hideResultDialog hides the result background layout again.
        frame.hideResultDialog();
        assertEquals(View.GONE, parent.findViewById(R.id.taolive_pk_result_bg_layout).getVisibility());
    }

    @Test
    public void lossWithoutBroadcasterFallsBackToOurAnchor() {
        FrameLayout parent = show();

        // Result -1 comes with no model, no PK id and no video info, so the name falls back to
        // 我方主播 after 很遗憾 and the description shows.
        frame.setPkResult(-1, null, null);

        assertEquals("很遗憾 我方主播", ((TextView) parent.findViewById(R.id.taolive_linklive_pk_result_anchor_nick)).getText().toString());
        assertEquals(View.VISIBLE, parent.findViewById(R.id.taolive_linklive_pk_result_anchor_desc).getVisibility());
    }
}
