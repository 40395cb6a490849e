package com.taobao.pelrerix_opensdk.business;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The gift leaderboard of a live room: the answer to LeadBoardRequest, and (its TopRanking list
 * alone) the payload of the 70007 push message. GiftLeadBoardController shows the entry only while
 * the list holds a ranking, sorted in TopRanking's natural order.
 */
public class LeadBoardData implements IMTOPDataObject {
    public List<TopRanking> topRankings;

    public List<TopRanking> getTopRankings() {
        return topRankings;
    }

    /**
     * One place on the board; the natural order is by place, first place first.
     */
    public static class TopRanking implements IMTOPDataObject, Comparable<TopRanking> {
        public int rank;

        @Override
        public int compareTo(TopRanking other) {
            return Integer.compare(rank, other.rank);
        }
    }
}
