/*
 * Drives the chat input component far enough to handle an "album" bubble event, and captures what
 * reaches the media picker. A real Robolectric activity backs both the global app context and the
 * OpenContext proxy. The biz-type mapper is installed in ConfigManager. A MediaPicker lambda
 * registered in DelayInitContainer records each intent together with its request code. Setup runs
 * in order: onCreate receives the runtime context before componentWillMount gets props, and only
 * then is the event sent.
 */
package com.taobao.message.chat.message.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.message.uikit.media.MediaPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** With the TaoPai album off, the input's album item opens the app's picker for up to 9 pictures under request 101. */
@RunWith(RobolectricTestRunner.class)
public class ImageSendFeatureTest {

    @Test
    public void albumOpensThePicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        ConfigManager.getInstance().setCvsBizTypeMapperProvider(new CvsBizTypeMapper());
        List<Intent> requests = new ArrayList<>();
        // The lambda stamps the request code into the intent as an extra, so the assertions read
        // both the code and the picker's count limit from one recorded object.
        DelayInitContainer.getInstance().register(MediaPicker.class,
                (a, requestCode, intent) -> requests.add(intent.putExtra("requestCode", requestCode)));
        // The proxy answers only getContext and returns null for every other OpenContext method,
        // so the input runs with no other values from its context.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        InputComponent input = new InputComponent();
        input.onCreate(new RuntimeContext(open, new Bundle()));
        input.componentWillMount(new InputContract.Props());

        // A true result means the input claimed the event; after that the picker must have been
        // asked exactly once.
        assertTrue(input.handleEvent(new BubbleEvent<>("album")));
        assertEquals(1, requests.size());
        assertEquals(101, requests.get(0).getIntExtra("requestCode", 0));
        assertEquals(9, requests.get(0).getIntExtra("MEDIA_MAXCOUNT", 0));
    }
}
