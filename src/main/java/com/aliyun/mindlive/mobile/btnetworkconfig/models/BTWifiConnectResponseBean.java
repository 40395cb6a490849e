package com.aliyun.mindlive.mobile.btnetworkconfig.models;

public class BTWifiConnectResponseBean {

    /**
     * Nothing in this class assigns the field, so it reads false unless filled in by reflection or
     * deserialization.
     */
    private boolean success;

    /**
     * Gets success.
     *
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }
}
