/*
 * Lists text case transforms: none, capitalize and uppercase.
 */
package com.taobao.tixel.dom.text;

public enum TextTransform {
    NONE, CAPITALIZE, UPPERCASE,
}
