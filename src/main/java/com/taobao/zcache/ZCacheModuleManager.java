/*
 * Exposes the IIntelligent implementation held in a package-private static field, which stays null
 * until assigned.
 */
package com.taobao.zcache;

import com.taobao.zcache.intelligent.IIntelligent;

public class ZCacheModuleManager {

    static IIntelligent intelligentImpl;

    public static IIntelligent getIntelligent() {
        return intelligentImpl;
    }
}
