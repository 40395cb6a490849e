/*
 * One GreenAdapter entry: value holds the image URL shown, and choosed, false by default, turns on
 * its overlays.
 */
package com.taobao.pelrerix_opensdk.extend.auto.session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GreenData implements IMTOPDataObject {
    public String name;
    /**
     * 首图
     */
    public String value;
    public String title;
    /**
     * 是否选中
     */
    public boolean choosed=false;
}
