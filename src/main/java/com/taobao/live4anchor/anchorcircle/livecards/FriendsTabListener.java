package com.taobao.live4anchor.anchorcircle.livecards;

/**
 * Lets a page of the anchor circle switch its host to the tab at the given index.
 */
public interface FriendsTabListener {
    void onTabSelected(int index);
}
