/*
 * Lets a child page ask its host to show a tab by index.
 */
package com.taobao.live4anchor.anchorcircle.livecards;

public interface ISelectItemCallback {
    void setCurrentItem(int index);
}
