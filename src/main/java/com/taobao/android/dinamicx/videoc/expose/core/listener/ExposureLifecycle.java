package com.taobao.android.dinamicx.videoc.expose.core.listener;

/**
 * One listener for every stage of an exposure, handed by the exposure center to each stage of
 * the exposure it builds. Of those stages' listener types the tree holds only
 * {@link OnDataExposeListener}.
 */
public interface ExposureLifecycle<ExposeKey, ExposeData> extends OnDataExposeListener<ExposeKey, ExposeData> {
}
