/*
 * Supplies the container with this kit's implementations. getProxies builds a list of lazy proxy
 * manifests, each pairing an interface with a getter that constructs its implementation.
 * getBridgeExtensions exposes one bridge method, getExtensions registers one extension by class
 * name, and the remaining getters return null. Calling getProxies in the main process also starts
 * config sync as a side effect.
 */
package com.alibaba.triver.kit.alibaba;

import android.support.annotation.Nullable;

import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.triver.center.AppConfigSync;
import com.alibaba.triver.center.storage.TriverDBProxy;
import com.alibaba.triver.kit.alibaba.api.AlibabaPriTitleBarBridge;
import com.alibaba.triver.kit.alibaba.proxy.ConfigProxy;
import com.alibaba.triver.kit.alibaba.proxy.ImageProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.RVFileAbilityProviderImpl;
import com.alibaba.triver.kit.alibaba.proxy.RemoteLogProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TBDBProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverAppMonitorProxyImpl;
import com.alibaba.triver.kit.alibaba.proxy.TriverRVConfigService;
import com.alibaba.triver.kit.alibaba.proxy.TriverTransportImpl;
import com.alibaba.triver.kit.alibaba.proxy.UserInfoExtensionImpl;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.alibaba.triver.trace.IRemoteLogProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlibabaManifest implements RVManifest, Serializable {

    @Override
    public List<IProxyManifest> getProxies() {
        // No implementation is built while the list is assembled; each getter constructs a new
        // object only when get() is called.
        List<IProxyManifest> proxyManifests = new ArrayList<>();
        proxyManifests.add(new LazyProxyManifest(IConfigProxy.class, new RVProxy.LazyGetter<IConfigProxy>() {
            @Override
            public IConfigProxy get() {
                return new ConfigProxy();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(RVConfigService.class, new RVProxy.LazyGetter<RVConfigService>() {
            @Override
            public RVConfigService get() {
                return new TriverRVConfigService();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(IImageProxy.class, new RVProxy.LazyGetter<IImageProxy>() {
            @Override
            public IImageProxy get() {
                return new ImageProxyImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(RVTransportService.class, new RVProxy.LazyGetter<RVTransportService>() {
            @Override
            public RVTransportService get() {
                return new TriverTransportImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(TriverDBProxy.class, new RVProxy.LazyGetter<TriverDBProxy>() {
            @Override
            public TriverDBProxy get() {
                return new TBDBProxyImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(ITriverAppMonitorProxy.class, new RVProxy.LazyGetter<ITriverAppMonitorProxy>() {
            @Override
            public ITriverAppMonitorProxy get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(RVFileAbilityProxy.class, new RVProxy.LazyGetter<RVFileAbilityProxy>() {
            @Override
            public RVFileAbilityProxy get() {
                return new RVFileAbilityProviderImpl();
            }
        }));
        proxyManifests.add(new LazyProxyManifest(IRemoteLogProxy.class, new RVProxy.LazyGetter<IRemoteLogProxy>() {
            @Override
            public IRemoteLogProxy get() {
                return new RemoteLogProxyImpl();
            }
        }));
        // TRVMonitor uses the same implementation class as ITriverAppMonitorProxy, but each getter
        // creates its own instance.
        proxyManifests.add(new LazyProxyManifest(TRVMonitor.class, new RVProxy.LazyGetter<TRVMonitor>() {
            @Override
            public TRVMonitor get() {
                return new TriverAppMonitorProxyImpl();
            }
        }));
        // Runs on every call in the main process, before the list is returned, and does not depend
        // on the proxies built above.
        if (ProcessUtils.isMainProcess()) {
            AppConfigSync.initConfigSync(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
        return proxyManifests;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> manifestList = new ArrayList<>();
        // The manifest is tied to AlibabaPriTitleBarBridge. The DSL below exposes its showMenuTip
        // method under the same name, with "tb" and "invoke" passed as the remaining BridgeDSL
        // arguments.
        BridgeExtensionManifest manifest = BridgeExtensionManifest.make(AlibabaPriTitleBarBridge.class);
        manifest.addBridgeExtensionDSL(new BridgeDSL(
            "showMenuTip",
            "showMenuTip",
            "tb", "invoke"));
        manifestList.add(manifest);

        return manifestList;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> extensions = new ArrayList<>();
        // The implementation and its interface are given as class-name strings under the "ariver"
        // key, so neither class is loaded here.
        ExtensionMetaInfo metaInfo = new ExtensionMetaInfo(
                "ariver",
                UserInfoExtensionImpl.class.getName(),
                Collections.singletonList(IUserInfoExtension.class.getName())
        );
        extensions.add(metaInfo);
        return extensions;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        // Like the service bean, access controller and remote controller getters below, this
        // returns null.
        return null;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        return null;
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }
}
