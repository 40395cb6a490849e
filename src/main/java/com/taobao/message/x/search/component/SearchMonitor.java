/*
 * Reports a global search as a click on "Page_MsgCenter" through UTWrapper. The report carries the
 * keywords and a label derived from the search-type bit mask.
 */
package com.taobao.message.x.search.component;

import com.taobao.message.chat.track.UTWrapper;
import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;

public class SearchMonitor {
    public static void globalSearchMonitor(String keyWords,int mSearchType){
        Map<String,String> parameters = new HashMap<>();
        parameters.put("SearchKeyWords", keyWords);
        parameters.put("SearchType", getSearchTypeMonitor(mSearchType));
        UTWrapper.recordClick("Page_MsgCenter",
                CT.Button,
                "AllMessagesSearch_Searching",
                "Page_MsgCenter",
                parameters);
    }

    private static String getSearchTypeMonitor(int mSearchType) {
        // Tests run in order, and the first match wins: 0xC0 has both 0x80 and 0x40 set and gives
        // "SearchbyStore". The exact 0xFFFFFF7F check comes first because that value has every bit
        // set except 0x80, so the 0x40 test would otherwise return "SearchbyGoods".
        if (mSearchType == 0xFFFFFF7F) {
            // 全局搜索
            return "AllMessagesSearch";
        } else if ((mSearchType & 0x80) == 0x80) {
            // 按店铺
            return "SearchbyStore";
        } else if ((mSearchType & 0x40) == 0x40) {
            return "SearchbyGoods";
        } else if ((mSearchType & 0x20) == 0x20) {
            // 按消息账号
            return "SearchbyMessageAccount";
        } else if ((mSearchType & 0x10) == 0x10) {
            // 按联系人
            return "SearchbyConnectedPeople";
        } else if ((mSearchType & 4) == 4) {
            // 按群聊
            return "SearchbyGroup";
        } else if ((mSearchType & 2) == 2) {
            // 按联系人（重复）
            return "SearchbyConnectedPeople";
        } else if ((mSearchType & 1) == 1) {
            // 按历史消息
            return "SearchbyHistory";
        } else {
            // A value with none of the tested bits, such as 0 or 8, gives an empty label.
            return "";
        }
    }
}
