/*
 * Request bean for the mtop.bcpush.subscribe.relation.get call. Setters fill in the seller and
 * buyer nicks, and toRequestMap turns the bean into the map sent to the network layer: API
 * metadata goes in as top-level entries and the two nicks go in as one JSON string.
 */
package com.taobao.message.datasdk.facade.bc.profile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopBcpushSubscribeRelationGetRequest implements IMTOPDataObject {

    /**
     * These have upper-case names but are ordinary mutable instance fields with setters. Each new
     * request starts from these defaults: version 1.0 and both flags true.
     */
    private String API_NAME    = "mtop.bcpush.subscribe.relation.get";
    //版本号
    private String VERSION     = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;


    private String  sellerNick;
    private String buyerNick;


    public MtopBcpushSubscribeRelationGetRequest(){}
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }


    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    /**
     * Builds a fresh HashMap on each call, so later setter calls do not change maps already
     * returned. The two nicks go into a fastjson object serialized under requestData; e.g.
     * sellerNick "shop" and buyerNick "me" give one JSON object string holding both keys.
     */
    public Map<String,Object> toRequestMap(){

        Map<String,Object> requestMap = new HashMap<>();
        requestMap.put("apiVersion",VERSION);
        requestMap.put("apiName",API_NAME);
        requestMap.put("needEcode",NEED_ECODE);
        requestMap.put("needSession",NEED_SESSION);
        JSONObject dataJson = new JSONObject();

        //请求接口时所带的参数.
        dataJson.put("sellerNick",sellerNick);
        dataJson.put("buyerNick",buyerNick);

        requestMap.put("requestData",dataJson.toJSONString());
        return requestMap;
    }
}
