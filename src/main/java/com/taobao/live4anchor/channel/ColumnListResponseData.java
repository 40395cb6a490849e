/*
 * Carries the list of live channels returned in a column-list response.
 */
package com.taobao.live4anchor.channel;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ColumnListResponseData implements IMTOPDataObject {

    public ArrayList<LiveChannel> liveChannelDatas;

}
