package com.taobao.message.lab.comfrm.render;

/**
 * A widget bound to data of type T.
 */
public abstract class WidgetInstance<T> implements WidgetInterface {
}
