/*
 * Subclass that adds no behaviour and converts events exactly as BaseEventConvert does.
 */
package com.taobao.message.message_open_api.bean;

public class ContainerEventConvert extends BaseEventConvert {
}
