/*
 * Location recommendation result: coordinates and region names and codes as Strings, a list of
 * LocationInfo suggestions, and paging values.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PoiRecommendResponseData implements IMTOPDataObject {
	
	public String longitude;
	public String latitude;

	public List<LocationInfo> addressRecommendList;
	public String cityName;
	public String countryCode;
	public String districtName;
	public String cityCode;
	public String countryName;
	public String districtCode;
	public String provinceCode;
    /**
     * Paging values are ints here, while the request's paging fields are longs.
     */
    public int maxPage;
    public int pageNo;
	public String provinceName;
}
