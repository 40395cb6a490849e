// Stand-in for the relation online-state SDK's com.taobao.relation.tb_relation_online.RelationOnlineFacade
// (outside code): the facade of one user for one source. The online-state server is not there, so
// every fetch and subscription fails as the SDK does without its service.
package com.taobao.relation.tb_relation_online;

import android.content.Context;

import com.taobao.relation.tb_relation_online.data.RelationOnlineModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class RelationOnlineFacade implements IRelationOnlineFacade {
    private final String source;
    private final String userId;

    private RelationOnlineFacade(String source, String userId) {
        this.source = source;
        this.userId = userId;
    }

    public static IRelationOnlineFacade obtain(String source, String userId, Context context) {
        return new RelationOnlineFacade(source, userId);
    }

    private Observable<Map<String, RelationOnlineModel>> unavailable() {
        return Observable.error(new IllegalStateException("online-state service unavailable (" + source + ", " + userId + ")"));
    }

    @Override
    public Observable<Map<String, RelationOnlineModel>> fetchAll() {
        return unavailable();
    }

    @Override
    public Observable<Map<String, RelationOnlineModel>> fetch(List<String> ids) {
        return unavailable();
    }

    @Override
    public Observable<Map<String, RelationOnlineModel>> subscribe(String tag) {
        return unavailable();
    }

    @Override
    public Observable<Map<String, RelationOnlineModel>> subscribe(String tag, List<String> ids) {
        return unavailable();
    }

    @Override
    public void unSubscribe(String tag) {
    }
}
