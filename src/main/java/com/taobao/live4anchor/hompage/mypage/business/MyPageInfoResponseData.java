/*
 * Holds the my-page payload as public fields: anchor identity and counts, a rank block whose
 * extend part carries two scores, a list of tag strings and a list of tab entries.
 */
package com.taobao.live4anchor.hompage.mypage.business;

import com.taobao.live4anchor.hompage.mypage.mypagelist.MypageLstItem;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MyPageInfoResponseData implements IMTOPDataObject {
    public long anchorId;
    public String nick;
    public int fansCount;
    public int liveCount;
    public String headImage;
    public AnchorRank anchorRank;

    public ArrayList<String> tags;
    /**
     * Same element type that the list adapter's setDataList accepts; each entry carries its own
     * title, url, name and count.
     */
    public ArrayList<MypageLstItem> myTabList;

    public static class AnchorRank implements IMTOPDataObject {
        public String type;
        public String title;
        public String description;
        public String action;
        public String rank;
        public AnchorExtendData extend;
    }

    public static class AnchorExtendData implements IMTOPDataObject {
        public int experimentScore;
        public int majorScore;
    }
}
