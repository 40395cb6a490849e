/*
 * Payload of an in-app push hint; PushHintView.setData uses only title and text.
 */
package com.taobao.live4anchor.push;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PushHintData implements IMTOPDataObject{
    public String url;
    public String text;
    public String sound;
    public String title;
    public String ticker;
}
