/*
 * Registry contract that maps string keys to NodeAdapter instances.
 */
package com.taobao.message.tree.core;

public interface NodeAdapterManager {
    void registerNodeAdapter(String key, NodeAdapter nodeAdapter);
    void unregisterNodeAdapter(String key);
    NodeAdapter getNodeDataAdapter(String key);
}
