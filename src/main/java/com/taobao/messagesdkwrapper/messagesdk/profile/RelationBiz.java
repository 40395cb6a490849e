/*
 * Declares relation operations. Every method returns nothing: apart from the listener pair, each
 * reports its outcome through a DataCallback and takes an options map of extra values. They cover
 * reading relations (all, by cursor, by params, local or remote search), changing them (add, add
 * local, verify handling, update, delete) and blacklist work (add, remove, count, cursor page,
 * lookup by params). Of these, only the three list methods take a fetch strategy.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddRelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMemberResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.HandleVerifyType;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationJVContent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRemoteItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The native SDK's relation (contacts and blacklist) service of one account and channel, as
 * ProfileMgr.getRelationService hands it out. fetchStrategy is a FetchStrategyConvert code.
 */
@Keep
public interface RelationBiz {
    /**
     * Registers a RelationBizEvent receiver. Pass the same object to removeListener to stop its
     * calls.
     */
    void addListener(RelationBizEvent delegate);

    void removeListener(RelationBizEvent delegate);

    /**
     * Filters by target type strings and answers with the whole matching list in one callback.
     */
    void listRelation(ArrayList<String> targetTypes, int fetchStrategy, HashMap<String, Object> options,
                      DataCallback<ArrayList<Relation>> result);

    /**
     * Pages through relations: a Relation serves as the cursor and count bounds the page. The
     * answer is one RelationResult rather than a plain list.
     */
    void listRelationByCursor(Relation cursor, ArrayList<String> targetTypes, int count, int fetchStrategy,
                              HashMap<String, Object> options, DataCallback<RelationResult> result);

    /**
     * Looks relations up by the given RelationParam keys, and the answer is a plain list.
     */
    void listRelationsByRelationParams(ArrayList<RelationParam> params, int fetchStrategy, HashMap<String, Object> options,
                                       DataCallback<ArrayList<Relation>> result);

    /**
     * Answers with a Boolean, as do all the add, remove, delete and verify methods here.
     */
    void addRelation(AddRelationParam param, HashMap<String, Object> options, DataCallback<Boolean> result);

    /**
     * Takes whole Relation objects, unlike addRelation, which takes a single AddRelationParam.
     */
    void addLocalRelations(ArrayList<Relation> relations, HashMap<String, Object> options, DataCallback<Boolean> result);

    /**
     * Applies one HandleVerifyType and one content string to every verify param in the list in a
     * single call.
     */
    void handleRelationVerify(ArrayList<RelationVerifyParam> params, HandleVerifyType type, String content,
                              HashMap<String, Object> options, DataCallback<Boolean> result);

    /**
     * Blacklists by AddBlackParam, while removal below takes the plainer BlackParam.
     */
    void addBlacklist(ArrayList<AddBlackParam> params, HashMap<String, Object> options, DataCallback<Boolean> result);

    void removeBlacklist(ArrayList<BlackParam> params, HashMap<String, Object> options, DataCallback<Boolean> result);

    /**
     * Matches by a SearchRelationRule and answers with SearchRelationItem entries.
     */
    void searchRelation(SearchRelationRule rule, HashMap<String, Object> options, DataCallback<ArrayList<SearchRelationItem>> result);

    /**
     * Takes a bare query string and answers with a separate item type, SearchRelationRemoteItem.
     */
    void searchRelationRemote(String queryKey, HashMap<String, Object> options, DataCallback<ArrayList<SearchRelationRemoteItem>> result);

    /**
     * Answers with a single Integer count over the given BlackMode list, not with the members.
     */
    void getBlacklistCount(ArrayList<BlackMode> modes, HashMap<String, Object> options, DataCallback<Integer> result);

    /**
     * Pages the blacklist like listRelationByCursor: a BlackMember cursor, a count, and a
     * BlackMemberResult answer.
     */
    void listBlacklistByCursor(BlackMember cursor, ArrayList<BlackMode> modes, int count, HashMap<String, Object> options,
                               DataCallback<BlackMemberResult> result);

    /**
     * Deletes by RelationParam keys. deleteRelations below takes full Relation objects instead.
     */
    void deleteRelationByParams(ArrayList<RelationParam> params, HashMap<String, Object> options, DataCallback<Boolean> result);

    void deleteRelations(ArrayList<Relation> relations, HashMap<String, Object> options, DataCallback<Boolean> result);

    /**
     * Answers with RelationJVContent entries, the same type it takes.
     */
    void updateRelation(ArrayList<RelationJVContent> contents, HashMap<String, Object> options,
                        DataCallback<ArrayList<RelationJVContent>> result);

    /**
     * Looks blacklist members up by BlackParam keys and answers with a plain list.
     */
    void listBlacklistByBlackParams(ArrayList<BlackParam> params, HashMap<String, Object> options,
                                    DataCallback<ArrayList<BlackMember>> result);
}
