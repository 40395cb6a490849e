/*
 * One text segment paired with the colour it is drawn in.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ColorText implements IMTOPDataObject {
    public String textColor;
    public String text;
}
