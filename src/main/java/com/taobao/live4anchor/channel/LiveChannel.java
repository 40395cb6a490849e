/*
 * Holds one channel's identify value, index, title, isDefault flag and its list of LiveColumn
 * entries.
 */
package com.taobao.live4anchor.channel;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LiveChannel implements IMTOPDataObject {
    public int identify;
    public int index;
    public String title;
    public ArrayList<LiveColumn> liveColumnDatas;
    public boolean isDefault;
}
