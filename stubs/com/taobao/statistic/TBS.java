// Stand-in for the tracking SDK's old entry (com.taobao.statistic.TBS): there is no tracking service
// here, so clicks and events are accepted and sent nowhere.
package com.taobao.statistic;

import java.util.Properties;

public class TBS {
    public static class Page {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
        }
    }

    public static class Adv {
        public static void ctrlClicked(CT type, String controlName, String... kvs) {
        }

        public static void ctrlClicked(String page, CT type, String controlName, String... kvs) {
        }

        public static void ctrlClickedOnPage(String page, CT type, String controlName, String... kvs) {
        }
    }

    public static class Ext {
        public static void commitEvent(String eventName, Properties properties) {
        }

        public static void commitEvent(int eventId, Object... args) {
        }

        public static void commitEvent(String page, int eventId, Object... args) {
        }
    }
}
