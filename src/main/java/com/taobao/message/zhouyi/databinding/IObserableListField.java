package com.taobao.message.zhouyi.databinding;

/**
 * What changed in an observable list: items inserted, removed or changed, from a position.
 */
public interface IObserableListField {

    enum ChangeState {
        INSERT,
        REMOVE,
        CHANGE
    }

    ChangeState changeState();

    int startPosition();

    int itemCount();
}
