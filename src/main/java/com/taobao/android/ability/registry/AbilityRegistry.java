/*
 * Builds a fixed table that maps each ability key, such as "ABTest" or "toast", to a descriptor
 * naming an implementation class, a wrapper class and the methods it exposes. getAbilities is the
 * only method and keeps no state: every call builds a new LinkedHashMap of 26 entries. Each entry
 * is made in three steps: an AbilityConfig from two class-name strings and a
 * method-name-to-AbilityMethod map, then an AbilityDescriptor around it, then a put under the key.
 * Six descriptors also carry the set "weex", "windvane", "canvas"; the other twenty use a
 * four-argument constructor with null in that second place. Entries come back in the order they
 * are put.
 */
package com.taobao.android.ability.registry;

import com.alibaba.ability.model.AbilityMethod;
import com.alibaba.ability.provider.CameraManualFocusCompat;
import com.taobao.android.ability.model.AbilityConfig;
import com.taobao.android.ability.model.AbilityDescriptor;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

/**
 * Holds no fields, so instances are interchangeable and every result depends only on the literals
 * below; the type argument fixes the map's value type to AbilityDescriptor.
 */
public final class AbilityRegistry implements CameraManualFocusCompat<AbilityDescriptor> {

    /**
     * Builds the map from scratch on each call, creating new configs, method maps and descriptors
     * every time, so nothing is cached. A caller that edits the returned map changes only its own
     * copy, and the next call still yields the full 26 entries.
     */
    @Override
    public Map<String, AbilityDescriptor> getAbilities() {
        // LinkedHashMap keeps insertion order, so iteration runs from "ABTest" to "WidgetService"
        // exactly as the puts below are written. With capacity 100 and the default load factor of
        // 0.75, the resize threshold is 75, so the 26 entries never trigger a rehash. The variable
        // is a raw Map, so the compiler does not check the types passed to put here.
        Map info = new LinkedHashMap<String, AbilityDescriptor>(100);
        // Both locals are reused for every entry; this is fine because put stores the current
        // object reference before the next assignment replaces the local. A new entry must follow
        // the same order, config then desc then put, or it will store the previous ability's
        // descriptor.
        AbilityDescriptor desc;
        AbilityConfig config;

        // Argument order for every AbilityConfig here: implementation class name, the int 3 (the
        // same in all 26 entries), the method map, then the wrapper class name. Both class names
        // are plain strings, so nothing in this file checks that those classes exist.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.abtest.ABTestAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("getVariation", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.ABTestAbilityWrapper"
        );
        // Four-argument form used for 20 of the 26 entries: null as the second argument, where the
        // two-argument form passes the string set, and 2 as the third.
        desc = new AbilityDescriptor(config, null, 2, null);
        // HashMap lookups compare keys with String.equals, so they are case-sensitive: "ABTest" is
        // found, but "abtest" is not.
        info.put("ABTest", desc);

        // The numbers differ per method within one ability: here the two add methods get 3 and
        // getCurrentProcedure gets 1. Each name must therefore be paired with its own value rather
        // than copied from a neighbour.
        config = new AbilityConfig(
                "com.taobao.themis.ability.basic.apm.TMSAPMAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("addPageStage",new AbilityMethod(3)),
                        TuplesKt.to("addPageProperty",new AbilityMethod(3)),
                        TuplesKt.to("getCurrentProcedure",new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.APMAbilityWrapper"
        );
        // Two-argument form with the same three-string set that Container, LifeCycle, NavBar,
        // Router and tinyApp receive. All six implementation strings start with com.taobao.themis.
        // Kotlin setOf keeps element order and drops duplicates.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"})
        );
        // A repeated key in a later put would replace this descriptor but keep its original
        // position in iteration order, because re-inserting a LinkedHashMap key does not move it.
        info.put("APM", desc);

        // The set and unset methods form a pair with equal values; both must be kept in the map.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.sensor.AccelerometerAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("setShakeListener", new AbilityMethod(2)),
                        TuplesKt.to("unsetShakeListener", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.AccelerometerAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("Accelerometer", desc);

        // The key is lowercase "accs", while the implementation is MegaAccsAbility and the wrapper
        // is AccsAbilityWrapper. Keys, implementation names and wrapper names follow no single
        // naming rule, so none can be derived from another.
        config = new AbilityConfig(
                "com.taobao.accs.mega.MegaAccsAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("connection", new AbilityMethod(2)),
                        TuplesKt.to("addConnectionListener", new AbilityMethod(2)),
                        TuplesKt.to("removeConnectionListener", new AbilityMethod(2)),
                        TuplesKt.to("bindService", new AbilityMethod(2)),
                        TuplesKt.to("unBindService", new AbilityMethod(2)),
                        TuplesKt.to("send", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.AccsAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("accs", desc);

        // All eight method entries use 2. "getInfo" also appears under "screen"; this causes no
        // clash because each AbilityConfig has its own method map.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.app.AppAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("getInfo", new AbilityMethod(2)),
                        TuplesKt.to("getVersion", new AbilityMethod(2)),
                        TuplesKt.to("getUTDID", new AbilityMethod(2)),
                        TuplesKt.to("getTTID", new AbilityMethod(2)),
                        TuplesKt.to("isForeground", new AbilityMethod(2)),
                        TuplesKt.to("getNavBarHeight", new AbilityMethod(2)),
                        TuplesKt.to("getBottomBarHeight", new AbilityMethod(2)),
                        TuplesKt.to("suspend", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.AppAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("app", desc);

        // The add, dispatch and remove listener methods all use 2.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.broadcast.BroadcastAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("addEventListener", new AbilityMethod(2)),
                        TuplesKt.to("dispatchEvent", new AbilityMethod(2)),
                        TuplesKt.to("removeEventListener", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.BroadcastAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("broadcast", desc);

        // Unlike most non-set entries, both methods here use 1.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.contacts.ContactsAbilityImpl",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("choose", new AbilityMethod(1)),
                        TuplesKt.to("query", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ContactsAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("Contacts", desc);

        // With 26 methods, all set to 1, this is the largest method map. Kotlin mapOf keeps pair
        // order, and if a name were listed twice the later pair would win without any warning.
        config = new AbilityConfig(
                "com.taobao.themis.ability.basic.container.TMSContainerAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("showErrorPage",new AbilityMethod(1)),
                        TuplesKt.to("hideErrorPage",new AbilityMethod(1)),
                        TuplesKt.to("setPageBgColor",new AbilityMethod(1)),
                        TuplesKt.to("addPageResizeListener",new AbilityMethod(1)),
                        TuplesKt.to("removePageResizeListener",new AbilityMethod(1)),
                        TuplesKt.to("addTabSwitchListener",new AbilityMethod(1)),
                        TuplesKt.to("removeTabSwitchListener",new AbilityMethod(1)),
                        TuplesKt.to("showTab",new AbilityMethod(1)),
                        TuplesKt.to("hideTab",new AbilityMethod(1)),
                        TuplesKt.to("switchTab",new AbilityMethod(1)),
                        TuplesKt.to("preRenderSubPage",new AbilityMethod(1)),
                        TuplesKt.to("reportSubPagePreRenderStatus",new AbilityMethod(1)),
                        TuplesKt.to("setTabBarMode",new AbilityMethod(1)),
                        TuplesKt.to("setTabBarItem",new AbilityMethod(1)),
                        TuplesKt.to("swizzleTab",new AbilityMethod(1)),
                        TuplesKt.to("interceptTabBarClick",new AbilityMethod(1)),
                        TuplesKt.to("setTabBarBadge",new AbilityMethod(1)),
                        TuplesKt.to("removeTabBarBadge",new AbilityMethod(1)),
                        TuplesKt.to("registerPage",new AbilityMethod(1)),
                        TuplesKt.to("addSwiperSwitchListener",new AbilityMethod(1)),
                        TuplesKt.to("removeSwiperSwitchListener",new AbilityMethod(1)),
                        TuplesKt.to("slideTo",new AbilityMethod(1)),
                        TuplesKt.to("showSwiperHeader",new AbilityMethod(1)),
                        TuplesKt.to("setSwiperEnable",new AbilityMethod(1)),
                        TuplesKt.to("addSwiperItem",new AbilityMethod(1)),
                        TuplesKt.to("removeSwiperItem",new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ContainerAbilityWrapper"
        );
        // Gets the same three-string set as APM, not the four-argument form.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"})
        );
        info.put("Container", desc);

        // "get" also appears under "Orange"; the separate maps keep the two apart.
        config = new AbilityConfig(
                "com.taobao.global.setting.megability.GeneralSettingAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("get", new AbilityMethod(2)),
                        TuplesKt.to("setChangeListener", new AbilityMethod(2)),
                        TuplesKt.to("unsetChangeListener", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.GeneralSettingAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("GeneralSetting", desc);

        // "show" is a method name under GlobalMenu, ImagePreview, NavBar and toast, each time with
        // 1. A lookup must pick the ability key first, then the method.
        config = new AbilityConfig(
                "com.taobao.uikit.actionbar.ShowMenuAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("show", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.GlobalMenuAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("GlobalMenu", desc);

        // A single-method map with the same shape as GlobalMenu; only the class strings differ.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.imagepreview.ImagePreviewAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("show", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ImagePreviewAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("ImagePreview", desc);

        // The add and remove listener methods both use 1.
        config = new AbilityConfig(
                "com.taobao.themis.ability.basic.lifecycle.TMSLifeCycleAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("addPageLifeCycleListener", new AbilityMethod(1)),
                        TuplesKt.to("removePageLifeCycleListener", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.LifeCycleAbilityWrapper"
        );
        // The third of the six set-carrying descriptors.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"})
        );
        info.put("LifeCycle", desc);

        // Shares setItem, getItem and removeItem with SessionKVStorage, but adds the two TTL
        // methods and lacks getAllKeys, clear and getCurrentInfo. The two maps cannot be swapped.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.storage.MEMKVStorageAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("setItem", new AbilityMethod(2)),
                        TuplesKt.to("getItem", new AbilityMethod(2)),
                        TuplesKt.to("removeItem", new AbilityMethod(2)),
                        TuplesKt.to("setItemTTL", new AbilityMethod(2)),
                        TuplesKt.to("getItemTTL", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.MEMKVStorageAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("MEMKVStorage", desc);

        // setShareConfig is the only method here with 3; the other 14 use 1. Apart from this one,
        // 3 appears only in the two APM add methods.
        config = new AbilityConfig(
                "com.taobao.themis.ability.basic.navbar.TMSNavBarAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("setShareConfig",new AbilityMethod(3)),
                        TuplesKt.to("setTitle",new AbilityMethod(1)),
                        TuplesKt.to("setTitleImage",new AbilityMethod(1)),
                        TuplesKt.to("setTitleColor",new AbilityMethod(1)),
                        TuplesKt.to("setBgColor",new AbilityMethod(1)),
                        TuplesKt.to("setTheme",new AbilityMethod(1)),
                        TuplesKt.to("show",new AbilityMethod(1)),
                        TuplesKt.to("hide",new AbilityMethod(1)),
                        TuplesKt.to("setImmersive",new AbilityMethod(1)),
                        TuplesKt.to("showStatusBar",new AbilityMethod(1)),
                        TuplesKt.to("hideStatusBar",new AbilityMethod(1)),
                        TuplesKt.to("setRightItem",new AbilityMethod(1)),
                        TuplesKt.to("hideRightItem",new AbilityMethod(1)),
                        TuplesKt.to("showBackButton",new AbilityMethod(1)),
                        TuplesKt.to("hideBackButton",new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.NavBarAbilityWrapper"
        );
        // Again uses the three-string set.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"})
        );
        info.put("NavBar", desc);

        // The one method uses 2, unlike the single-method GlobalMenu, ImagePreview and toast maps,
        // which use 1.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.orange.OrangeAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("get", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.OrangeAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("Orange", desc);

        // All three methods use 1; the key is lowercase "permission".
        config = new AbilityConfig(
                "com.taobao.runtimepermission.MegaPermissionAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("requestPermission", new AbilityMethod(1)),
                        TuplesKt.to("check", new AbilityMethod(1)),
                        TuplesKt.to("request", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.PermissionAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("permission", desc);

        // All five methods use 2.
        config = new AbilityConfig(
                "com.taobao.tbpoplayer.view.jsbridge.TBPopCenterAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("setProperties", new AbilityMethod(2)),
                        TuplesKt.to("checkShouldPop", new AbilityMethod(2)),
                        TuplesKt.to("triggerPop", new AbilityMethod(2)),
                        TuplesKt.to("closePop", new AbilityMethod(2)),
                        TuplesKt.to("recordPopAction", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.PopCenterAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("PopCenter", desc);

        // getPageProps is the only method here with 2; the six page methods above it use 1.
        config = new AbilityConfig(
                "com.taobao.themis.ability.basic.router.TMSRouterAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("pushPage",new AbilityMethod(1)),
                        TuplesKt.to("popPage",new AbilityMethod(1)),
                        TuplesKt.to("popToRoot",new AbilityMethod(1)),
                        TuplesKt.to("closeApp",new AbilityMethod(1)),
                        TuplesKt.to("replacePage",new AbilityMethod(1)),
                        TuplesKt.to("resetToPage",new AbilityMethod(1)),
                        TuplesKt.to("getPageProps",new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.RouterAbilityWrapper"
        );
        // The same two-argument form as the others, written with the closing parenthesis on the
        // same line.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"}));
        info.put("Router", desc);

        // The implementation string lies under com.taobao.taobao.scancode, outside the com.alibaba
        // and com.taobao.themis prefixes used elsewhere.
        config = new AbilityConfig(
                "com.taobao.taobao.scancode.uniapi.TBScanCodeAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("scan", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ScanCodeAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("ScanCode", desc);

        // Values are mixed: keepOn and the four set methods use 1, while the five get and request
        // methods use 2, giving 10 methods in all.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.screen.ScreenAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("keepOn",new AbilityMethod(1)),
                        TuplesKt.to("getOrientation",new AbilityMethod(2)),
                        TuplesKt.to("getInfo",new AbilityMethod(2)),
                        TuplesKt.to("getStatusBarHeight",new AbilityMethod(2)),
                        TuplesKt.to("getBrightness",new AbilityMethod(2)),
                        TuplesKt.to("requestBrightness",new AbilityMethod(2)),
                        TuplesKt.to("setBrightness",new AbilityMethod(1)),
                        TuplesKt.to("setCaptureEnabledForAndroid",new AbilityMethod(1)),
                        TuplesKt.to("setCaptureEnabled",new AbilityMethod(1)),
                        TuplesKt.to("setOrientation",new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ScreenAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("screen", desc);

        // Six methods, all using 2; see MEMKVStorage above for how the two method sets differ.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.storage.SessionKVStorageAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("setItem", new AbilityMethod(2)),
                        TuplesKt.to("getItem", new AbilityMethod(2)),
                        TuplesKt.to("removeItem", new AbilityMethod(2)),
                        TuplesKt.to("getAllKeys", new AbilityMethod(2)),
                        TuplesKt.to("clear", new AbilityMethod(2)),
                        TuplesKt.to("getCurrentInfo", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.SessionKVStorageAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("SessionKVStorage", desc);

        // The key and wrapper keep the spelling "Pannel", and lookups must use exactly that
        // spelling.
        config = new AbilityConfig(
                "com.alibaba.ability.impl.share.SharePannelAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("open", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.SharePannelAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("SharePannel", desc);

        // All seven methods use 2; the key is lowercase "system".
        config = new AbilityConfig(
                "com.alibaba.ability.impl.system.SystemAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("checkAppInstallStatus", new AbilityMethod(2)),
                        TuplesKt.to("openAppSettings", new AbilityMethod(2)),
                        TuplesKt.to("openNotificationSettings", new AbilityMethod(2)),
                        TuplesKt.to("checkLocation", new AbilityMethod(2)),
                        TuplesKt.to("openLocationSettings", new AbilityMethod(2)),
                        TuplesKt.to("isNFCReadingSupported", new AbilityMethod(2)),
                        TuplesKt.to("isVoiceOverOn", new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.SystemAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("system", desc);

        // The two icon-listener methods use 2, and the three popup, guide and button methods use
        // 1.
        config = new AbilityConfig(
                "com.taobao.themis.ability_taobao.tiny_app.TMSTinyAppAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("addUserActiveAddIconListener", new AbilityMethod(2)),
                        TuplesKt.to("removeUserActiveAddIconListener", new AbilityMethod(2)),
                        TuplesKt.to("showActiveReplacePopup", new AbilityMethod(1)),
                        TuplesKt.to("showICONChangeGuide", new AbilityMethod(1)),
                        TuplesKt.to("checkAddIconButton", new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.TinyAppAbilityWrapper"
        );
        // The last of the six set-carrying descriptors.
        desc = new AbilityDescriptor(config,
                SetsKt.setOf(new String[]{"weex", "windvane", "canvas"}));
        info.put("tinyApp", desc);

        // The key is lowercase "toast", while the wrapper is ToastAbilityWrapper.
        config = new AbilityConfig(
                "com.taobao.android.abilitykit.ability.ToastAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("show",new AbilityMethod(1))
                ),
                "com.taobao.android.abilityidl.ability.ToastAbilityWrapper"
        );
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("toast", desc);

        // All three methods use 2.
        config = new AbilityConfig(
                "com.taobao.desktop.widget.jsbridge.WidgetServiceNextAbility",
                3,
                MapsKt.mapOf(
                        TuplesKt.to("isSupported",new AbilityMethod(2)),
                        TuplesKt.to("isInstalled",new AbilityMethod(2)),
                        TuplesKt.to("addWidget",new AbilityMethod(2))
                ),
                "com.taobao.android.abilityidl.ability.WidgetServiceAbilityWrapper"
        );
        // The final four-argument descriptor; after this put the map holds 26 distinct keys.
        desc = new AbilityDescriptor(config, null, 2, null);
        info.put("WidgetService", desc);

        // Returns the mutable LinkedHashMap itself through the generic Map return type.
        return info;
    }
}
