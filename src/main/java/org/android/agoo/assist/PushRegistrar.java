package org.android.agoo.assist;

import android.content.Context;

/**
 * Registers this device with the phone vendor's push service that its PushOperator picked
 * (Honor, Huawei, Xiaomi, Vivo, Oppo with the app's key and secret from the manifest).
 */
public interface PushRegistrar {
    void registerHonor(Context context);

    void registerVivo(Context context);

    void registerOppo(Context context, String appKey, String appSecret);

    void registerHuawei(Context context);

    void registerXiaomi(Context context);
}
