package com.taobao.message.kit.constant;

/**
 * Constants of relations (friends, blacklist, app relations) in the message SDK.
 */
public class RelationConstant {
    /** Types of the relation events posted on event channels. */
    public interface Event {
        String EVENT_RELATION_ADD = "relationAdd";
        String EVENT_RELATION_DELETE = "relationDelete";
        String EVENT_RELATION_UPDATE = "relationUpdate";
        String EVENT_RELATION_BLACK = "relationBlack";
        String EVENT_APP_RELATION_ADD = "appRelationAdd";
        String EVENT_APP_RELATION_DELETE = "appRelationDelete";
        String EVENT_APP_RELATION_UPDATE = "appRelationUpdate";
        String EVENT_REBASE_DATA_UPDATE = "rebaseDataUpdate";
    }
}
