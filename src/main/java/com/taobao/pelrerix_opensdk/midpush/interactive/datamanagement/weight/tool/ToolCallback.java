/*
 * Empty interface with no methods; ToolPanel stores an optional reference of this type.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

public interface ToolCallback {

}
