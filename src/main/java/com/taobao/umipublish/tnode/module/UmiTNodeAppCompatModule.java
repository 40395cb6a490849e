/*
 * Lets TNode pages control the host activity's support action bar and a loading indicator. Each
 * public action resolves its target from the engine's Context through one of two private lookups.
 * When the lookup yields nothing, the action returns without any callback. The loading actions
 * work only when the hosting activity implements the nested LoadingUI interface.
 */
package com.taobao.umipublish.tnode.module;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;

/**
 * TNode AppCompatModule
 */
@Keep
public class UmiTNodeAppCompatModule implements TNodeActionService.IActionServiceNativeModule {

    @Keep
    public static void hideActionBar(TNodeActionService.TNodeModuleActionContext context) {
        // The lookup also needs non-null args, so a plain hide call without args does nothing.
        ActionBar actionBar = getActionBarByContext(context);
        if (actionBar == null) {
            return;
        }
        actionBar.hide();
    }

    @Keep
    public static void showActionBar(TNodeActionService.TNodeModuleActionContext context) {
        ActionBar actionBar = getActionBarByContext(context);
        if (actionBar == null) {
            return;
        }
        actionBar.show();
    }

    @Keep
    public static void setTitle(TNodeActionService.TNodeModuleActionContext context) {
        ActionBar actionBar = getActionBarByContext(context);
        if (actionBar == null) {
            return;
        }
        String pageTitle = ((JSONObject) context.args).getString("pageTitle");
        // Enabling home-as-up shows the back arrow whenever a title is set.
        actionBar.setDisplayHomeAsUpEnabled(true);
        Spannable spannableTitle = new SpannableString(pageTitle);
        // The span covers the whole title (0 to length), so every character is drawn in #444444.
        spannableTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, spannableTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(spannableTitle);
    }

    @Keep
    public static void hideLoading(TNodeActionService.TNodeModuleActionContext context) {
        LoadingUI loadingUI = getLoadingUIByContext(context);
        if (loadingUI == null) {
            return;
        }
        loadingUI.hideLoading();
    }

    @Keep
    public static void showLoading(TNodeActionService.TNodeModuleActionContext context) {
        LoadingUI loadingUI = getLoadingUIByContext(context);
        if (loadingUI == null) {
            return;
        }
        JSONObject args = (JSONObject) context.args;
        // getBooleanValue gives false when "blocking" is absent, so loading is non-blocking by
        // default.
        loadingUI.showLoading(args.getString("message"), args.getBooleanValue("blocking"));
    }

    private static ActionBar getActionBarByContext(TNodeActionService.TNodeModuleActionContext context) {
        if (context != null && context.engine != null && context.args != null) {
            Context ctx = context.engine.getContext();
            // Only an AppCompatActivity has a support action bar, and getSupportActionBar itself
            // may still return null, which every caller checks.
            if (!(ctx instanceof AppCompatActivity)) {
                return null;
            }
            AppCompatActivity activity = (AppCompatActivity) ctx;
            return activity.getSupportActionBar();
        }
        return null;
    }

    private static LoadingUI getLoadingUIByContext(TNodeActionService.TNodeModuleActionContext context) {
        if (context != null && context.engine != null && context.args != null) {
            Context ctx = context.engine.getContext();
            // The host activity itself must implement LoadingUI; there is no other source for it.
            if (!(ctx instanceof LoadingUI)) {
                return null;
            }
            return (LoadingUI) ctx;
        }
        return null;
    }


    /**
     * Implemented by the host activity; forceBlock carries the "blocking" flag from showLoading.
     */
    public interface LoadingUI {

        void showLoading(String msg, boolean forceBlock);

        void hideLoading();
    }
}
