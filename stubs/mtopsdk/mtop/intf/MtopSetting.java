// Stand-in for the mtop SDK's mtopsdk.mtop.intf.MtopSetting: the static settings of the SDK (which app-key index the
// online and daily environments use). There is no server behind the stand-in; it keeps what it is given.
package mtopsdk.mtop.intf;

public class MtopSetting {
    static volatile int onlineAppKeyIndex;
    static volatile int dailyAppKeyIndex;

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }
}
