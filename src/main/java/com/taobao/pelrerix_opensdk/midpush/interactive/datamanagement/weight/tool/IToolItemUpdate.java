/*
 * Callback run after the tool grid loads and after each tool tap.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

public interface IToolItemUpdate {

    void update();
}
