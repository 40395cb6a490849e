/*
 * MTOP data object for the official section: a list of per-anchor entries that
 * RecOfficalsViewHolder shows two per row. Every entry field is a String, including viewCount and
 * startTime.
 */
package com.taobao.live4anchor.anchorcircle.livecards.recommends.data;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecommendOfficialDatas implements IMTOPDataObject {
    public List<AnchorSingleData> list;

    public static class AnchorSingleData implements IMTOPDataObject {
        public String accountId;
        public String accountImg;
        public String accountInfoUrl;
        public String coverImg;
        public String liveId;
        public String liveUrl;
        public String roomStatus;
        public String startTime;
        public String title;
        public String userNick;
        public String viewCount;
    }
}
