/*
 * Plain data holder for one share entry: order, business id, icon URL and description.
 */
package com.taobao.taolive.room.ui.bottombar;

public class ShareConfig {
    public int order;
    public String businessId;
    public String iconUrl;
    public String desc;
}
