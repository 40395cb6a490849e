/*
 * Header action contract that only inherits the player control view's button callbacks.
 */
package com.taobao.tixel.himalaya.business.fastcut.header;

public interface HeaderActionListener extends SpeechMarvelPlayerControlView.ControlViewCallback {


}
