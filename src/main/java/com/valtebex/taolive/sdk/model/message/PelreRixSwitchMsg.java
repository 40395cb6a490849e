package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A switch-room message; passed on as it came. */
public class PelreRixSwitchMsg implements Serializable {
}
