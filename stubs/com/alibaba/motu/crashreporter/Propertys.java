// Stand-in for the crash-report SDK's com.alibaba.motu.crashreporter.Propertys: properties added to
// every crash report.
package com.alibaba.motu.crashreporter;

public class Propertys {

    /** One property: its name and value. */
    public static class Property {
        public final String name;
        public final String value;

        public Property(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
