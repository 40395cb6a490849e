// Stand-in for the relation online-state SDK's com.taobao.relation.tb_relation_online.data.RelationOnlineModel
// (outside code): one contact's online state, as the SDK hands it out in maps by contact id. The
// stand-in SDK has no online-state service, so none is ever made.
package com.taobao.relation.tb_relation_online.data;

public class RelationOnlineModel {
}
