package com.taobao.message.lab.comfrm.render;

/**
 * A render template by name and the kind of renderer that draws it (e.g. "native").
 */
public class RenderTemplate {
    public String name;
    public String renderType;
}
