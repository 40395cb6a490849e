/*
 * Value supplier whose supplied type is limited to Node2 subtypes.
 */
package com.taobao.tixel.dom;

import com.taobao.tixel.api.function.ValueSupplier;

public interface Reference2<T extends Node2> extends ValueSupplier<T> {

}
