package com.taobao.android;

/**
 * The config service that AliConfigServiceFetcher finds by name: an implementation is the class
 * "com.taobao.android.AliConfigImp".
 */
public interface AliConfigInterface {
}
