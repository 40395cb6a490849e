// Stand-in for the network SDK's log anet.channel.util.ALog (its switch to TLog is kept).
package anet.channel.util;

public class ALog {
    private static volatile boolean useTlog = true;

    public static void setUseTlog(boolean use) {
        useTlog = use;
    }
}
