package com.taobao.message.datasdk.ext.relation.apprelation.request.rebase;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Pulls all app relations of the account with their sync point (AccountAppRelations is read "from
 * imba.sync2.setting.rebase"). The API name is the class name's dotted form; version 1.0.
 */
public class ImbaSync2SettingRebaseRequest implements IMTOPDataObject {
    private String API_NAME = "imba.sync2.setting.rebase";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String accessKey = null;
    private String accessToken = null;
    private String syncDataType = null;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }
}
