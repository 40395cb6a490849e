// Stand-in for the mtop SDK's mtopsdk.mtop.intf.MtopAccountSiteUtils: which account site (sign-in domain) an Mtop
// instance uses.
package mtopsdk.mtop.intf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopAccountSiteUtils {
    private static final Map<String, String> SITES = new ConcurrentHashMap<>();

    public static void bindInstanceId(String instanceId, String accountSite) {
        if (instanceId != null && accountSite != null) {
            SITES.put(instanceId, accountSite);
        }
    }

    public static String getAccountSite(String instanceId) {
        return instanceId == null ? null : SITES.get(instanceId);
    }
}
