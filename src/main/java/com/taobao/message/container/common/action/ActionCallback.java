package com.taobao.message.container.common.action;

/**
 * Callback an action's caller hands in with its {@link ActionParam}; no member of it is called in
 * the tree.
 */
public interface ActionCallback {
}
