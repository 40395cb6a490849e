/*
 * Declares an interface with no members, so implementers supply no methods.
 */
package com.taobao.ugc.mini.utils;

public interface KeyboardObserver$OnKeyboardChangeListener {
    }
