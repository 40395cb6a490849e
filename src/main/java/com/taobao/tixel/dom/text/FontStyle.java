/*
 * Lists the two font slant values: normal and italic.
 */
package com.taobao.tixel.dom.text;

public enum FontStyle {
    normal,
    italic,
}
