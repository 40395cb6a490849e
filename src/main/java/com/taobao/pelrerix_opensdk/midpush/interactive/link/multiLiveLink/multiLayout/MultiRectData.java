/*
 * One rectangle of a layout template: its type, such as "local" or "remote1", its position x/y,
 * its z order and its size. Integer fields stay null when the key is absent.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MultiRectData implements IMTOPDataObject {
    public String type;

    public Integer x;

    public Integer y;

    public Integer z;

    public Integer width;

    public Integer height;
}
