// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoMessage: the message shared (a
// text, image or web page object).
package com.immomo.momo.sdk.openapi;

public class MomoMessage {
    private Object mediaObject;

    public void setMediaObject(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
