/*
 * Tests whether data pairs with target under a given type key.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

public interface IPairInject<DATA> {

    boolean isPair(String type, DATA data, Object target);

}
