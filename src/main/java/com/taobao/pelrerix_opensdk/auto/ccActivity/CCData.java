/*
 * Holds one item for ConfimControlAdapter as an MTOP data object. The adapter compares status with
 * the literal "1" (STATUS_RDY's value) and shows the selection overlay when select is true.
 */
package com.taobao.pelrerix_opensdk.auto.ccActivity;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CCData implements IMTOPDataObject {
    public static final String STATUS_PLAYING = "2";
    public static final String STATUS_RDY = "1";
    public static final String STATUS_UNRDY = "0";

    public String id;
    public String status;
    public String index;
    public String title;
    public String price;
    public String picture;
    public boolean select = false;
    public boolean isPlaying = false;
}
