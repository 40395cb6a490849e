// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoTextObject: a text message.
package com.immomo.momo.sdk.openapi;

public class MomoTextObject {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
