/*
 * Contract for objects that expose one Android View through getView.
 */
package com.taobao.tixel.himalaya.business.base.view;

import android.view.View;

public interface ViewProvider {

    View getView();
}
