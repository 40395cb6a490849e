/*
 * Supplies one shared ServiceFactory2 instance, which SplitInstallServiceHelper passes to its
 * service connector.
 */
package com.alibaba.android.split.core.splitinstall;

import com.alibaba.android.split.core.internal.ServiceFactory2;

final class DefaultServiceFactory implements ServiceFactory2 {

    static final ServiceFactory2 defaultInstance = new DefaultServiceFactory();

}
