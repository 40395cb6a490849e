// Stand-in for the mtop SDK's log switches mtopsdk.common.util.TBSdkLog; the stand-in logs to android.util.Log when
// printing is on and the level allows.
package mtopsdk.common.util;

public class TBSdkLog {
    public enum LogEnable {
        VerboseEnable, DebugEnable, InfoEnable, WarnEnable, ErrorEnable, NoneEnable
    }

    private static volatile boolean tLogEnabled = true;
    private static volatile boolean printLog;
    private static volatile LogEnable logEnable = LogEnable.InfoEnable;

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void setLogEnable(LogEnable level) {
        if (level != null) {
            logEnable = level;
        }
    }

    public static boolean isLogEnable(LogEnable level) {
        return level != null && level.ordinal() >= logEnable.ordinal();
    }
}
