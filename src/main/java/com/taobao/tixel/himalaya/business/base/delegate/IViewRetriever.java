/*
 * Contract for objects that expose an Android View through getView.
 */
package com.taobao.tixel.himalaya.business.base.delegate;

import android.view.View;

public interface IViewRetriever {

    View getView();
}
