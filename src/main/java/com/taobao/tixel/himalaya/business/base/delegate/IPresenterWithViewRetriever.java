/*
 * Marker interface that adds nothing beyond the IViewRetriever contract.
 */
package com.taobao.tixel.himalaya.business.base.delegate;

public interface IPresenterWithViewRetriever extends IViewRetriever {
}
