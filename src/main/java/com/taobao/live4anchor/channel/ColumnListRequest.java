/*
 * Holds the API name, version 1.0 and two false flags for the column-list call, with no accessors
 * for any field.
 */
package com.taobao.live4anchor.channel;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class ColumnListRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.live.startlive.columnlist";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;
    
}
