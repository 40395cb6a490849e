/*
 * Checks ComponentMapping.getItemName against fake template-sync and unit-center services
 * registered in DelayInitContainer. The template fake returns a fixed layout JSON only for
 * template 20001. The unit-center fake stores the params it receives in asked and returns whatever
 * answer the test has set. The tests cover three cases: a name taken from the unit center for
 * im_cc, the degrade name when that answer is empty, and degrade for another data source whatever
 * the answer is.
 */
package com.taobao.message.chat.component.messageflow.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.templatesync.unitcenter.UnitCenterLayoutConvertService;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The chat message list names each message's flow item through the unit center's template. */
@RunWith(RobolectricTestRunner.class)
public class ComponentMappingTest {
    private static final String LAYOUT = "{\"templateId\":20001,\"nameSpace\":\"tbmessage\",\"layoutId\":\"64001\"}";
    private UnitCenterParams asked;
    private String answer;

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler h) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, h);
    }

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, fake(ITemplateSyncService.class,
                (p, m, a) -> "getTemplateData".equals(m.getName()) && (int) a[0] == 20001 ? LAYOUT : null));
        DelayInitContainer.getInstance().register(IUnitCenterService.class, fake(IUnitCenterService.class,
                (p, m, a) -> {
                    // Records the params of every call, whatever the method, so asked holds the
                    // last params passed in.
                    asked = (UnitCenterParams) a[0];
                    return answer;
                }));
    }

    @After
    public void tearDown() {
        // Registering null replaces the fakes so they do not stay in the shared container.
        DelayInitContainer.getInstance().register(ITemplateSyncService.class, null);
        DelayInitContainer.getInstance().register(IUnitCenterService.class, null);
    }

    private static MessageVO message(int msgType) {
        MessageVO vo = new MessageVO();
        vo.msgType = msgType;
        vo.originMessage = new Message();
        return vo;
    }

    @Test
    public void namesTheItemFromTheUnitCenterWithTheMessagesTemplate() {
        answer = "component.message.flowItem.dynamicXComponent";
        // Trace: msgType 20001 selects template 20001, and its layout arrives as templateData. Key
        // 11001 arrives as the string "11001", and the unit center's answer is returned as the
        // item name.
        String name = new ComponentMapping("im_cc", 11001).getItemName(message(20001));
        assertEquals("component.message.flowItem.dynamicXComponent", name);
        assertEquals(LAYOUT, asked.templateData);
        assertEquals("11001", asked.key);
        assertSame(UnitCenterLayoutConvertService.getInstance(), asked.convertService);
    }

    @Test
    public void degradesWhenTheUnitCenterNamesNothing() {
        answer = "";
        // An empty answer from the unit center gives the degrade item.
        assertEquals("component.message.flowItem.degrade", new ComponentMapping("imba", 11001).getItemName(message(1)));
    }

    @Test
    public void otherDataSourcesAlwaysDegrade() {
        answer = "component.message.flowItem.unitcenter";
        // For this data source the unit center's non-empty answer is not used.
        assertEquals("component.message.flowItem.degrade", new ComponentMapping("dingtalk", 11001).getItemName(message(20001)));
    }
}
