/*
 * fetchConfig passes a new, empty JSONObject to start.
 */
package com.taobao.taopai.business.bizrouter;

import org.json.JSONObject;

public final class TPConfiguration {
    public void start(JSONObject json){

    }
    public void fetchConfig() {
        start(new JSONObject());
    }
}
