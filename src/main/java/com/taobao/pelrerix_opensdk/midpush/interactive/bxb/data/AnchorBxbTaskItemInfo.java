/*
 * Item shown on a task card: its id, number, picture and selling points.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.bxb.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AnchorBxbTaskItemInfo implements IMTOPDataObject {
    public long itemId;
    public int itemNo;
    public String itemPic;
    public List<String> sellPoint;
}
