package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A spotlight (focus card) message; passed on as it came. */
public class PelreRixSpotlightMsg implements Serializable {
}
