/*
 * Supplies app identifiers; PushInstance reads the app key when it builds the engine config.
 */
package com.taobao.pelrerix_push.common;

public interface IAppConfig {
    String getTTID();
    String getAppKey();
}
