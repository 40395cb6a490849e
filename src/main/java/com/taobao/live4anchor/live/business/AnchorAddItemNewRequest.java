/*
 * Request object for the add-item call, carrying the live id and item id along with the API name,
 * version and session flags.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.login4android.Login;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 新增商品的请求数据
 */
public class AnchorAddItemNewRequest implements IMTOPDataObject {
    
	public String API_NAME = "mtop.mediaplatform.video.additem";
	public String VERSION = "2.0";
	
	public boolean NEED_ECODE = true;
	/**
	 * Evaluated once when the object is built, so a login that happens later does not change it.
	 */
	public boolean NEED_SESSION = Login.getSid() != null;
	public String liveId;
	public String itemId;
}
