/*
 * Groups the SDK, app, device and OS identifiers into one immutable value with generated equality
 * and copy.
 */
package com.taobao.taobao.message.monitor

data class MonitorConfig(
    val sdkVersion: String,
    val deviceId: String,
    val appKey: String,
    val appVersion: String,
    val osVersion: String,
    val deviceVersion: String
)
