/*
 * Callback that keeps a reference to the PackageReceiver that scheduled it after an install
 * broadcast.
 */
package com.ali.money.shield.mssdk.receiver;

import com.ali.money.shield.mssdk.api.RiskCheckCallback;

/*
 * 安装广播延迟执行时使用的回调
 */
class InstallCallback implements RiskCheckCallback {

    final PackageReceiver receiver;

    InstallCallback(PackageReceiver packageReceiver) {
        this.receiver = packageReceiver;
    }
}
