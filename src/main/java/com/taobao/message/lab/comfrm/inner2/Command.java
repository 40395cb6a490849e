/*
 * An immutable command that names its target source, the command name and an optional payload.
 * Build fixes source and name when it is created and lets data be set before build; data stays
 * null if it is never set.
 */
package com.taobao.message.lab.comfrm.inner2;

/**
 * A command sent to a named source (e.g. "source.message.data.gifSearch"): the command's name and
 * its data. Built with {@link Build}.
 */
public class Command {
    private final String source;
    private final String name;
    private final Object data;

    private Command(String source, String name, Object data) {
        this.source = source;
        this.name = name;
        this.data = data;
    }

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public static class Build {
        private final String source;
        private final String name;
        private Object data;

        public Build(String source, String name) {
            this.source = source;
            this.name = name;
        }

        /**
         * Returns this so calls chain; a second call replaces the earlier data.
         */
        public Build data(Object data) {
            this.data = data;
            return this;
        }

        public Command build() {
            return new Command(source, name, data);
        }
    }
}
