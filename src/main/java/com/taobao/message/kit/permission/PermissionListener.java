/*
 * A callback pair that reports whether a permission request succeeded or failed.
 */
package com.taobao.message.kit.permission;

public interface PermissionListener {
    void onSuccess();
    void onFail();
}
