/*
 * A timed preview entry holding a text string and its index.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

public class FlowerText extends PreviewModel {
    public String text;
    public int index;
}
