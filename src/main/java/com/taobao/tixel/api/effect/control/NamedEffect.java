/*
 * ToggleListener that can also be given a name string.
 */
package com.taobao.tixel.api.effect.control;

public interface NamedEffect extends ToggleListener {
    void setName(String name);
}
