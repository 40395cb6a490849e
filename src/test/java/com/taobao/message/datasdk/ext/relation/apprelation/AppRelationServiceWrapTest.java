/*
 * Registers a fake IAppRelationAdapter in GlobalContainer and asks AppRelationServiceWrap for the
 * status of targets of two types. The adapter uses the same user and key strings the service is
 * built with. The fake answers synchronously: type 1 returns a refuse list holding app a, and any
 * other type fails with a network error. The assertions expect a single result in which the failed
 * type's target is left out and every other target gets a status.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Remote refuse lists per target type become one status per target. */
@RunWith(RobolectricTestRunner.class)
public class AppRelationServiceWrapTest {

    @Test
    public void aFailedTypeQueryLeavesOnlyItsTargetsOut() {
        // The service finds this adapter through the matching user and key strings passed to its
        // constructor below.
        GlobalContainer.getInstance().register(IAppRelationAdapter.class, "wrap-user", "imba", new IAppRelationAdapter() {
            @Override
            public void queryRefuseRelationsByGroupType(String groupType, DataCallback<Result<List<AppRelation>>> dataCallback) {
                // Only app a is on the type 1 refuse list; b, also type 1, is not.
                if ("1".equals(groupType)) {
                    AppRelation refused = new AppRelation();
                    refused.setAppId("a");
                    dataCallback.onData(Result.obtain(Collections.singletonList(refused)));
                } else {
                    // The type 2 failure concerns only target c.
                    dataCallback.onError("NETWORK_ERROR", "no network", null);
                }
            }

            @Override
            public void updateRelationStatus(Target target, int status, DataCallback<AppRelation> dataCallback) {
            }

            @Override
            public void listAllRelations(DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> callback) {
            }
        });
        final List<AppRelation> received = new ArrayList<>();

        // Targets come in the order a, c, b, mixing both types.
        new AppRelationServiceWrap("wrap-user", "imba").queryRelationsById(
                Arrays.asList(Target.obtain("1", "a"), Target.obtain("2", "c"), Target.obtain("1", "b")),
                new DataCallback<Result<List<AppRelation>>>() {
                    @Override
                    public void onData(Result<List<AppRelation>> result) {
                        received.addAll(result.getData());
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorType, String errorMsg, Object errorData) {
                    }
                });

        // c is left out because its type query failed, leaving a and b in input order.
        assertEquals(2, received.size());
        assertEquals("a", received.get(0).getAppId());
        // a was on its type's refuse list and gets status 0.
        assertEquals(0, received.get(0).getStatus());
        assertEquals("b", received.get(1).getAppId());
        // b was not on its type's refuse list and gets status 1.
        assertEquals(1, received.get(1).getStatus());
    }
}
