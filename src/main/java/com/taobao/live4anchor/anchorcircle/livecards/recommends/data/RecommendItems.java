/*
 * MTOP data object for a page of recommended live items. RecAnchorsViewHolder binds list into a
 * two-column grid, and start is carried alongside it as an int. Unlike the official entries,
 * viewCount here is an int.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendItems implements IMTOPDataObject {
    public List<Item> list;
    public int start;

    public static class Item implements IMTOPDataObject {
        public String accountId;
        public String accountIdEnc;
        public String accountImg;
        public String accountInfoUrl;
        public boolean alreadySubscribe;
        public String coverImg;
        public String liveId;
        public String liveUrl;
        public String title;
        public String userNick;
        public int viewCount;
    }
}
