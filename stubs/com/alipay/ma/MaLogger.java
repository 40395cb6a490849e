// Stand-in for the scan engine's log hub (com.alipay.ma.MaLogger): keeps the logger the app registers.
// No scan engine runs here, so nothing is ever logged through it.
package com.alipay.ma;

public class MaLogger {
    private static MaEngineLogger sLogger;

    public static void registerLogger(MaEngineLogger logger) {
        sLogger = logger;
    }

    public interface MaEngineLogger {
        void e(String tag, String text);

        void e(String tag, String text, Throwable tr);

        void d(String tag, String text);

        void i(String tag, String text);

        void v(String tag, String text);

        void w(String tag, String text);
    }
}
