package com.taobao.tao.flexbox.layoutmanager.adapter.c;

/** Config adapter of the layout manager: the value of a key, or the default. */
public interface d {
    Object a(String key, Object defVal);
}
