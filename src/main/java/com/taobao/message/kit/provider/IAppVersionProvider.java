/*
 * Tells the kit whether the running app build is a test version.
 */
package com.taobao.message.kit.provider;

public interface IAppVersionProvider {
    public boolean isTestVersion();
}
