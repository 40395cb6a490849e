/*
 * Plain mutable holder for one session update as key, value and extra strings.
 */
package com.taobao.mira.core.adapter.listener;

public class SessionEvent {
    public String key;
    public String value;
    public String extra;
}
