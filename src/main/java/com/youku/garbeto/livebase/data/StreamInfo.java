/*
 * Holds the fixed identifiers of one stream session, all set by the constructor and read through
 * getters; only the api host can change afterward, through setLapiIp.
 */
package com.youku.garbeto.livebase.data;

public class StreamInfo {

    public StreamInfo(String appId, String token, String alias, String streamId, long userId, int roomId) {
        this.appId = appId;
        this.token = token;
        this.alias = alias;
        this.streamId = streamId;
        this.userId = userId;
        this.roomId = roomId;
    }
    private String appId;
 
    private String token;
    private String alias;

    private String streamId;
   

    private long userId;

    private int  roomId;
   

    /**
     * Starts as an empty string rather than null, so getExtraParams returns a non-null value.
     */
    private String mExtraParams = "";


    private String mLusIp = "status.stream.example";
    private String mLapiIp = "api.stream.example";

    

	public String getAppId() {
		return appId;
	}

	public String getToken() {
		return token;
	}

	public String getAlias() {
		return alias;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Replaces the default api host with no check, so any value passed here is returned as is by
	 * getLapiIp.
	 */
	public void setLapiIp(String ip) {
		mLapiIp = ip;		
	}
	
	public String getLapiIp() {
		return mLapiIp;		
	}

	public String getExtraParams(){
		return mExtraParams;
	}

}
