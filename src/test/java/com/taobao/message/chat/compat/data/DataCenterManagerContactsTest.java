/*
 * Registers proxy facade, relation and profile services for one account under im_cc in
 * GlobalContainer, then calls DataCenterManager.getContacts. The relation proxy answers with a
 * list of relations. The profile proxy sends each given list as its own onData call, then
 * onComplete. A helper keeps the last list delivered and every error message. The three cases are
 * two profile answers merged, an empty relation list, and a failed relation listing.
 */
package com.taobao.message.chat.compat.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The friends list: the tao-friend relations are looked up as profiles, local then remote answers merged. */
@RunWith(RobolectricTestRunner.class)
public class DataCenterManagerContactsTest {

    /**
     * One account id is shared by every registration and by tearDown, which unregisters the same
     * three services that register adds.
     */
    private static final String ID = "dcm-test-user";

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, ID, "im_cc");
        GlobalContainer.getInstance().unregister(IRelationService.class, ID, "im_cc");
        GlobalContainer.getInstance().unregister(IProfileService.class, ID, "im_cc");
    }

    /**
     * Builds a proxy of the given interface whose named method takes argument index 2 as the
     * callback. It calls onData once per answer, in order, then onComplete, all synchronously.
     * Every other method returns null.
     */
    private static <T> T proxy(Class<T> type, String method, Object... answers) {
        return type.cast(Proxy.newProxyInstance(DataCenterManagerContactsTest.class.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            if (m.getName().equals(method)) {
                // This is the wrapper-package DataCallback, not the service-package one that
                // getContacts takes.
                com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback cb =
                        (com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback) args[2];
                for (Object answer : answers) {
                    cb.onData(answer);
                }
                cb.onComplete();
            }
            return null;
        }));
    }

    private static Profile profile(String id) {
        Profile profile = new Profile();
        profile.setTarget(Target.obtain("3", id));
        return profile;
    }

    private static void register(List<Relation> relations, Object... profileAnswers) {
        // The facade proxy calls back only from a method named "none"; the other two proxies carry
        // the answers.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, ID, "im_cc", proxy(IDataSDKServiceFacade.class, "none"));
        // The relation listing answers once, with the whole relations list.
        GlobalContainer.getInstance().register(IRelationService.class, ID, "im_cc", proxy(IRelationService.class, "listAllRelationsByBusinessDomain", relations));
        // Each profile answer becomes its own onData call, so passing two lists delivers a local
        // answer followed by a remote one.
        GlobalContainer.getInstance().register(IProfileService.class, ID, "im_cc", proxy(IProfileService.class, "listProfile", profileAnswers));
    }

    private static List<Object> contacts(List<Object> errors) {
        // Each onData replaces the contents, so after both profile answers this holds the final
        // merged list. The proxies call back synchronously, so it is filled before contacts
        // returns.
        List<Object> last = new ArrayList<>();
        new DataCenterManager(ID, "im_cc").getContacts(null, new DataCallback<Result<List<Profile>>>() {
            @Override
            public void onData(Result<List<Profile>> data) {
                last.clear();
                last.addAll(data.getData());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                // Only errorMsg is collected, and it is what the assertions compare.
                errors.add(errorMsg);
            }
        });
        return last;
    }

    @Test
    public void remoteProfilesReplaceLocalOnesInPlaceAndNewOnesAreAppended() {
        Relation relation = new Relation();
        relation.relationParam = new RelationParam(Target.obtain("3", "a"), "10001", null);
        // b and b2 share target id b, so b2 is the remote version of b; c appears only remotely.
        Profile a = profile("a"), b = profile("b"), b2 = profile("b"), c = profile("c");
        register(Collections.singletonList(relation), new ArrayList<>(Arrays.asList(a, b)), new ArrayList<>(Arrays.asList(b2, c)));

        List<Object> errors = new ArrayList<>();
        List<Object> merged = contacts(errors);

        // Worked case: local [a, b] then remote [b2, c] gives [a, b2, c]. b2 takes b's place at
        // index 1 and c is appended, so the count is 3, not 4.
        assertEquals(3, merged.size());
        assertSame(a, merged.get(0));
        assertSame(b2, merged.get(1));
        assertSame(c, merged.get(2));
        assertEquals(0, errors.size());
    }

    @Test
    public void noRelationsIsReportedAsAnError() {
        // With no profile answers and an empty relation list, no contacts come back and the single
        // error message must be "data is null".
        register(Collections.emptyList());
        List<Object> errors = new ArrayList<>();
        assertEquals(0, contacts(errors).size());
        assertEquals(Collections.singletonList("data is null"), errors);
    }

    @Test
    public void aFailedRelationListingIsReportedAsAnError() {
        register(Collections.emptyList());
        // A second registration under the same type, account and key is relied on to replace the
        // relation proxy with one whose listing fails.
        GlobalContainer.getInstance().register(IRelationService.class, ID, "im_cc", IRelationService.class.cast(Proxy.newProxyInstance(
                DataCenterManagerContactsTest.class.getClassLoader(), new Class[]{IRelationService.class}, (p, m, args) -> {
                    if (m.getName().equals("listAllRelationsByBusinessDomain")) {
                        ((com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback) args[2]).onError("-1", "network error", null);
                    }
                    return null;
                })));
        List<Object> errors = new ArrayList<>();
        contacts(errors);
        assertEquals(Collections.singletonList("network error"), errors);
    }
}
