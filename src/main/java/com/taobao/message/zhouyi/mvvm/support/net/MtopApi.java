/*
 * Describes one remote API call as a HashMap of request parameters plus typed settings. initialize
 * moves the reserved keys out of the map and into the fields, so only real parameters remain as
 * entries. cloneApi copies both the fields and the entries into a new instance.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import android.text.TextUtils;

import java.util.HashMap;

public class MtopApi extends HashMap {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public boolean MOCK_DATA = false;

    public String RESPONSE_DATA_KEY = "";

    public Class responseClass = MtopResponseData.class;

    public void initialize(){
        // API_NAME and RESPONSE_DATA_KEY are overwritten even when their key is absent, which
        // leaves them null. VERSION and the three flags keep their defaults unless a value is
        // present.
        API_NAME = (String) remove("API_NAME");
        String version = (String) remove("VERSION");
        if(!TextUtils.isEmpty(version)){
            VERSION = version;
        }
        Boolean ecode = (Boolean) remove("NEED_ECODE");
        if(ecode != null){
            NEED_ECODE = ecode;
        }
        Boolean session = (Boolean) remove("NEED_SESSION");
        if(session != null){
            NEED_SESSION = session;
        }
        Boolean mockData = (Boolean) remove("MOCK_DATA");
        if(mockData != null){
            MOCK_DATA = mockData;
        }
        RESPONSE_DATA_KEY = (String) remove("RESPONSE_DATA_KEY");
    }

    public MtopApi cloneApi(){
        MtopApi api = new MtopApi();
        api.API_NAME = API_NAME;
        api.VERSION = VERSION;
        api.NEED_ECODE = NEED_ECODE;
        api.NEED_SESSION = NEED_SESSION;
        api.RESPONSE_DATA_KEY = RESPONSE_DATA_KEY;
        api.MOCK_DATA = MOCK_DATA;
        // putAll copies entry references, so mutable parameter values are shared between the
        // original and the clone.
        api.putAll(this);
        return api;

    }
}
