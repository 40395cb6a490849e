package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** Task progress of the viewer: type "normal" or "level", with the level reached. */
public class TaskStatusMsg implements Serializable {
    public String type;
    public String currentLevel;
}
