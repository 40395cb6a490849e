/*
 * Declares what the e-commerce plugin adds to the ariver container: bridge extension classes with
 * the JS API names each one handles, plus one extension that implements the permission setting
 * point. getBridgeExtensions builds a new list on each call, making one BridgeExtensionManifest
 * per extension class and attaching a BridgeDSL for each exposed method. The other RVManifest
 * getters add nothing and return either empty lists or null, so callers must accept null from
 * getAccessController, getBridgeDSLs, getEmbedViews and getRemoteController.
 */
package com.alibaba.triver.ebiz;

import android.support.annotation.Nullable;

import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeDSL;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.api.remote.RemoteController;
import com.alibaba.ariver.kernel.api.security.AccessController;
import com.alibaba.ariver.permission.api.extension.PermissionSettingPoint;
import com.alibaba.triver.ebiz.api.AddressBridgeExtension;
import com.alibaba.triver.ebiz.api.EBizCapabilityBridgeExtension;
import com.alibaba.triver.ebiz.api.SKUBridgeExtension;
import com.alibaba.triver.extensions.PermissionSettingPointImpl;
import com.alibaba.triver.triver_render.view.canvas.tinyapp.CanvasPreloadImageExtension;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EbizManifest implements RVManifest, Serializable {
    @Override
    public List<IProxyManifest> getProxies() {
        // No proxies are added; an empty list is returned rather than null.
        return new ArrayList<>();
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<>();

        // Each BridgeDSL here passes the same name as its first two arguments, followed by "tb"
        // and "invoke", and every entry below repeats this pattern, so a new JS API is added by
        // appending one more DSL to the right manifest before it goes into the list.
        BridgeExtensionManifest skuBridgeExtension=BridgeExtensionManifest.make(SKUBridgeExtension.class);
        skuBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("showSku","showSku","tb","invoke"));
        skuBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("hideSku","hideSku","tb","invoke"));
        list.add(skuBridgeExtension);

        // The canvas image preload handler comes from the render package but is registered through
        // this manifest alongside the e-business APIs.
        BridgeExtensionManifest preloadCanvasImageExtension = BridgeExtensionManifest.make(CanvasPreloadImageExtension.class);
        preloadCanvasImageExtension.addBridgeExtensionDSL(new BridgeDSL("preloadCanvasImage", "preloadCanvasImage","tb","invoke"));
        list.add(preloadCanvasImageExtension);

        // Shop favouring, cart, goods collection, message subscription, order confirmation and
        // page navigation calls are all routed to this one extension class.
        BridgeExtensionManifest eBizCapacityBridgeExtension=BridgeExtensionManifest.make(EBizCapabilityBridgeExtension.class);

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("favorShop","favorShop","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("addToCart","addToCart","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("unFavorShop","unFavorShop","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("openDetail","openDetail","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("openMessage","openMessage","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("collectGoods","collectGoods","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("checkShopFavoredStatus","checkShopFavoredStatus","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("checkGoodsCollectedStatus","checkGoodsCollectedStatus","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("unCollectGoods","unCollectGoods","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("openCart","openCart","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("openDetail","openDetail","tb","invoke"));

        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("subscribeMessage","subscribeMessage","tb","invoke"));
        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("subscribe","subscribe","tb","invoke"));
        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("confirmOrder","confirmOrder","tb","invoke"));
        eBizCapacityBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("navigateToTaobaoPage","navigateToTaobaoPage","tb","invoke"));

        list.add(eBizCapacityBridgeExtension);

        // Address picking has its own extension class, separate from the capability extension
        // above.
        BridgeExtensionManifest addressBridgeExtension = BridgeExtensionManifest.make(AddressBridgeExtension.class);
        addressBridgeExtension.addBridgeExtensionDSL(new BridgeDSL("chooseAddress", "chooseAddress","tb","invoke"));
        list.add(addressBridgeExtension);
        return list;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        List<ExtensionMetaInfo> list = new ArrayList<>();
        // Registers PermissionSettingPointImpl under "ariver" as the only implementation of the
        // PermissionSettingPoint extension point; singletonList makes the interface list
        // immutable.
        list.add(new ExtensionMetaInfo("ariver", PermissionSettingPointImpl.class.getName(),
                Collections.singletonList(PermissionSettingPoint.class.getName())));
        return list;
    }

    @Override
    public List<ServiceBeanManifest> getServiceBeans(ExtensionManager extensionManager) {
        // No service beans are added, and the ExtensionManager argument is not read.
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public AccessController getAccessController() {
        return null;
    }

    @Override
    public List<BridgeDSL> getBridgeDSLs() {
        // Unlike getProxies, this returns null rather than an empty list; DSL entries are attached
        // per extension in getBridgeExtensions instead.
        return null;
    }

    @Nullable
    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return null;
    }

    @Nullable
    @Override
    public RemoteController getRemoteController() {
        return null;
    }
}
