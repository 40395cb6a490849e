/*
 * Registers the like/comment/danmaku service by hand in DelayInitContainer. It then asks
 * MediaViewerServiceImp to open the interactive page for a goods message and builds
 * InteractiveDetailActivity from the intent that call started. Both registration keys come from
 * TaoIdentifierProvider and from the CvsBizTypeMapper installed in ConfigManager, so the service
 * sits under the identity and data source for biz type 11001. The fragment may not be present
 * right after setup, so the test polls the main looper until the container holds a fragment or ten
 * seconds pass.
 */
package com.taobao.message.groupchat.interactive.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.taobao.message.chat.interactive.InteractiveDetailActivity;
import com.taobao.message.chat.interactive.MediaViewerServiceImp;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.groupchat.interactive.impl.LikeCommentDanmakuServiceImpl;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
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

/** A goods message's interactive page shows the goods fragment the like/comment service gives. */
@RunWith(RobolectricTestRunner.class)
public class InteractivGoodsFragmentTest {

    @Test
    public void goodsMessagePageShowsTheGoodsFragment() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        CvsBizTypeMapper mapper = new CvsBizTypeMapper();
        // The mapper is installed in ConfigManager as well as used locally, so code that resolves
        // biz types through ConfigManager sees the same mapping as the registration below.
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(mapper);
        String identity = TaoIdentifierProvider.getIdentifier();
        // The data source type for "11001" keys the registration; the same biz type, 11001, is
        // passed to the request builder further down.
        String dataSource = mapper.getTypesFromBizTypeAllowDegrade("11001").dataSourceType;
        // what UIInitializer.initLikeCommentDanmakuService registers
        DelayInitContainer.getInstance().register(ILikeCommentDanmakuService.class, identity, dataSource,
                new LikeCommentDanmakuServiceImpl(identity, dataSource));
        Message goods = new Message();
        goods.setCode(new MsgCode("m1", "c1"));
        goods.setConversationCode("0_U_1#3_2200#3");
        goods.setMsgType(111);
        goods.setExt(new HashMap<>());
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The request carries the target ("3", "2200"), the message, the identity, biz type 11001
        // and type 3. Under Robolectric the started intent is only recorded, and the next
        // statement reads it back from the chat activity.
        new MediaViewerServiceImp().startInteractiveActivity(chat, 4617, new RequestBuilder().setTarget(Target.obtain("3", "2200"))
                .setMessage(goods).setIdentity(identity).setBizType(11001).setType(3).build());

        InteractiveDetailActivity page = Robolectric.buildActivity(InteractiveDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        Fragment shown = null;
        // Each round idles the main looper so posted work runs, then looks for a fragment in
        // R.id.fragment_container. The loop sleeps 20 ms between rounds and stops at the first
        // fragment found or after 10000 ms; if none appears, shown stays null and the instanceof
        // assertion fails.
        for (long end = System.currentTimeMillis() + 10000; shown == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        assertTrue(shown instanceof InteractivGoodsFragment);
        // A non-null view shows the fragment went through view creation, not just attachment.
        assertNotNull(shown.getView());
    }
}
