package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A message made inside the app and dispatched to the room's listeners under its own type. */
public class TUserMsg implements Serializable {
    public int type;
    public Object data;
}
