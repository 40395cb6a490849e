/*
 * Marker interface that adds nothing to ViewProvider's single view accessor.
 */
package com.taobao.tixel.himalaya.business.base.view;

public interface ViewHost extends ViewProvider {
}
