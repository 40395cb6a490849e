// Stand-in for the mtop SDK's SSR unit rules mtopsdk.ssrcore.util.SsrUnitRuleUtils: the service domains of the units.
package mtopsdk.ssrcore.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SsrUnitRuleUtils {
    private static final Map<Object, Object> DOMAINS = new ConcurrentHashMap<>();

    public static void initServiceDomain(Context context, HashMap unitConfigs) {
        if (unitConfigs != null) {
            for (Object e : unitConfigs.entrySet()) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) e;
                if (entry.getKey() != null && entry.getValue() != null) {
                    DOMAINS.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
