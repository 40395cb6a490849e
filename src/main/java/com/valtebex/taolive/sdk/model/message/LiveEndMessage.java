package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** The anchor ended the live; passed on as it came. */
public class LiveEndMessage implements Serializable {
}
