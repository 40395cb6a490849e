package com.taobao.message.zhouyi.databinding.observable;

/**
 * An observer that ties one field to another (OBField.linkField): told only of changes the
 * observable marked with setChanged.
 */
public interface LinkObserver extends Observer {
}
