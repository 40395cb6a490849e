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

    /** The settings kept per instance id (app key, version, domains, params); nothing is sent with them. */
    static final java.util.Map<String, java.util.Map<String, String>> SETTINGS = new java.util.concurrent.ConcurrentHashMap<>();
    static final java.util.Map<String, java.util.List<mtopsdk.mtop.common.MtopStatsListener>> STATS_LISTENERS =
            new java.util.concurrent.ConcurrentHashMap<>();

    private static void put(String instanceId, String key, String value) {
        if (instanceId != null && key != null && value != null) {
            SETTINGS.computeIfAbsent(instanceId, id -> new java.util.concurrent.ConcurrentHashMap<>()).put(key, value);
        }
    }

    public static void setAppKey(String instanceId, String appKey) {
        put(instanceId, "appKey", appKey);
    }

    public static void setAppVersion(String appVersion) {
        setAppVersion("INNER", appVersion);
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        put(instanceId, "appVersion", appVersion);
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        put(instanceId, "onlineAppKeyIndex", String.valueOf(onlineIndex));
        put(instanceId, "dailyAppKeyIndex", String.valueOf(dailyIndex));
    }

    public static void setMtopDomain(String instanceId, String onlineDomain, String preDomain, String dailyDomain) {
        put(instanceId, "domain.online", onlineDomain);
        put(instanceId, "domain.pre", preDomain);
        put(instanceId, "domain.daily", dailyDomain);
    }

    /** A request parameter of the instance; type is where it goes ("HEADER", "QUERY", ...). */
    public static void setParam(String instanceId, String type, String key, String value) {
        put(instanceId, type + "." + key, value);
    }

    /** Kept; with no server no call finishes here, so it is never told. */
    public static void addMtopStatisListener(String instanceId, mtopsdk.mtop.common.MtopStatsListener listener) {
        if (instanceId != null && listener != null) {
            STATS_LISTENERS.computeIfAbsent(instanceId, id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(listener);
        }
    }
}
