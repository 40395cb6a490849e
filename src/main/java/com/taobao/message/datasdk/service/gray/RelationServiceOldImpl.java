/*
 * Implements relation and blacklist operations for one identifier and channel type by delegating
 * to the relation facade that GlobalContainer holds, resolved once in the constructor. Most
 * methods pass their arguments and callback straight through. queryRelation is the adapter with
 * logic of its own: it validates input, turns each business domain and target pair into a
 * RelationParam, and routes the list through listRelationsByRelationParams. The listAll variants
 * fix FORCE_LOCAL as the fetch strategy, and init() and unInit() do nothing.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelationServiceOldImpl implements IRelationService {
    private String identifier;
    private String channelType;
    /**
     * Bound in the constructor and not reassigned in this class, so every call on one instance
     * shares the same facade.
     */
    private IRelationServiceFacade relationServiceFacade;


    public RelationServiceOldImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
        // Looked up eagerly, so the container must already hold a facade for these keys when the
        // object is created.
        relationServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, channelType).getRelationService();
    }

    @Override
    public void queryRelation(List<BusinessDomainAndTarget> param, Map<String, Object> extParams, DataCallback<List<Relation>> callback) {
        // Rejects a list that CollectionUtil reports as empty. A null callback also lands here,
        // but then nothing is reported and the call ends silently.
        if (CollectionUtil.isEmpty(param) || callback == null) {
            if (callback != null) {
                // Reports the failure with error code "-1", a short message and a null third
                // argument.
                callback.onError("-1", "param is error ", null);
            }
        } else {
            // Example: a list of two pairs yields two RelationParam entries, each built from only
            // that pair's target plus two empty strings.
            List<RelationParam> relationParams = new ArrayList<>();
            for (BusinessDomainAndTarget t : param) {
                relationParams.add(new RelationParam(t.getTarget(), "", ""));
            }
            // Goes through this class's own listRelationsByRelationParams with
            // REMOTE_WHILE_INVALID_LOCAL, so a change to that method also changes queryRelation.
            listRelationsByRelationParams(relationParams, extParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, callback);
        }
    }

    @Override
    public void listAllRelations(Map<String, Object> param, DataCallback<List<Relation>> callback) {
        // Passes null as the domain list together with FORCE_LOCAL, so results are drawn from
        // local data only.
        relationServiceFacade.listAllRelations(null, FetchStrategy.FORCE_LOCAL, callback);
    }

    @Override
    public void listAllRelationsByBusinessDomain(List<String> excludeData, Map<String, Object> param, DataCallback<List<Relation>> callback) {
        // Issues the same facade call as listAllRelations: null domains, FORCE_LOCAL.
        relationServiceFacade.listAllRelations(null, FetchStrategy.FORCE_LOCAL, callback);
    }

    @Override
    public void listAllRelationsByBizType(List<String> domains, Map<String, Object> param, DataCallback<List<Relation>> callback) {
        // Here the domains list is forwarded in place of null, still with FORCE_LOCAL.
        relationServiceFacade.listAllRelations(domains, FetchStrategy.FORCE_LOCAL, callback);
    }

    @Override
    public void listRelationsByCursor(Relation filter, String cursor, int pageSize, Map<String, Object> param, FetchStrategy params, DataCallback<RelationResult> callback) {
        throw new RuntimeException("not impl");
    }

    @Override
    public void listRelationsByRelationParams(List<RelationParam> param, Map<String, Object> extParams, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback) {
        // Shared path for direct callers and for queryRelation. The fetch strategy chosen by the
        // caller goes to the facade as is.
        relationServiceFacade.listRelationsByRelationParams(param, fetchStrategy, callback);
    }

    @Override
    public void addRelations(List<Relation> relations, Map<String, Object> param, DataCallback<Boolean> callback) {
        relationServiceFacade.addRelations(relations, callback);
    }

    @Override
    public void updateRelations(List<RelationParam> relations, Map<String, Object> param, DataCallback<Boolean> callback) {
        // Among the write methods here, this is the only one that forwards the extra parameter map
        // to the facade.
        relationServiceFacade.updateRelations(relations, param, callback);
    }

    @Override
    public void deleteRelationsByParams(List<RelationParam> param, Map<String, Object> extParams, DataCallback<Boolean> callback) {
        relationServiceFacade.deleteRelationsByParams(param, callback);
    }

    @Override
    public void deleteRelations(List<Relation> relations, Map<String, Object> param, DataCallback<Boolean> callback) {
        relationServiceFacade.deleteRelations(relations, callback);
    }

    @Override
    public void addBlacklist(List<AddBlackParam> params, Map<String, Object> param, DataCallback<Boolean> callback) {
        relationServiceFacade.addBlacklist(params, callback);
    }

    @Override
    public void removeBlacklist(List<BlackParam> params, Map<String, Object> param, DataCallback<Boolean> callback) {
        relationServiceFacade.removeBlacklist(params, callback);
    }

    @Override
    public void getBlacklistCount(List<BlackMode> blackModes, Map<String, Object> param, DataCallback<Integer> callback) {
        // The facade reports a single Integer count for the given black modes.
        relationServiceFacade.getBlacklistCount(blackModes, callback);
    }

    @Override
    public void listBlacklistByCursor(BlackMember cursor, List<BlackMode> blackModes, int size, Map<String, Object> param, DataCallback<List<BlackMember>> callback) {
        // The cursor member, modes and size are forwarded in that order, and the page comes back
        // as a list of BlackMember.
        relationServiceFacade.listBlacklistByCursor(cursor, blackModes, size, callback);
    }

    @Override
    public void listBlacklistByBlackParams(List<BlackParam> params, Map<String, Object> param, DataCallback<ArrayList<BlackMember>> callback) {
        // The callback is typed as ArrayList rather than List, matching what the facade delivers.
        relationServiceFacade.listBlacklistByBlackParams(params, callback);
    }

    @Override
    public void addEventListener(RelationBizEvent listener) {
        // Listeners are registered on the facade only; this class keeps no list of them.
        relationServiceFacade.addEventListener(listener);
    }

    @Override
    public void removeEventListener(RelationBizEvent listener) {
        relationServiceFacade.removeEventListener(listener);
    }

    /**
     * Empty, because the facade was already bound in the constructor.
     */
    @Override
    public void init() {

    }

    /**
     * Empty: the facade reference is not released here.
     */
    @Override
    public void unInit() {

    }
}
