/*
 * Contract for a pluggable adapter. It exposes a node's data as a map, builds an object from a
 * unique key and data map, creates a node's object, and supplies an Observable for custom tasks.
 * Adapters are registered by key in NodeAdapterManager.
 */
package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.Task;

import io.reactivex.Observable;

import java.util.Map;

public interface NodeAdapter {
    Map<String, Object> getData(ContentNode node);

    /**
     *
     * @param uniqueKey 在tree树中的唯一标识
     * @param map 数据
     */
    Object build(String uniqueKey, Map<String, Object> map);


    /**
     * 创建代码节点
     */
    Object createObject(ContentNode node);

    /**
     * 构建一些特殊的task
     */
    <T>Observable<T> customTask(Task task);
}
