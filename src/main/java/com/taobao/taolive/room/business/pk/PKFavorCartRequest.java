/*
 * Parameters for publishing a PK like or cart action. API_NAME starts as publishThumb, and setApi
 * replaces it, as PKInfoBusiness does for cart games.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKFavorCartRequest implements INetDataObject {

    public String gameType;
    public String userId;
    public String id;
    public int playTimes;
    /**
     * Set from the twicePlus argument of publishFavorOrCart.
     */
    public boolean ifdouble = false;

    private String API_NAME =
        "mtop.mediaplatform.linklive.publishThumb";
    private String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;


    public PKFavorCartRequest() {

    }

    public void setApi(String api) {
        this.API_NAME = api;
    }
}
