/*
 * Integer constants in the 20000 range, named for template message types.
 */
package com.taobao.message.datasdk.facade.message;

public class TemplateMsgType {

    public static  final int TYPE_URL_V2 = 20001;

    public static  final int TYPE_HTML_V2 = 20002;

    public static  final int TYPE_FLEX_GRID = 20014;

}
