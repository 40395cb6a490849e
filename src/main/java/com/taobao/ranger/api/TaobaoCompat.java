/*
 * Compatibility object handed to the connected IRanger, carrying the app name.
 */
package com.taobao.ranger.api;

public class TaobaoCompat extends AbstractRangerCompat {
    private String appName = "taobao_android";
}
