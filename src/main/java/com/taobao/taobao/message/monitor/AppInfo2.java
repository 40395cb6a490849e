/*
 * Read-only view of app and device details: identifiers and versions as strings, network and login
 * as Integers, three Boolean flags.
 */
package com.taobao.taobao.message.monitor;

import kotlin.Metadata;

@Metadata
public interface AppInfo2 {

    String appKey();

    String appVersion();

    String sdkVersion();

    String deviceId();

    String osVersion();

    String deviceVersion();

    Integer network();

    Integer login();

    Boolean mtop();

    Boolean accs();

    Boolean foreground();

}
