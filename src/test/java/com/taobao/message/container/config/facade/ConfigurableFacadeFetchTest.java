/*
 * Sets up a config facade whose remote fetcher always fails and whose default provider records the
 * scenes it is asked for. It stores two layouts directly through the facade's DAO, then makes a
 * local-only fetch and runs an expiry check. The facade and the DAO share the "cfg-user"
 * identifier, which is why models written through the DAO are visible to fetchSync.
 */
package com.taobao.message.container.config.facade;

import static org.junit.Assert.assertEquals;

import com.taobao.message.container.config.adapter.IRemoteFetcher;
import com.taobao.message.container.config.base.ModuleManager;
import com.taobao.message.container.config.db.orm.ResourceModelDAO;
import com.taobao.message.container.config.model.ResourceModel;
import com.taobao.message.container.config.model.ResourceRequest;
import com.taobao.message.container.config.model.Scene;
import com.taobao.message.kit.util.Env;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page config store: a scene's stored layout is answered before the bundled default, and the
 * expiry check deletes only the layouts whose time has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigurableFacadeFetchTest {

    @Test
    public void storedLayoutsComeFirstAndOnlyExpiredOnesAreDropped() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        ConfigurableFacade facade = ConfigurableFacade.identifier("cfg-user");
        final List<Scene> defaultsAskedFor = new ArrayList<>();
        // The default provider records each scene it is asked for and answers every one with the
        // same default json, so a default is recognisable in the results.
        facade.init(sceneList -> {
            defaultsAskedFor.addAll(sceneList);
            List<ResourceModel> models = new ArrayList<>();
            for (Scene s : sceneList) {
                models.add(new ResourceModel(s, "", "{\"default\":1}", "", 0, 0L));
            }
            return models;
        }, new IRemoteFetcher() {
            @Override
            public Observable<List<ResourceModel>> preFetchResource(ResourceRequest request) {
                return Observable.error(new RuntimeException("no server"));
            }

            @Override
            public Observable<List<ResourceModel>> fetchResource(ResourceRequest request) {
                return Observable.error(new RuntimeException("no server"));
            }
        }, null);
        ResourceModelDAO dao = ModuleManager.INSTANCE.get(ResourceModelDAO.class, "cfg-user");
        long now = System.currentTimeMillis();
        // The stored layouts differ only in their last value: chat_1 is one minute ahead of now
        // and chat_2 is one minute behind, which is what the expiry check below separates.
        dao.addModels(Arrays.asList(
                new ResourceModel(new Scene("mpm_chat_1", "chat_1", null), "cdn://a", "{\"stored\":1}", "id1", 1, now + 60_000L),
                new ResourceModel(new Scene("mpm_chat_2", "chat_2", null), "cdn://b", "{\"old\":1}", "id2", 1, now - 60_000L)));

        // A force_local request for one scene that is stored (chat_1) and one that is not
        // (chat_9).
        List<ResourceModel> got = facade.fetchSync(new ResourceRequest(1, Arrays.asList(
                new Scene("mpm_chat_1", "chat_1", null), new Scene("mpm_chat_9", "chat_9", null)), "force_local"));

        // Results follow the request order: the stored json for chat_1, then the default for
        // chat_9.
        assertEquals(2, got.size());
        assertEquals("{\"stored\":1}", got.get(0).getResJson());
        assertEquals("{\"default\":1}", got.get(1).getResJson());
        // Only chat_9 was handed to the default provider; chat_1 was answered from the store
        // without asking for a default.
        assertEquals("chat_9", defaultsAskedFor.get(0).getDScene());

        // The expiry check runs after the fetch; up to this point the expired chat_2 layout is
        // still stored.
        dao.checkExpireModels();
        List<Scene> both = Arrays.asList(new Scene("mpm_chat_1", "chat_1", null), new Scene("mpm_chat_2", "chat_2", null));
        List<ResourceModel> left = dao.getModels(both, true, false);
        // Of the two stored layouts, only the one whose time lies ahead (id1) survives.
        assertEquals(1, left.size());
        assertEquals("id1", left.get(0).getIdentity());
    }
}
