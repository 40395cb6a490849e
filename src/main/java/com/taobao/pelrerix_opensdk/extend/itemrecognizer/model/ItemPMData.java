/*
 * Holds the parsed goods list of a goods message, together with a live id.
 */
package com.taobao.pelrerix_opensdk.extend.itemrecognizer.model;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemPMData implements IMTOPDataObject {
    public ArrayList<ItemData> goodList;
    public long liveId;
}
