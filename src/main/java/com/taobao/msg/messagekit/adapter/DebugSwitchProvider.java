/*
 * Reports two on/off switches, one named for JS and one for templates.
 */
package com.taobao.msg.messagekit.adapter;

public interface DebugSwitchProvider {
    boolean getJsNoCacheSwitchIsON();
    boolean getTplNoCacheSwitchIsON();
}
