/*
 * Common base of the compat layer types; each can be switched on or off.
 */
package com.taobao.tixel.api.stage.compat;

public interface Layer {

    void setEnabled(boolean enabled);

}
