/*
 * Source of a clicked emoticon, passed to OnEmoticonClickListener.
 */
package com.taobao.ugc.mini.emoticon;

public enum EmoticonType {
    TAOBAO,
    CUSTOM
}
