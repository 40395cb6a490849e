/*
 * Registers ZCache support with the Ariver container through one extension and three lazily built
 * proxies. The extension binds ZCacheProxyImpl to the remote ZCache extension point. The proxies
 * are the resource manager, the plugin resource manager and IZCacheProxy, and each is created
 * inside its LazyGetter's get rather than when the manifest is read. The other hooks add nothing:
 * bridge extensions is an empty list, and service beans, access controller, bridge DSLs, embed
 * views and remote controller are null.
 */
package com.alibaba.triver.kit.zcache;

import android.support.annotation.Nullable;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.kit.zcache.ipc.ZCacheProxy;
import com.alibaba.triver.kit.zcache.resource.TriverPluginResourceManager;
import com.alibaba.triver.kit.zcache.resource.TriverResourceManager;
import com.alibaba.triver.kit.zcache.resource.ZCacheProxyImpl;
import com.alibaba.triver.kit.zcache.resource.ZCacheResourceManager;
import com.alibaba.triver.resource.PluginResourceImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZcacheManifest implements RVManifest, Serializable {
    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        return new ArrayList<>();
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensions = new ArrayList<>();
        // The extension is named "ZCache" and implemented by ZCacheProxyImpl, with
        // ZCachePointRemote as its only interface. That is the point that the Remote methods of
        // ZCacheProxy look up.
        extensions.add(new ExtensionMetaInfo("ZCache", ZCacheProxyImpl.class.getName(),
                Collections.<String>singletonList(IZCacheProxy.ZCachePointRemote.class.getName())));
        return extensions;
    }

    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        return null;
    }

    @Override
    public List<IProxyManifest> getProxies() {
        List<IProxyManifest> proxyManifests = new ArrayList<>();
        proxyManifests.add(new LazyProxyManifest<RVResourceManager>(RVResourceManager.class, new RVProxy.LazyGetter<RVResourceManager>() {
            @Override
            public RVResourceManager get() {
                return createResourceManager();
            }

            public RVResourceManager createResourceManager() {
                // Each get call builds a new TriverResourceManager whose proxy is a new
                // ZCacheResourceManager, so the two are always paired.
                TriverResourceManager resourceManager = new TriverResourceManager();
                resourceManager.setProxy(new ZCacheResourceManager());
                return resourceManager;
            }
        }));

        proxyManifests.add(new LazyProxyManifest<RVPluginResourceManager>(RVPluginResourceManager.class, new RVProxy.LazyGetter<RVPluginResourceManager>() {
            @Override
            public RVPluginResourceManager get() {
                return createPluginResourceManager();
            }

            public RVPluginResourceManager createPluginResourceManager() {
                // PluginResourceImpl becomes the delegate that TriverPluginResourceManager falls
                // back to when ZCache is closed or holds no package.
                return new TriverPluginResourceManager(new PluginResourceImpl());
            }
        }));

        proxyManifests.add(new LazyProxyManifest<IZCacheProxy>(IZCacheProxy.class, new RVProxy.LazyGetter<IZCacheProxy>() {
            @Override
            public IZCacheProxy get() {
                return createZCacheProxy();
            }

            public IZCacheProxy createZCacheProxy() {
                // ZCacheProxy keeps its switch and disabled keys per instance, so each one built
                // here starts enabled with no disabled keys until setConfig is called on it.
                return new ZCacheProxy();
            }
        }));
        return proxyManifests;
    }

    @Override
    @Nullable
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    @Override
    public RemoteController getRemoteController() {
        return null;
    }
}
