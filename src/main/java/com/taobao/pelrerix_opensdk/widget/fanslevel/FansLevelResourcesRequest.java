/*
 * Parameter object for the level-icon request. Its public fields give the API name and version and
 * turn off encryption and login, and it carries no other parameters.
 */
package com.taobao.pelrerix_opensdk.widget.fanslevel;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class FansLevelResourcesRequest implements INetDataObject {
    public String API_NAME = "mtop.mediaplatform.hierarchy.icons";//API name
    public String VERSION = "1.0";//API version
    public boolean NEED_ECODE = false;//是否需要加密
    public boolean NEED_SESSION = false;   //是否需要登录

    public FansLevelResourcesRequest() {
    }
}
