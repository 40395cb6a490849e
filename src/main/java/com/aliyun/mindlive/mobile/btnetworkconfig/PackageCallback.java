/*
 * Receives each message PackageCodec.assemble has fully rebuilt from its packages.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

public interface PackageCallback {
    void onPackageComplete(String data);
}
