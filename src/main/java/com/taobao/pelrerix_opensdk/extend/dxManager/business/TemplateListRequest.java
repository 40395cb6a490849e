/*
 * Request object for the template-list call with fixed API name and version. NEED_SESSION is true
 * only when Login.getSid() is non-null at construction.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.business;

import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TemplateListRequest implements INetDataObject {
    public String API_NAME = "mtop.taobao.dreamweb.timemove.live.uiconfig";
    public String version;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = Login.getSid() != null;
}
