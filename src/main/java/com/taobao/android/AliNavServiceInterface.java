package com.taobao.android;

/**
 * The navigation service that AliNavServiceFetcher and NavServiceLocator find by name: an
 * implementation is the class "com.taobao.android.AliNavServiceImp".
 */
public interface AliNavServiceInterface {
}
