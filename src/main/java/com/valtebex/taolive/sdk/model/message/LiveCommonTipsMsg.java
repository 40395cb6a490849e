package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A tips message shown in the room; passed on as it came. */
public class LiveCommonTipsMsg implements Serializable {
}
