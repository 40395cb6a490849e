/*
 * Abstract base for relation adapters. It stores the identifier and identity type that
 * getIdentifier and getType report, plus optional state for subclasses. The four constructors
 * differ only in which optional fields they fill: the self target, a biz-type map or a config
 * object. Any field a constructor does not take stays null. The five relation operations are left
 * to subclasses.
 */
package com.taobao.message.datasdk.ext.relation;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.List;
import java.util.Map;

public abstract class RelationBaseAdapterImpl implements IRelationAdapter {

    protected Target mSelfTarget;

    /**
     * Final and set by every constructor; RelationIMAdapterImpl passes mIdentifier with each
     * network request it sends.
     */
    protected final String mIdentifier;
    protected final String mIdentityType;

    /**
     * No constructor assigns this, so it stays null unless a subclass sets it.
     */
    protected String syncDataSourceType;

    /**
     * Only the constructor that takes a config sets this, and only the one that takes a map sets
     * mBizTypeMap, so at most one of the two is non-null.
     */
    protected IRelationOrangeConfig mRelationOrangeConfig;

    protected Map<String,List<String>> mBizTypeMap;

    public RelationBaseAdapterImpl(String identifier, String identityType) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
    }

    public RelationBaseAdapterImpl(Target target, String identifier, String identityType, Map<String,List<String>> bizTypeMap) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = target;
        this.mBizTypeMap = bizTypeMap;
    }

    public RelationBaseAdapterImpl(Target target, String identifier, String identityType, IRelationOrangeConfig relationOrangeConfig) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = target;
        this.mRelationOrangeConfig = relationOrangeConfig;
    }

    public RelationBaseAdapterImpl(Target target, String identifier, String identityType) {
        this.mIdentifier = identifier;
        this.mIdentityType = identityType;
        this.mSelfTarget = target;
    }


    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mIdentityType;
    }

    private com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation getRelation(RelationParam relationParam){
        return new com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation(relationParam,null,null
                ,null,0l,0l,0l,null);
    }

}
