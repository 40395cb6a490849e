/*
 * Actions reported to emoticon listeners: EMOTICON or DELETE.
 */
package com.taobao.ugc.mini.emoticon;

public enum ActionType {
    EMOTICON,
    DELETE
}
