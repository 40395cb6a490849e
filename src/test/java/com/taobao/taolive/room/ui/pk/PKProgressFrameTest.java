/*
 * Drives the PK progress frame through setPKStatus and engine score messages. setPKStatus binds
 * the frame to PK "pk1" against the account "other". Score messages on engine message 1060 carry a
 * map from account id to score, and only the message whose id matches the frame's PK is drawn. The
 * room's own anchor id comes from the broadcaster on the engine's video info. The first test sets
 * that info, and teardown clears it and destroys the engine.
 */
package com.taobao.taolive.room.ui.pk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.pk.PKGameModel;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.AccountInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The PK bar follows the engine's PK score messages for its own PK. */
@RunWith(RobolectricTestRunner.class)
public class PKProgressFrameTest {

    @After
    public void tearDown() {
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = null;
        PelreRixVideoEngine.getInstance().destroy();
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void scoreMessageOfItsPkMovesTheBarAndAnotherPkIsIgnored() {
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.broadCaster = new AccountInfo();
        videoInfo.broadCaster.accountId = "me";
        // "me" is the key in the score map that the frame reads as this room's anchor.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = videoInfo;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        PKProgressFrame frame = new PKProgressFrame(activity);
        frame.onCreateView(stub);
        // The fifth and sixth arguments name the opponent's account and room, and the score maps
        // below use "other" as the key for that account.
        frame.setPKStatus("2", "pk1", "2", new PKGameModel(), "other", "room2");

        PelreRixVideoEngine.getInstance().onMessageReceived(1060,
                "{\"bbLinkPkGameDTO\":{\"id\":\"pk2\",\"gameResult\":{\"score\":{\"me\":1,\"other\":1}}}}");
        TextView mine = (TextView) parent.findViewById(R.id.taolive_pk_myanchor_score);
        // The pk2 message is ignored, so our score text stays empty.
        assertEquals("", mine.getText().toString());

        PelreRixVideoEngine.getInstance().onMessageReceived(1060,
                "{\"bbLinkPkGameDTO\":{\"id\":\"pk1\",\"gameResult\":{\"score\":{\"me\":10,\"other\":90}}}}");
        // Running the main looper for a second lets the posted update reach the views before they
        // are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Our side is written label first (人气 10) and the opponent's score first (90 人气).
        assertEquals("人气 10", mine.getText().toString());
        assertEquals("90 人气", ((TextView) parent.findViewById(R.id.taolive_pk_otheranchor_score)).getText().toString());
        // 10 of 100 is clamped to the bar's floor of 135 of 1000
        assertEquals(135, ((ProgressBar) parent.findViewById(R.id.taolive_pk_progressbar)).getSecondaryProgress());
        frame.onDestroy();
    }

    @Test
    public void aPkTypeChangeRedrawsTheScoresWithItsUnit() {
        // This test sets no video info of its own.
        TLiveAdapter.getInstance().setLiveConfig((ns, key, def) -> def);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        PKProgressFrame frame = new PKProgressFrame(activity);
        frame.onCreateView(stub);
        frame.setPKStatus("2", "pk1", "2", new PKGameModel(), "other", "room2");

        // setPkType "1" redraws the score with the 种草 unit, and with no score received yet it
        // shows 0.
        frame.setPkType("1");
        assertEquals("种草 0", ((TextView) parent.findViewById(R.id.taolive_pk_myanchor_score)).getText().toString());
        frame.onDestroy();
    }
}
