/*
 * Declares an empty interface with no methods to implement.
 */
package com.taobao.pelrerix_opensdk.widget.dynamic;

public interface IDynamicLifeCycle {


}
