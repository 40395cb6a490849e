package com.taobao.message.lab.comfrm.render;

/**
 * A render template by name and the kind of renderer that draws it (e.g. "native"), with the
 * template's own data (e.g. a widget's "style") of type T.
 */
public class RenderTemplate<T> {
    public String name;
    public String renderType;
    public T renderData;
}
