/*
 * Sets up the connection to the split-install service. It builds an explicit bind intent for the
 * service's bind action, restricted to one package, which by default is the app's own. It then
 * creates a SplitServiceConnector from the application context, the shared tagged component key,
 * the service name, that intent and the default service factory.
 */
package com.alibaba.android.split.core.splitinstall;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.split.SplitFactory;
import com.alibaba.android.split.core.internal.SplitServiceConnector;
import com.alibaba.android.split.log.SplitComponentKey;

final class SplitInstallServiceHelper {
    /**
     * Shared by every helper instance; getServiceComponent returns the same key.
     */
    private static final SplitComponentKey serviceComponent =
            SplitFactory.getTagged(SplitComponentKey.class, "SplitInstallService");

    private final Intent bindIntent;
    final SplitServiceConnector connector;
    private final String packageName;


    public SplitInstallServiceHelper(Context context) {
        this(context, context.getPackageName());
    }


    private SplitInstallServiceHelper(Context context, String packageName)
    {
        this.bindIntent = new Intent("com.alibaba.android.split.core.splitinstall.BIND_SPLIT_INSTALL_SERVICE");
        this.packageName = packageName;
        this.bindIntent.setPackage(packageName);
        // The connector receives the application context rather than the context that was passed
        // in.
        connector = new SplitServiceConnector(context.getApplicationContext(), serviceComponent, "SplitInstallService", bindIntent, DefaultServiceFactory.defaultInstance
        );
    }

    static SplitComponentKey getServiceComponent() {
        return serviceComponent;
    }
}
