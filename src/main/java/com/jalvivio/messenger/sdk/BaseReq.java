package com.jalvivio.messenger.sdk;

import android.os.Bundle;

/**
 * A request to the messenger app: the fields it sends, as a Bundle, and whether they are complete.
 */
public abstract class BaseReq {

    abstract Bundle getBundle();

    abstract boolean isValid();
}
