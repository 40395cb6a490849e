/*
 * MTOP data object for a peer's placement rectangle: a type, a position, a size and a z-order,
 * each of which may be null.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class VoiceLinkPeerRectData implements IMTOPDataObject {
    public String type;
    public Integer x;
    public Integer y;
    public Integer width;
    public Integer height;
    public Integer z;
}
