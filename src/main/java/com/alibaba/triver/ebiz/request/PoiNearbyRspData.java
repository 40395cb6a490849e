/*
 * Binding target for the data object of a nearby POI search: string status fields plus the list of
 * nearby POIs.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

public class PoiNearbyRspData  implements Serializable {
    public String status;
    public String info;
    public String infocode;
    public String count;
    public List<WlcPoiNearbyInfo> pois;
    public String success;
}
