/*
 * Declares the contract a media-platform plugin offers its host: calls that open, close or start
 * it or attach it to and detach it from a BaseContainer2, a long set of boolean state queries, and
 * string getters for identity and metadata. Many queries come both in a plain form and in a form
 * taking a string parameter map.
 */
package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;

import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

public interface MediaPlatformPlugin {

    boolean openWithParams(Context context, Map<String, String> params);

    /**
     * This variant also takes a Weex JSCallback, letting an implementation answer the JavaScript
     * caller later.
     */
    boolean openWithCallback(Context context, Map<String, String> params, JSCallback callback);

    boolean closeWithParams(Context context, Map<String, String> params);

    /**
     * Container calls pair up: each attach form has a detach form with the same arguments.
     */
    boolean attachContainer(BaseContainer2 container);

    boolean attachContainerWithParams(BaseContainer2 container, Map<String, String> params);

    boolean detachContainer(BaseContainer2 container);

    boolean detachContainerWithParams(BaseContainer2 container, Map<String, String> params);

    /**
     * The three start entry points differ only in what they receive: a Context with params, params
     * alone, or a container.
     */
    boolean startWithParams(Context context, Map<String, String> params);

    boolean startParams(Map<String, String> params);

    boolean startContainer(BaseContainer2 container);

    boolean isEnabled();

    boolean isEnabledWith(Map<String, String> params);

    /**
     * This and isActiveIn ask about one given container rather than the plugin in general.
     */
    boolean isVisibleIn(BaseContainer2 container);

    boolean isActive();

    boolean isActiveWith(Map<String, String> params);

    boolean isActiveIn(BaseContainer2 container);

    boolean isReady();

    boolean isReadyWith(Map<String, String> params);

    boolean isSupported();

    boolean isSupportedWith(Map<String, String> params);

    boolean isLoaded();

    boolean isLoadedWith(Map<String, String> params);

    boolean isUrlMatch(Map<String, String> params);

    boolean isPaused();

    boolean isPausedWith(Map<String, String> params);

    boolean isRunning();

    boolean isRunningWith(Map<String, String> params);

    boolean isFinished();

    boolean isRequired();

    boolean isRequiredWith(Map<String, String> params);

    boolean isHidden();

    boolean isHiddenWith(Map<String, String> params);

    boolean isDisabled();

    boolean isDisabledWith(Map<String, String> params);

    boolean isCancelled();

    boolean isCancelledWith(Map<String, String> params);

    /**
     * Identity getters come in two shapes: ones without arguments and ones ending in For that take
     * a Context, such as getPluginId and getPluginIdFor.
     */
    String getPluginName();

    String getPluginDescription(Context context);

    String getPluginIdFor(Context context);

    String getPluginId();

    String getPluginTypeFor(Context context);

    String getPluginType();

    String getPluginUrl();

    String getPluginState();

    /**
     * The only string getter that takes a params map.
     */
    String getPluginResult(Map<String, String> params);

    String getPluginNameFor(Context context);

    String getPluginExtra();

    /**
     * These two sit beside getPluginState and getPluginExtra and take a params map.
     */
    boolean isStateWith(Map<String, String> params);

    boolean isExtraWith(Map<String, String> params);

    /**
     * This and removeParams change the plugin's parameters and return a boolean.
     */
    boolean applyParams(Map<String, String> params);

    boolean removeParams(Map<String, String> params);

}
