/*
 * Wraps an IAppRelationAdapter looked up from GlobalContainer and turns its per-group-type
 * relation lists into one status per target. Status updates and full listing go straight to the
 * adapter. queryRelationsById sends one adapter query per distinct target type and waits on a
 * latch for every answer. It then builds one AppRelation for each target whose type came back with
 * a list.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import android.util.Pair;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class AppRelationServiceWrap {
    /**
     * Adapter that every call is delegated to, assigned once in the constructor.
     */
    private IAppRelationAdapter mRemote;

    public AppRelationServiceWrap(String code, String type){
        // Looked up by the same code and type pair the wrapper was built with.
        mRemote = GlobalContainer.getInstance().get(IAppRelationAdapter.class, code, type);
    }

    /**
     * Sends one remote query per distinct target type and blocks the calling thread until each of
     * them has answered. An empty target list gives an empty result straight away. Targets of a
     * type whose query failed or gave no list are left out of the result.
     */
    public void queryRelationsById(final List<Target> targetList, final DataCallback<Result<List<AppRelation>>> dataCallback) {

        // A set, so a type shared by many targets is queried only once.
        Set<String> queryTypes = new HashSet<>();
        for(Target target:targetList){
            queryTypes.add(target.getTargetType());
        }

        // One count per distinct type; with an empty target list the count is zero and await at
        // the wait step returns at once.
        final CountDownLatch latch = new CountDownLatch(queryTypes.size());
        // Keyed by target type; a type whose query failed has no entry and one answered with null
        // data maps to null, and the lookup below skips both alike.
        final Map<String, List<AppRelation>> appsWithType = new HashMap<>();

        for(final String type:queryTypes){
            mRemote.queryRefuseRelationsByGroupType(type, new DataCallback<Result<List<AppRelation>>>() {
                @Override
                public void onData(Result<List<AppRelation>> result) {
                    appsWithType.put(type, result.getData());
                    // Both onData and onError count down, so the wait ends once every type has
                    // answered, whether it succeeded or failed; onComplete does not count.
                    latch.countDown();
                }

                @Override
                public void onError(String errorType, String errorMsg, Object errorData) {
                    latch.countDown();
                }

                @Override
                public void onComplete() {

                }
            });

        }

        List<AppRelation> list = new ArrayList<>();
        try {
            latch.await();
            for(Target target:targetList){
                List<AppRelation> apps = appsWithType.get(target.getTargetType());
                if(apps == null){
                    continue;
                }
                // A target is refused when any relation in its type's list has the target id as
                // app id; for example type "A" answering [appId "x"] gives target ("A","x") status
                // 0 and ("A","y") status 1.
                boolean isrefuse = false;
                for(AppRelation appRelation:apps){
                    if(TextUtils.equals(appRelation.getAppId(), target.getTargetId())){
                        isrefuse = true;
                    }
                }
                AppRelation appRelation = new AppRelation();
                appRelation.setStatus(isrefuse ? 0:1);
                appRelation.setAppId(target.getTargetId());
                appRelation.setGroupType(target.getTargetType());
                list.add(appRelation);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            // Runs even after an interrupt, so the caller always gets a result, holding whatever
            // statuses were built before the interruption.
            dataCallback.onData(Result.obtain(list));
        }

    }

    /**
     * Passed straight to the adapter with no local change.
     */
    public void updateRelationStatus(Target target, int status, DataCallback<AppRelation> dataCallback){
        mRemote.updateRelationStatus(target, status, dataCallback);
    }

    /**
     * Passed straight to the adapter; the callback also receives the InitSyncLocalSyncIdData
     * paired with the list.
     */
    public void listAllRelations(final DataCallback<Result<Pair<List<AppRelation>, InitSyncLocalSyncIdData>>> callback){
        mRemote.listAllRelations(callback);
    }

}
