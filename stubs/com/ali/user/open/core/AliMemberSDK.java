// Stand-in for the open sign-in SDK's entry com.ali.user.open.core.AliMemberSDK (outside code): it hands out the SDK's
// services by type. Only the storage service (com.ali.user.open.core.service.StorageService) is used here.
package com.ali.user.open.core;

import com.ali.user.open.core.service.StorageService;

import java.util.HashMap;
import java.util.Map;

public class AliMemberSDK {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(StorageService.class, new StorageService());
    }

    /** The SDK's service of that type, or null when the SDK has none. */
    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
