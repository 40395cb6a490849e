/*
 * Binding target for the data object of a keyword POI search: string status fields plus the list
 * of matched POIs.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

public class PoiKeywordRspData  implements Serializable {
    public String status;
    public String info;
    public String infocode;
    public String count;
    public List<WlcPoiNearbyInfo> pois;
    public String success;
}
