package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;
import java.util.ArrayList;

/** The goods of an auction slice message, as live items. */
public class AuctionSliceItem implements Serializable {
    public ArrayList<LiveItem> liveItemDOList;
}
