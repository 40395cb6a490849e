/*
 * Checks that the service-hub transformer, starting from an emptied class pool, resolves two
 * component names to their classes: the chat layer and the text message view. Each name is
 * resolved on its own, so a failure points at one mapping.
 */
package com.taobao.message.chat.precompile;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class MessageChatExportCServiceTest {

    @Test
    public void theServiceHubFindsTheChatLayerAndItsMessageViews() {
        // With an empty class pool, the names come from the export service the manifest declares.
        ClassPool.instance().removeAll();
        String[] names = {"layer.message.chat.chat", "component.message.flowItem.text"};
        // Kept index-aligned with names: classes[i] is the class expected for names[i], so both
        // arrays must grow together.
        Class[] classes = {ChatLayer.class, TextMessageView.class};
        for (int i = 0; i < names.length; i++) {
            // Each name goes through the transformer on a one-item stream; blockingFirst waits for
            // the resolved class and throws if the stream ends empty.
            Class<? extends IComponentized> found = Observable.just(names[i])
                    .compose(new ServiceHubTransformer<IComponentized>(RuntimeEnvironment.getApplication()))
                    .blockingFirst();
            assertEquals(classes[i], found);
        }
    }
}
