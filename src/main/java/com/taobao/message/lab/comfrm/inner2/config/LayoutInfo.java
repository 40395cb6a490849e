package com.taobao.message.lab.comfrm.inner2.config;

import com.taobao.message.lab.comfrm.render.RenderTemplate;

/**
 * The layout of a view object: which template renders it.
 */
public class LayoutInfo {
    public RenderTemplate renderTemplate;
}
