package com.taobao.message.container.config.data.node;

import com.taobao.message.container.config.model.Scene;

import java.util.List;

/**
 * Drops the resources of the given scenes: from memory only, or from memory and the store.
 */
public interface Removable {
    void removeCache(List<Scene> sceneList);

    void removeStore(List<Scene> sceneList);
}
