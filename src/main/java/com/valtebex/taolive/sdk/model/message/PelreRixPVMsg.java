package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A page-view message; passed on as it came. */
public class PelreRixPVMsg implements Serializable {
}
