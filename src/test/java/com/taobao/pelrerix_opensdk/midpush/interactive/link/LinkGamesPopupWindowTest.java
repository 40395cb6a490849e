/*
 * Taps the same material twice in the link games popup against a peer with bRaceVersion 2: first
 * with materialVersion 3, then with 2 after its cache directory has been created. The first tap
 * only toasts and leaves item.file null; the second fills item.file with the directory and opens a
 * dialog whose confirm button posts the item as the game-start event, which the anonymous observer
 * stores in started.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.ConnectingModel;
import com.taobao.taopai.business.request.material.data.MaterialDataResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A tapped link game: refused when the peer's engine is older, else confirmed and handed on. */
@RunWith(RobolectricTestRunner.class)
public class LinkGamesPopupWindowTest {

    @Test
    public void tappedGameIsRefusedOrHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkGamesPopupWindow popup = new LinkGamesPopupWindow(activity);
        ConnectingModel peer = new ConnectingModel();
        peer.bGameSupport = true;
        peer.bRaceVersion = 2;
        popup.setLinkInfo(peer);
        // A one-element array lets the anonymous observer hand back the event data.
        final Object[] started = {null};
        PelreRixEventCenter.getInstance().registerObserver(new IEventObserver() {
            public String[] observeEvents() {
                return new String[]{"gardelix_anchor_link_game_start"};
            }

            public void onEvent(String event, Object data) {
                started[0] = data;
            }
        });
        MaterialDataResultModel.MaterialDataItemInfo item = new MaterialDataResultModel.MaterialDataItemInfo();
        item.setResourceUrl("https://example.com/game.zip");
        item.materialVersion = 3;
        popup.onClick(item);
        assertEquals("对方机型/版本不支持该游戏", ShadowToast.getTextOfLatestToast());
        assertNull(item.file);

        // The cache directory is the String hashCode of the resource URL under the activity's
        // cache dir, passed through resolvePath; the assertion below compares with this exact
        // string.
        String dir = FileHelper.resolvePath(FileHelper.getCacheDir(activity) + File.separator + item.getResourceUrl().hashCode());
        new File(dir).mkdirs();
        // Equal to the peer's 2, so this tap is accepted while 3 was refused.
        item.materialVersion = 2;
        popup.onClick(item);
        assertEquals(dir, item.file);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertSame(item, started[0]);
    }
}
