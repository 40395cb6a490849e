/*
 * Shows a Weex page, whose URL comes from the fragment arguments, as a full-screen transparent
 * dialog over the current activity. onViewCreated reads the arguments, can hide the host action
 * bar, creates the Weex instance, registers the OnionUtils module and starts rendering. The
 * rendered root view arrives later through the IWXRenderListener onViewCreated overload and is
 * added to the container. The back key, the back button and dismissal are relayed to every
 * registered OnFloatWeexCallback; dismissal also shows the action bar again, and onDestroyView
 * destroys the Weex instance.
 */
package com.taobao.umipublish.biz.weex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.taobao.umipublish.R;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FloatWeexFragment extends DialogFragment implements IWXRenderListener{

    /**
     * Registered through addFloatWeexCallback; a back-button click fires onBack and then
     * onDismiss, because the click handler notifies before dismissing.
     */
    public interface OnFloatWeexCallback {
        void onDismiss();

        /**
         * 用户点击了返回
         */
        void onBack();
    }

    /**
     * Argument keys read in onViewCreated: rendering needs wxUrl, and both boolean flags default
     * to true.
     */
    public static final String KEY_WX_URL = "wxUrl";
    public static final String KEY_BACK_BTN_VISIBLE = "wxBackBtnVisible";
    public static final String KEY_BAR_HIDE = "hideBar";

    public static final String TAG = "FloatWeexFragment";
    public static final String WX_ONION_MODULE_NAME = "OnionUtils";
    private String mWxUrl;
    private boolean mNeedHideBar;
    private WXSDKInstance mWxsdkInstance;
    /**
     * Duplicates are allowed, and a callback added twice is notified twice.
     */
    private ArrayList<OnFloatWeexCallback> mFloatWeexCallback = new ArrayList<>(8);
    private FrameLayout mFlWeexContainer;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            //整个dialog占满屏幕
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // 沉浸式代码,允许当前页面布局延伸到状态栏(透明状态栏)中
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This listener replaces the one DialogFragment sets on its dialog, so the
                    // fragment's own onDismiss is forwarded first.
                    FloatWeexFragment.this.onDismiss(dialog);
                    if (mNeedHideBar) {
                        showActionBar();
                    }
                    if (mFloatWeexCallback != null) {
                        for (OnFloatWeexCallback f : mFloatWeexCallback) {
                            f.onDismiss();
                        }
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                    // Only ACTION_DOWN notifies, so one press gives one onBack; returning false
                    // still lets the dialog handle back and close itself.
                    if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (mFloatWeexCallback != null) {
                            for (OnFloatWeexCallback f : mFloatWeexCallback) {
                                f.onBack();
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_umi_float_weex_fragment_main, null);
    }

    /**
     * The host must be an AppCompatActivity, because the cast is unchecked.
     */
    private void hideActionBar() {
        Activity activity = getActivity();
        if (activity != null) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
    }

    private void showActionBar() {
        Activity activity = getActivity();
        if (activity != null) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        Context context = getContext();
        // Arguments must be set. The hide flag, true by default, also decides whether dismissal
        // shows the bar again.
        mNeedHideBar = bundle.getBoolean(KEY_BAR_HIDE, true);
        if (mNeedHideBar) {
            hideActionBar();
        }

        // The Weex instance is created once per fragment object, and the module is registered
        // together with it.
        if (mWxsdkInstance == null && context != null) {
            mWxsdkInstance = new WXSDKInstance(context);

            // 给wxsdk设置注册Module
            try {
                WXSDKEngine.registerModule(WX_ONION_MODULE_NAME, OnionWeexModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
        }

        mWxUrl = bundle.getString(KEY_WX_URL);
        boolean backBtnVisible = bundle.getBoolean(KEY_BACK_BTN_VISIBLE, true);
        Map<String, Object> options = new HashMap<>();
        String jsonInitData = "";
        // The listener is registered before rendering starts so the root-view callback is not
        // missed.
        mWxsdkInstance.registerRenderListener(this);
        // With no URL nothing renders and the container stays empty; the URL serves as both page
        // name and bundle URL.
        if (!TextUtils.isEmpty(mWxUrl)) {
            mWxsdkInstance.renderByUrl(mWxUrl, mWxUrl, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
        }

        // The render listener adds into this container and skips the add while the field is still
        // null.
        mFlWeexContainer = view.findViewById(R.id.weex_container);
        View backView = view.findViewById(R.id.btn_back);
        backView.setVisibility(backBtnVisible ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFloatWeexCallback != null) {
                    for (OnFloatWeexCallback f : mFloatWeexCallback) {
                        f.onBack();
                    }
                }
                // Dismissing after the callbacks means the dismiss listener then fires onDismiss
                // to the same callbacks.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mFlWeexContainer != null) {
            mFlWeexContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        UmiLog.d(TAG, "weex render success");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        UmiLog.d(TAG, "weex refresh success");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        UmiLog.e("float_weex", "weex throw exception: " + " error_code=" + ObjectUtil.defaultIfNull(errCode, "")
                + "    error_msg=" + ObjectUtil.defaultIfNull(msg, "")
                + "   url=" + ObjectUtil.defaultIfNull(mWxUrl, ""));
    }

    public void addFloatWeexCallback(OnFloatWeexCallback callback) {
        mFloatWeexCallback.add(callback);
    }

    public void removeFloatWeexCallback(OnFloatWeexCallback callback) {
        // remove drops only the first occurrence of a callback registered more than once.
        if (mFloatWeexCallback.contains(callback)) {
            mFloatWeexCallback.remove(callback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWxsdkInstance != null) {
            mWxsdkInstance.destroy();
        }
    }
}
