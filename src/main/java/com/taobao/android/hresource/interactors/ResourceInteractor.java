/*
 * Common contract for vendor CPU resource interactors: submit, cancel, availability check and
 * display name.
 */
package com.taobao.android.hresource.interactors;

public interface ResourceInteractor {
    ErrorCodeMsg submit(int sceneId, String adAppName, String categoryName, String processName, Object... param);
    ErrorCodeMsg cancel(int sceneId, Object... param);
    boolean works();
    String getName();
}
