/*
 * Runs BizBCModule.injectDependencies with a default config, then checks the registrations in
 * ComponentExtensionManager and in the global chat extension list. It then mounts
 * AssociationFeature on a fake message flow and fires its event. The OpenContext proxy supplies
 * the chat activity, the bc-user identifier and a page lifecycle that never emits. Every other
 * OpenContext method returns null.
 */
package com.taobao.message.uibiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.common.component.ComponentExtensionSet;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.BCFeatureSet;
import com.taobao.message.uibiz.chat.associateinput.AssociationFeature;
import com.taobao.message.uibiz.chat.associateinput.activity.BcAssociatingInputSettingActivity;
import com.taobao.message.uibiz.chat.drawermenu.feature.ActionMenuFeature;
import com.taobao.message.uibiz.chat.feature.MsgReadFeature;
import com.taobao.message.uibiz.facade.BizBCInitConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import io.reactivex.Observable;

/** The bc module's start registers the chat features the bc page config's feature set names; they run when mounted. */
@RunWith(RobolectricTestRunner.class)
public class BizBCModuleTest {

    @Test
    public void registeredAssociationFeatureOpensTheSettingsPage() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // A builder with nothing set is enough for the registrations checked below.
        BizBCModule.injectDependencies(new BizBCInitConfigInfo.Builder().build());
        ComponentExtensionManager manager = ComponentExtensionManager.instance();
        // The bc feature set is found by its name, and the list of extensions it registers must
        // include MsgReadFeature's name.
        assertTrue(((ComponentExtensionSet) manager.getExtension(BCFeatureSet.NAME)).registerExtensions().contains(MsgReadFeature.NAME));
        assertTrue(manager.getExtension(MsgReadFeature.NAME) instanceof MsgReadFeature);
        assertTrue(manager.getExtension(ActionMenuFeature.NAME) instanceof ActionMenuFeature);
        // ActionMenuFeature must also appear in the global chat extensions, not only in the
        // manager.
        assertTrue(GlobalCustomFacade.getInstance().getChatExtensions().contains(ActionMenuFeature.NAME));

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? chat
                        : m.getName().equals("getIdentifier") ? "bc-user"
                        : m.getName().equals("getPageLifecycle") ? Observable.never() : null);
        // targetId goes into the page parameters, and the runtime context carries them together
        // with the open context to the feature.
        Bundle param = new Bundle();
        param.putString("targetId", "shop-7");
        RuntimeContext runtimeContext = new RuntimeContext(openContext, param);
        AssociationFeature feature = (AssociationFeature) manager.getExtension(AssociationFeature.NAME);
        // The anonymous component overrides only getRuntimeContext, which is enough for this mount
        // to succeed.
        feature.componentWillMount(new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }
        });
        // A bubble event named associationInput is what makes the feature start the setting page.
        feature.handleEvent(new BubbleEvent<>("associationInput"));

        // The started intent is resolved through the package manager to the setting activity. Its
        // data URI must carry targetId shop-7, taken from the page parameters.
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BcAssociatingInputSettingActivity.class.getName(),
                started.resolveActivity(chat.getPackageManager()).getClassName());
        assertEquals("shop-7", started.getData().getQueryParameter("targetId"));
    }
}
