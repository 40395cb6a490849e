/*
 * Holds the SDK version string that the algorithm heartbeat sends as its sdkVersion field.
 */
package com.alibaba.security.client.smart.core;

/**
 * Sdk版本
 */
public class VersionKey {
    public final static String sdkVersion = "2.9.0";
}
