/*
 * Writes AppRelation models into an AppRelationDaoWrap through
 * AppRelationConvertUtil.modelToPOList and reads them back by lists of Target. Env receives the
 * Robolectric application before each store is built, and each test opens the store under its own
 * name.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app switch store: switches are found by app id and group type, a second write of the same
 * pair replaces the first, and a status update changes only the matching row.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRelationDaoWrapStoreTest {

    /**
     * A row is identified by app id and group type; status is the value the tests overwrite.
     */
    private static AppRelation relation(String appId, String groupType, int status) {
        AppRelation r = new AppRelation();
        r.setAppId(appId);
        r.setGroupType(groupType);
        r.setStatus(status);
        return r;
    }

    @Test
    public void switchesAreKeptPerAppAndGroupType() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        AppRelationDaoWrap store = new AppRelationDaoWrap("app-rel-user");
        store.insertRelations(AppRelationConvertUtil.modelToPOList(Arrays.asList(
                relation("app1", "1", 0), relation("app2", "1", 0))));
        // The same app1 and group 1 pair comes again with status 1, and the listing still holds
        // two rows with app1 at status 1.
        store.insertRelations(AppRelationConvertUtil.modelToPOList(Collections.singletonList(relation("app1", "1", 1))));

        // The target gives the group type first and the app id second, addressing app2 in group 1.
        store.updateRelationStatus(Target.obtain("1", "app2"), 2);

        // Two rows remain: app1 replaced, app2 updated, none added.
        assertEquals(2, store.listAllRelations().size());
        List<AppRelation> app1 = store.queryRelationsById(Collections.singletonList(Target.obtain("1", "app1")));
        assertEquals(1, app1.size());
        assertEquals(1, app1.get(0).getStatus());
        assertEquals(2, store.queryRelationsById(Collections.singletonList(Target.obtain("1", "app2"))).get(0).getStatus());
    }

    @Test
    public void severalTargetsAreFoundInOneQuery() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        AppRelationDaoWrap store = new AppRelationDaoWrap("app-rel-several");
        store.insertRelations(AppRelationConvertUtil.modelToPOList(Arrays.asList(
                relation("app1", "1", 0), relation("app2", "1", 0), relation("app3", "2", 0))));

        assertEquals(2, store.queryRelationsById(Arrays.asList(Target.obtain("1", "app1"), Target.obtain("1", "app2"))).size());
        // app3 was stored only under group 2, so of the two targets just the type 2 one matches,
        // giving one row.
        assertEquals(1, store.queryRelationsById(Arrays.asList(Target.obtain("1", "app3"), Target.obtain("2", "app3"))).size());
    }
}
