package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A biff (room effect) message; passed on as it came. */
public class BiffMessage implements Serializable {
}
