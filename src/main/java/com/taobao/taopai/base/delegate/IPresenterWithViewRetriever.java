package com.taobao.taopai.base.delegate;

/**
 * Marker combining the presenter role with IViewRetriever, adding nothing itself.
 */
public interface IPresenterWithViewRetriever extends IViewRetriever {
}
