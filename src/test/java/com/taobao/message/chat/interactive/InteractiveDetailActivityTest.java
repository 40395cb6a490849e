/*
 * Builds a request intent with RequestBuilder for message m1 and starts InteractiveDetailActivity
 * through MediaViewerServiceImp.startInteractiveActivity from a plain activity. The page is then
 * built from the recorded intent. The test waits until more_media_history becomes visible, clicks
 * it, and checks that the resulting intent resolves to PictureHistoryActivity. That intent must
 * carry the request's target id and biz type as query parameters, so the values set on the request
 * reach the history link.
 */
package com.taobao.message.chat.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.message.chat.page.picturehistory.PictureHistoryActivity;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.uibiz.interactiver.R;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** A tapped chat picture opens the interactive page (as MediaClickFeature asks), whose "more" entry opens the chat's picture history. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveDetailActivityTest {

    @Test
    public void picturePageOpensAndLinksToTheHistory() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        // The message gets a code, a conversation code, a type and an empty ext map rather than
        // none; it is the message the page opens on.
        Message picture = new Message();
        picture.setCode(new MsgCode("m1", "c1"));
        picture.setConversationCode("0_U_1#3_2200#3");
        picture.setMsgType(102);
        picture.setExt(new HashMap<>());
        // Target id 2200 and biz type 11001 set here are the values expected later in the history
        // link's query.
        Intent request = new RequestBuilder().setTarget(Target.obtain("3", "2200")).setMessage(picture)
                .setIdentity(TaoIdentifierProvider.getIdentifier()).setBizType(11001).setType(3)
                .setChooseExpressionMessage(false).setPageName("Page_ChatInteract_Detail").build();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // 4617 is passed as the request code; the test only uses the intent recorded on chat.
        new MediaViewerServiceImp().startInteractiveActivity(chat, 4617, request);

        InteractiveDetailActivity page = Robolectric.buildActivity(InteractiveDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        View more = page.findViewById(R.id.more_media_history);
        // The view becomes visible only after setup, so the loop idles the main looper every 20 ms
        // for up to 10 s until it shows.
        for (long end = System.currentTimeMillis() + 10000; more.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // isFinishing false shows the page stayed open with this request.
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, more.getVisibility());

        page.click(more);
        Intent history = shadowOf(page).getNextStartedActivity();
        // resolveActivity asks the package manager, so the check holds whether the intent names
        // the class directly or only carries data that an activity filter matches.
        assertEquals(PictureHistoryActivity.class.getName(),
                history.resolveActivity(page.getPackageManager()).getClassName());
        assertEquals("2200", history.getData().getQueryParameter("targetId"));
        assertEquals("11001", history.getData().getQueryParameter("bizType"));
    }
}
