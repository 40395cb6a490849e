package com.taobao.message.launcher.init;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitManagerTest {

    /**
     * unInit called while initSDK runs marks the init interrupted; when the init reaches its end,
     * its channels are torn down rather than left running.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void initInterruptedByUnInitTearsDownItsChannels() throws Exception {
        String identifier = "interrupted-user";
        int[] unInits = new int[1];
        SdkInitContainer.getInstance().register(MessageChannelInitializer.class, identifier, "imba",
                new MessageChannelInitializer() {
                    public void initService() {}
                    public void startReceiveMessage() {}
                    public void unInit() { unInits[0]++; }
                });
        SdkInitManager manager = SdkInitManager.getInstance();
        // what initSDK has done by the time the unInit comes: the state is running and the
        // channels are up
        Field channels = SdkInitManager.class.getDeclaredField("identifierChannelMap");
        channels.setAccessible(true);
        ((Map<String, List<String>>) channels.get(manager)).put(identifier, Collections.singletonList("imba"));
        InitSateManager.getInstance().setInitState(identifier, "4");

        manager.unInit(identifier);
        assertEquals("3", InitSateManager.getInstance().getInitState(identifier));
        Method end = SdkInitManager.class.getDeclaredMethod("checkAndSetSuccessInitState", String.class);
        end.setAccessible(true);
        end.invoke(manager, identifier);

        assertEquals(1, unInits[0]);
        assertEquals("-1", InitSateManager.getInstance().getInitState(identifier));
    }
}
