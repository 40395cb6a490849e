// Stand-in for the crash-report SDK's com.alibaba.motu.crashreporter.Options: named options of the
// reporter's configuration.
package com.alibaba.motu.crashreporter;

public class Options {

    /** One option: its name and value. */
    public static class Option {
        public final String name;
        public final Object value;

        public Option(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }
}
