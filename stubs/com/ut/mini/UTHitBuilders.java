// Stand-in for the user-tracking SDK hit builders (com.ut.mini.UTHitBuilders): builds the hit as a map.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            hit.put("page", pageName);
            hit.put("control", controlName);
        }

        @Override
        public UTControlHitBuilder setProperties(Map<String, String> properties) {
            super.setProperties(properties);
            return this;
        }
    }

    public static class UTHitBuilder {
        protected final Map<String, String> hit = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            hit.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                hit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }

        /** The page the hit happened on. */
        public UTHitBuilder setEventPage(String page) {
            hit.put("page", page);
            return this;
        }
    }

    /** A custom event's hit: its event name, and the page it happened on. */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventName) {
            hit.put("event", eventName);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            hit.put("page", page);
            return this;
        }
    }
}
