package com.taobao.lego;

/**
 * Owner of the shared EGL state handed to media plugins on init; plugins keep it and pass it on.
 */
public class EglManager {
}
