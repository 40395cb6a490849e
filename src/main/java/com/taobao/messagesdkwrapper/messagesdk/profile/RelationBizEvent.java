/*
 * Callback interface for relation changes, grouped into three families: relations, relation
 * verifications and blacklist entries, each with add, delete and update events. Additions receive
 * the full model objects, deletions receive the corresponding parameter types, and updates receive
 * notification data types. Every method takes an ArrayList, so a single call can report several
 * changes at once.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;

@Keep
public interface RelationBizEvent {

    void onRelationAdd(ArrayList<Relation> relations);

    void onRelationDel(ArrayList<RelationParam> relationParams);

    void onRelationUpdate(ArrayList<NtyRelationJVData> ntyRelationJVDatas);

    void onRelationVerifyAdd(ArrayList<RelationVerify> relationVerify);

    void onRelationVerifyDel(ArrayList<RelationVerifyParam> params);

    void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> ntyRelationVerifyJVData);

    void onBlacklistAdd(ArrayList<BlackMember> blackMembers);

    void onBlacklistDel(ArrayList<BlackParam> blackParams);

    void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> ntyBlackMemberJVData);
}
