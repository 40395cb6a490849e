// Stand-in for the open sign-in SDK's com.ali.user.open.core.service.StorageService (outside code): the device's
// security tokens that the SDK's security guard keeps. No security guard runs here, so there is no token (null),
// as on a device where the guard failed to start.
package com.ali.user.open.core.service;

public class StorageService {

    /** The security guard's wua token, or null when there is none. */
    public String getWUA() {
        return null;
    }

    /** The device's umid token, or null when there is none. */
    public String getUmid() {
        return null;
    }
}
