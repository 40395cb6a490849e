/*
 * Runs the picture history page against a fake message service that answers every
 * listMessageByFilter call with an empty result and counts the calls. The fake is registered in
 * GlobalContainer under the identifier for user 2200 and the data source type that the biz-type
 * mapper gives for biz type 11001, so the mapper is installed first. The layer class is put into
 * ClassPool before the activity is created. After the looper runs, the page must have asked
 * exactly once and must show the empty text exactly once.
 */
package com.taobao.message.chat.page.picturehistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.component.gallery.PictureHistoryLayer;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The chat's picture history page (opened by its link) asks the message service for the picture and video messages; with none it says so. */
@RunWith(RobolectricTestRunner.class)
public class PictureHistoryActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void conversationWithoutPicturesShowsTheEmptyPage() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        // The mapper turns biz type 11001 into its data source type, which is one half of the key
        // the fake service is registered under.
        String dataSource = ConfigManager.getInstance().getCvsBizTypeMapperProvider()
                .getTypesFromBizTypeAllowDegrade("11001").dataSourceType;
        int[] asked = {0};
        IMessageService service = (IMessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageService.class}, (proxy, method, args) -> {
                    if ("listMessageByFilter".equals(method.getName())) {
                        asked[0]++;
                        // The callback is the last argument; onData with an empty MessageResult
                        // followed by onComplete ends the load with no messages.
                        DataCallback<MessageResult> callback = (DataCallback<MessageResult>) args[args.length - 1];
                        callback.onData(new MessageResult());
                        callback.onComplete();
                    }
                    // Every method returns null, including listMessageByFilter once it has
                    // answered through the callback.
                    return null;
                });
        // The key pairs the identifier for 2200 with the mapped data source, matching the userId
        // and bizType extras given to the page below.
        GlobalContainer.getInstance().register(IMessageService.class, TaoIdentifierProvider.getIdentifier("2200"), dataSource, service);
        // the page's link resolves to it through the manifest
        assertEquals(PictureHistoryActivity.class.getName(), new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://shop.example/n/im/dynamic/pictureHistory.html?targetId=2200"))
                .resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        // Registers the layer class under its name so that the page can create the layer from that
        // name.
        ClassPool.instance().put(PictureHistoryLayer.NAME, PictureHistoryLayer.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureHistoryActivity.class)
                .putExtra("userId", "2200").putExtra("targetType", "3").putExtra("targetId", "2200")
                .putExtra("bizType", "11001").putExtra("conversationId", "0_U_1#3_2200#3");

        PictureHistoryActivity activity = Robolectric.buildActivity(PictureHistoryActivity.class, intent).create().get();
        // Idling runs the queued load, so the call count and the empty text are settled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, asked[0]);
        assertEquals(1, count(activity.getWindow().getDecorView(), "暂无内容"));
    }

    /**
     * Walks the tree depth first and counts TextViews showing the text whose direct parent is
     * visible; a hidden grandparent does not exclude a match, and a matching view ends its branch.
     */
    private static int count(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && ((View) view.getParent()).getVisibility() == View.VISIBLE) {
            return 1;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }
}
