// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoSendMessageRequest: one share
// request (transaction id, scene, message).
package com.immomo.momo.sdk.openapi;

public class MomoSendMessageRequest {
    private String transaction;
    private int scene;
    private MomoMessage message;

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setMessage(MomoMessage message) {
        this.message = message;
    }
}
