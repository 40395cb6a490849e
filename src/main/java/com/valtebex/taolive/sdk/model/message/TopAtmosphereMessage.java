package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A top-atmosphere message; passed on as it came. */
public class TopAtmosphereMessage implements Serializable {
}
