// Stand-in for the scan service's log hub (com.alipay.mobile.bqcscanservice.MPaasLogger): the logger
// type a scan service takes.
package com.alipay.mobile.bqcscanservice;

public class MPaasLogger {
    public interface BqcLogger {
        void e(String tag, String text);

        void e(String tag, String text, Throwable e);

        void i(String tag, String text);

        void d(String tag, String text);

        void v(String tag, String text);

        void w(String tag, String text);
    }
}
