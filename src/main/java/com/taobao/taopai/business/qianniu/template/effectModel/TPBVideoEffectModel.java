/*
 * Plain data base for template effects: an id, display text and cover, a resource path and a pixel
 * size, all public and without behaviour.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

public class TPBVideoEffectModel {
    public String uid;
    public String coverUrl;
    public String title;
    public String desc;

    public String resourcePath;

    public int width;
    public int height;
}
