/*
 * Binding target for the data object of a POI id search; pois lists the matched WlcPoiNearbyInfo
 * entries.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.ebiz.model.WlcPoiNearbyInfo;

import java.io.Serializable;
import java.util.List;

public class PoiIdSearchRspData  implements Serializable {
    public List<WlcPoiNearbyInfo> pois;
}
