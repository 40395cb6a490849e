/*
 * Deprecated mapping from one string to another through convert.
 */
package com.taobao.tixel.text;

@Deprecated
public interface StringMapper {
    String convert(String input);
}
