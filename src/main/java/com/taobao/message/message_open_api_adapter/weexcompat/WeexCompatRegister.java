/*
 * Registers a fixed set of Weex modules with WXSDKEngine, each under the string name that Weex
 * pages pass when requiring a module. Every registration sits in its own try/catch on Throwable,
 * so a failure such as a class that cannot load is logged under TAG and the remaining
 * registrations still run. The final step probes for a class by name with reflection and registers
 * a fallback module as "msgExtend" only when that probe fails. The class keeps no state; all work
 * happens in the static register method.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractChatModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractContextModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.CompatWXInteractHeaderModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractBaseModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractChatModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractCommonModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractFixModule;
import com.taobao.message.message_open_api_adapter.weexcompat.interact.WXInteractHeaderModule;
import com.taobao.weex.WXSDKEngine;

public class WeexCompatRegister {
    private static final String TAG = "WeexCompatRegister";




    /**
     * Registrations are independent of one another, so reordering them changes only the order of
     * any logged failures. The name strings are the keys pages look modules up by, so renaming one
     * breaks every page that requires the old name.
     */
    public static void register(){
        try {
            WXSDKEngine.registerModule("msgKV", WeexMsgKVModule.class);
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }


        try {
            WXSDKEngine.registerModule("msgExtendProfile", MsgWeexProfileModule.class);
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try{
            WXSDKEngine.registerModule("msg-permission-request", WeexPermissionRequestModule.class);
        }catch (Throwable throwable){
            MessageLog.e(TAG,throwable.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-pinyin", WeexPinyinModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }


        try {
            WXSDKEngine.registerModule("MPMUtilityKitModule", WeexUtilityKitModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }


        try {
            WXSDKEngine.registerModule("mpm-interact-base", WXInteractBaseModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }


        try{
            WXSDKEngine.registerModule("mpm-interact-chatLayer", WXInteractChatModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-common", WXInteractCommonModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-fixLayer", WXInteractFixModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("mpm-interact-navibar", WXInteractHeaderModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }


        // These Compat classes take their own msg-chat-* and msg-dynamic-panel names, separate
        // from the mpm-interact-* names above, so both name families resolve to distinct classes.
        try {
            WXSDKEngine.registerModule("msg-chat-interact", CompatWXInteractChatModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-chat-navigation", CompatWXInteractHeaderModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }


        try {
            WXSDKEngine.registerModule("msg-dynamic-panel", CompatWXInteractContextModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-global-event", WeexMsgGlobalEventModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        try {
            WXSDKEngine.registerModule("msg-category", WeexMsgCategoryModule.class);
        }catch (Throwable e){
            MessageLog.e(TAG,e.toString());
        }

        // Stays null when Class.forName throws, whether the class is absent or fails to link or
        // initialize; that null is the only signal the check below reads.
        Class clazz = null;

        try{
            clazz = Class.forName("com.taobao.message.weex.MsgWeexBaseModule");
        }catch (Throwable throwable){
            MessageLog.e(TAG, throwable.toString());
        }

        // Only register the SDK fallback when the full base module is not on the classpath
        if(null == clazz){

            try {
                // With the probe failing, "msgExtend" is served by SdkMsgWeexBaseModule; when the
                // probe succeeds, this method registers nothing under that name.
                WXSDKEngine.registerModule("msgExtend", SdkMsgWeexBaseModule.class);
            }catch (Throwable e){
                MessageLog.e(TAG,e.toString());
            }

        }

    }




}
