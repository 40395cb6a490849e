/*
 * Carries one named action through the framework's dispatchers: Build collects a name, optional
 * data and an optional context map, and build() turns them into an Action whose fields can't be
 * reassigned.
 */
package com.taobao.message.lab.comfrm.core;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * An action flowing through the component framework: its name, its data (any object, usually a
 * Map) and its context (e.g. "viewObject", "event", "originData"). Built with {@link Build}.
 */
@Keep
public class Action {
    private final String name;
    private final Object data;
    private final Map<String, Object> context;

    private Action(String name, Object data, Map<String, Object> context) {
        this.name = name;
        this.data = data;
        // data and context are kept as given, not copied, so a later change to the caller's map
        // shows in the action.
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "Action{name='" + name + "', data=" + data + ", context=" + context + '}';
    }

    public static class Build {
        private final String name;
        private Object data;
        private Map<String, Object> context;

        public Build(String name) {
            this.name = name;
        }

        public Build data(Object data) {
            this.data = data;
            return this;
        }

        public Build context(Map<String, Object> context) {
            this.context = context;
            return this;
        }

        /**
         * Each call makes a new Action, but actions from the same builder share its data and
         * context objects.
         */
        public Action build() {
            return new Action(name, data, context);
        }
    }
}
