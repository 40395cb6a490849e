/*
 * Declares an interface with no members, so implementers supply no methods.
 */
package com.taobao.tixel.himalaya.business.base.delegate;

public interface IPresenter {

}
