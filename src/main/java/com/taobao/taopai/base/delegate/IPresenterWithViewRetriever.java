/*
 * Presenter type that only inherits IViewRetriever and adds no members.
 */
package com.taobao.taopai.base.delegate;

import com.taobao.tixel.himalaya.business.base.delegate.IViewRetriever;

public interface IPresenterWithViewRetriever extends IViewRetriever {
}
