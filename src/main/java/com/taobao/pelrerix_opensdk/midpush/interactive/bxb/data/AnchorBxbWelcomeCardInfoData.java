/*
 * Welcome card content, made of coloured text segments.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbWelcomeCardInfoData implements IMTOPDataObject {
    public List<ColorText> message;
}
