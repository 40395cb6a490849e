/*
 * Holds the settings of one video element, read once from a JSON object in the constructor and
 * then exposed as public fields. A few flags are never read from JSON: close button, screen
 * button, continue play, back cover and event interception. They keep their false defaults until
 * they are set directly or through the setters.
 */
package com.taobao.tao.flexbox.layoutmanager.video.attrs;

import com.alibaba.fastjson.JSONObject;

public class VideoAttrs {

    public  int videoType;
    public String src;
    public String videoSource;
    public String cover;
    public String mode;
    public String bizCode;
    public String videoId;
    public String interactiveId;
    public String feedId;
    public String userId;
    public JSONObject UTParams;
    public String bizId;
    public String aspectRatio;
    public String detailUrl;

    //pelrerix card
    public String liveCardType;
    
    /**
     * liveCardType is passed to the second card type in LivePlayback.coverViewBind; like newCover,
     * it is never filled from JSON.
     */
    public String newCover;
    public boolean showCloseButton = false;
    public boolean needScreenButton = false;
    public boolean isContinuePlay = false;
    public boolean showBackCover = false;



    public boolean isInterceptEvent() {
        return interceptEvent;
    }

    public void setInterceptEvent(boolean interceptEvent) {
        this.interceptEvent = interceptEvent;
    }

    public boolean interceptEvent = false;

    /**
     * The json argument must not be null. Absent keys leave the string fields null, and videoType
     * stays 0 when its key is missing.
     */
    public VideoAttrs(JSONObject json){
        if(json.containsKey("videoType")){
            videoType =  json.getInteger("videoType");
        }
        src = json.getString("src");
        videoSource =  json.getString("videoSource");
        cover = json.getString("cover");
        mode =  json.getString("mode");
        bizCode = json.getString("bizCode");
        videoId = json.getString("videoId");
        interactiveId = json.getString("interactiveId");
        feedId = json.getString("feedId");
        userId = json.getString("userId");
        UTParams = json.getJSONObject("UTParams");
        this.bizId = json.getString("bizId");
        if(json.containsKey("aspectRatio")){
            aspectRatio = json.getString("aspectRatio");
        }
        if(json.containsKey("detailUrl")){
            detailUrl = json.getString("detailUrl");
        }
    }



    public  String getSrc(){
        return src;
    }

    public void setContinuePlay(boolean continuePlay) {
        isContinuePlay = continuePlay;
    }
}
