/*
 * Pairs a liveId with a list of ItemData entries as one MTOP data object.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.itemrecognizer.model;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ItemPMData implements IMTOPDataObject {
    public long liveId;
    public ArrayList<ItemData> goodList;
}
