package com.taobao.message.datasdk.ext.relation.apprelation.request.appswitch;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Switches one app of a group on or off for the account. The API name is the class name's dotted
 * form; version 1.0.
 */
public class ImbaAppswitchSettingRequest implements IMTOPDataObject {
    private String API_NAME = "imba.appswitch.setting";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private String accessKey = null;
    private String accessToken = null;
    private int status = 0;
    private long appId = 0;
    private String groupType = null;

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
