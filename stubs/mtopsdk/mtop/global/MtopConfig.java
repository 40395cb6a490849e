// Stand-in for the mtop SDK's mtopsdk.mtop.global.MtopConfig: the configuration of one Mtop instance (its server
// environment).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;

    /** The app key and app version the instance was set up with (short names j and o); nothing sets them here. */
    public volatile String j;
    public volatile String o;

    /** Where the instance's settings (kept by MtopSetting) are read from. */
    public volatile java.util.function.Supplier<java.util.Map<String, String>> settings = () -> null;

    /** The app key set for the instance; null when none was set. */
    public volatile String appKey;

    /** The server domains set for the instance, one per environment. */
    public final MtopDomain mtopDomain = new MtopDomain();

    public class MtopDomain {
        /** The domain set for the environment, or null when none was set. */
        public String getDomain(EnvModeEnum mode) {
            java.util.Map<String, String> map = settings.get();
            if (map == null || mode == null) {
                return null;
            }
            switch (mode) {
                case ONLINE:
                    return map.get("domain.online");
                case PREPARE:
                    return map.get("domain.pre");
                default:
                    return map.get("domain.daily");
            }
        }
    }
}
