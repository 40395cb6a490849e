/*
 * Empties the ClassPool, calls BasicCardPkgModule.injectDependencies once, and then checks the
 * pool, ComponentMapping for a type-503 message, and the global chat extensions.
 */
package com.taobao.message.chat.component.messageflow.view.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DynamicXMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.UnitCenterMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.feature.JSFeature;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The card package module's start runs its register (the card components go into the class pool), maps
 * template messages to their card and adds the JS feature to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicCardPkgModuleTest {

    @Test
    public void injectDependenciesRegistersTheCards() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Emptying the pool first means every class found afterwards was put there by
        // injectDependencies.
        ClassPool.instance().removeAll();
        BasicCardPkgModule.injectDependencies();

        assertEquals(DynamicXMessageView.class, ClassPool.instance().get(DynamicXMessageView.NAME));
        assertEquals(UnitCenterMessageView.class, ClassPool.instance().get("component.message.flowItem.unitcenter"));
        MessageVO<Object> template = new MessageVO<>();
        template.msgType = 503;
        // The mapping is built for im_cc with key 0. The test uses only the name it yields for
        // type 503, which is then looked up in the pool.
        String name = new ComponentMapping("im_cc", 0).getItemName(template);
        assertEquals(TemplateMessageView.class, ClassPool.instance().get(name));
        assertTrue(GlobalCustomFacade.getInstance().getChatExtensions().contains(JSFeature.NAME));
    }
}
