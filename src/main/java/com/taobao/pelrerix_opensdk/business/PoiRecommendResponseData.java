/*
 * Public-field payload of a location-recommendation reply. It holds the resolved place as string
 * coordinates, names and codes from country down to district, paging as pageNo and maxPage, and a
 * list of LocationInfo candidates.
 */
package com.taobao.pelrerix_opensdk.business;

import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PoiRecommendResponseData implements IMTOPDataObject {

    public String longitude;
    public String latitude;
    public String countryName;
    public String countryCode;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String districtName;
    public String districtCode;
    public int pageNo;
    public int maxPage;
    public List<LocationInfo> addressRecommendList;

}
