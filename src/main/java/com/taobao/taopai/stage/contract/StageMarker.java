/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.taobao.taopai.stage.contract;

public interface StageMarker {
}
