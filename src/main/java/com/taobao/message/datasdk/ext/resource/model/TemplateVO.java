/*
 * Template width and height plus its URL string.
 */
package com.taobao.message.datasdk.ext.resource.model;

import android.support.annotation.Keep;

/**
 * <p>
 * 模板信息
 */
@Keep
public class TemplateVO {

    public int width;

    public int height;

    public String url;

}
