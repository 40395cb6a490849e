/*
 * Checks how TopAtmosphereViewManager queues banners. The test inflates the chat message layout
 * into the activity, hands the container to the manager, then shows an account-tag banner and a
 * comment-count banner back to back. The first banner stays in the certificate views. Only after
 * the main looper's clock moves 3 seconds does the second banner take its place, with its count in
 * a separate view. The live config is set to return defaults and is cleared in tearDown.
 */
package com.taobao.taolive.room.ui.chat.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.model.message.CommentCountMessage;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopAtmosphereViewManagerTest {

    @After
    public void tearDown() {
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void aBannerThatArrivesWhileAnotherShowsWaitsForItsEnd() {
        TLiveAdapter.getInstance().setLiveConfig((namespace, key, defValue) -> defValue);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // With attachToRoot true, inflate returns root, which holds the certificate and count
        // views the test looks up.
        View container = LayoutInflater.from(activity).inflate(R.layout.taolive_frame_message_new, root, true);
        TopAtmosphereViewManager manager = new TopAtmosphereViewManager();
        manager.initTopAtmosphereView(activity, container);
        TextView tagName = container.findViewById(R.id.certificate_tag_name);

        // Showing this banner first makes the comment-count banner arrive while it is still on
        // screen.
        manager.showTopAtmosphere(TopAtmosphereMessage.buildFromAccountTag("认证", "官方主播", null, null));
        CommentCountMessage count = new CommentCountMessage();
        count.data = new CommentCountMessage.Data();
        count.data.content = "好看";
        count.data.countShow = "12";
        // Queued: this call returns with the tag banner still displayed.
        manager.showTopAtmosphere(TopAtmosphereMessage.buildFromCommentCountMessage(count));

        assertEquals(View.VISIBLE, container.findViewById(R.id.certificate_layout).getVisibility());
        assertEquals("官方主播", tagName.getText().toString());
        // Three seconds of simulated clock cover the first banner's display time. After that, the
        // queued banner takes over the same tag text view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("好看", tagName.getText().toString());
        // The count comes out prefixed with x and followed by two spaces, as the expected string
        // requires.
        assertEquals("x12  ", ((TextView) container.findViewById(R.id.comment_count_textview)).getText().toString());
    }
}
