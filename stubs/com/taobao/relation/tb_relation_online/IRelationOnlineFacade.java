// Stand-in for the relation online-state SDK's com.taobao.relation.tb_relation_online.IRelationOnlineFacade
// (outside code): fetches and subscribes to the online states of a user's contacts.
package com.taobao.relation.tb_relation_online;

import com.taobao.relation.tb_relation_online.data.RelationOnlineModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public interface IRelationOnlineFacade {
    Observable<Map<String, RelationOnlineModel>> fetchAll();

    Observable<Map<String, RelationOnlineModel>> fetch(List<String> ids);

    Observable<Map<String, RelationOnlineModel>> subscribe(String tag);

    Observable<Map<String, RelationOnlineModel>> subscribe(String tag, List<String> ids);

    void unSubscribe(String tag);
}
