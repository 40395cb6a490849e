/*
 * Target of the MTOP response's data for the subscribe grid. hasSubscriber picks which empty-state
 * message appears when the first page is empty, and subscribeList holds one page of anchor cards.
 */
package com.taobao.live4anchor.anchorcircle.livecards.subscribe.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubscribeItems implements IMTOPDataObject {
    public boolean hasSubscriber;
    public List<Item> subscribeList;

    public static class Item implements IMTOPDataObject {
        public String liveImg;
        public String accountIdEnc;
        public String accountImg;
        public String shopTypeIcon;
        public String shopName;
        public String accountInfoUrl;
        public String liveUrl;
        public String title;
        public boolean isLive;
        public String liveId;
        public int pv;
        public String accountName;
        public String accountId;
        public boolean isSubscribe;
        public int fansNum;
    }
}
