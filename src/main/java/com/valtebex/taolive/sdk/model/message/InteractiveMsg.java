package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.List;

/** A component message: its name and components, each with a JSON message text. */
public class InteractiveMsg implements Serializable {
    public String name;
    public List<Component> components;

    public static class Component implements Serializable {
        public Data data;
    }

    public static class Data implements Serializable {
        public String message;
    }
}
