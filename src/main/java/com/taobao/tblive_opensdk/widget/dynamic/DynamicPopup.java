/*
 * Shows a centred popup with an optional title, description, buttons, a prompt checkbox and an
 * embedded content container. bindData first accepts a DynamicData and works out the container's
 * pixel size from ratio, dp or width-relative values. It then fills in the texts and calls
 * renderContent, which creates or reuses an H5, Weex or other container through ContainerManager.
 * Closing the popup in any way (close icon, buttons, a render error or the container's removal)
 * goes through dismiss. dismiss unregisters the container and removes the popup from
 * DynamicPopupManager. show and the positive button send exposure and click tracking built from
 * the bound data's track parameters.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.gardelix.framework.data.ValueParser;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.RemoveListener;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.DefaultWVAlipay;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.util.ColorUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.dynamic.base.PopupDialog;
import com.taobao.tblive_opensdk.widget.dynamic.data.DynamicData;
import com.taobao.pelrerix_opensdk.live.weex.WeexContainerBridge;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * @description : 弹窗信息
 */
public class DynamicPopup extends PopupDialog {

    private final String logTag = "DynamicPop";

    // 外层view
    private LinearLayout rootLayout;

    // 弹窗标题
    private TextView titleView;

    // 弹窗描述
    private TextView descView;

    private int bgResId;

    // 包裹的容器
    private FrameLayout containerFrame;

    // 面板容器
    private BaseContainer2 webContainer;

    private DynamicData dynamicData;

    //容器宽度
    private int containerWidth = -1;

    //容器高度
    private int containerHeight = -1;

    // 正向按钮
    private TextView positiveButton;

    // 负向按钮
    private TextView negativeButton;

    // 容器管理器
    private ContainerManager containerManager;


    private View promptView;
    private CheckBox promptCheck;



    public DynamicPopup(Context context) {
        super(context);
    }


    @Override
    public View createView() {
        // createView must run before bindData and the setters, because they all use the views
        // looked up here.
        rootLayout = (LinearLayout) LayoutInflater.from(context)
            .inflate(R.layout.tb_anchor_base_dynamic_popup,null);

        titleView = (TextView) rootLayout.findViewById(R.id.tv_title);
        descView = (TextView) rootLayout.findViewById(R.id.tv_desc);

        positiveButton = (TextView) rootLayout.findViewById(R.id.tv_btn_positive);
        negativeButton = (TextView) rootLayout.findViewById(R.id.tv_btn_negative);

        containerFrame = rootLayout.findViewById(R.id.dynamic_container);

        promptView = rootLayout.findViewById(R.id.prompt_container);
        promptCheck = rootLayout.findViewById(R.id.prompt_check);

        rootLayout.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(view));

        // This drawable is recoloured in bindData when a background colour is given.
        bgResId = R.drawable.tb_anchor_base_dynamic_white_bg_center;

        return rootLayout;
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    // 隐藏关闭按钮
    public void hideCloseButton() {
        rootLayout.findViewById(R.id.iv_close).setVisibility(View.GONE);
    }


    @Override
    public void bindData(DynamicData data) {

        // 有图片、描述、样式或标题时才展示
        if (null != data
            && (!TextUtils.isEmpty(data.imageUrl)
            || !TextUtils.isEmpty(data.desc)
            || null != data.styleMap
            || !TextUtils.isEmpty(data.title))) {
            // data and dynamicData are the same object, so the changes below also change the
            // caller's DynamicData. A popup with no image, description, style map or title binds
            // nothing, and dynamicData keeps its earlier value.
            dynamicData = data;

            // 把img也搞到url里边来
            if (dynamicData.styleMap != null && "image".equals(dynamicData.styleMap.get("renderType"))) {
                // 背景色透明
                data.backgroundColor = "#ffffff00";
                // 关闭按钮不显示
                data.closeEnable = false;
                // 默认宽度100%
                data.width = "1";
                // The image render type forces a transparent, full-size container with no close
                // button, placed at y 0.2. The positive action URL is passed on as the container's
                // actionUrl.
                data.height = "1";
                data.styleMap.put("x", "0");
                data.styleMap.put("y", "0.2");
                data.styleMap.put("width", "1");
                data.styleMap.put("height", "1");
                data.styleMap.put("actionUrl", data.positiveActionUrl);
            }

            // x 向左偏移10，最小为0
            if (dynamicData.styleMap != null && dynamicData.styleMap.containsKey("x") && !TextUtils.isEmpty(dynamicData.styleMap.get("x"))) {
               // The x offset must be an integer string. "30" becomes "20", and "0" (as set for
               // images) becomes -10, which is clamped to 0.
               int x = Integer.parseInt(dynamicData.styleMap.get("x")) -10;
               if (x < 0) {
                   x = 0;
               }
                dynamicData.styleMap.put("x", String.valueOf(x));
            }

            //勾选框
            if(dynamicData.promptEnable) {
                promptView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(dynamicData.height) && !TextUtils.isEmpty(dynamicData.width)) {

                ViewGroup.LayoutParams lp;
                // Since |w| − 1.0 < 0.1 holds for any |w| below 1.1, 0.8 becomes 0.8 × screen
                // width, and 1.05 is also treated as a ratio. A value such as 375 is treated as dp
                // and converted with dip2px.
                float width = ValueParser.parseFloat(dynamicData.width);
                if (Math.abs(width) - 1.0 < 0.1) {
                    containerWidth = Math.round(width * AndroidUtils.getScreenWidth(context));
                } else if (width > 1) {
                    containerWidth = DensityUtils.dip2px(context, width);
                }

                float height=0;
                // Numeric heights follow the same ratio or dp rule. Otherwise the part before the
                // first "w" is multiplied by containerWidth. With a width of 1080 px, "0.5w" gives
                // 540, which is then used as pixels without dp conversion.
                if (ValueParser.isNumeric(dynamicData.height)) {
                    height = ValueParser.parseFloat(dynamicData.height);
                    if (height > 1) {
                        height = DensityUtils.dip2px(context, height);
                    }
                } else if (!TextUtils.isEmpty(dynamicData.height)) {
                    String tempHeight = dynamicData.height.toLowerCase();
                    // 兼容下比例传值方式为：w2:1【宽／高】
                    String[] toStringArray = tempHeight.split("w");
                    height = containerWidth*ValueParser.parseFloat(toStringArray[0]);
                }

                if (Math.abs(height) - 1.0 < 0.1) {
                    containerHeight = Math.round(height * AndroidUtils.getScreenHeight(context));
                } else if (height > 1) {
                    containerHeight = (int) height;
                }

                // Only non-portal popups are shrunk. At density 3 with a 2340 px screen, a
                // full-height container of 2340 becomes 2160.
                if (!dynamicData.portal) {
                    // 高度加60dp超出屏幕时减去60dp
                    if (containerHeight+ DensityUtils.dip2px(context,60) > AndroidUtils.getScreenHeight(context)) {
                        containerHeight = containerHeight - DensityUtils.dip2px(context,60);
                    }
                }

                // 更新交互区域
                lp = rootLayout.findViewById(R.id.dynamic_up_parent_container).getLayoutParams();
                lp.width = containerWidth;
                lp.height = containerHeight;
                rootLayout.findViewById(R.id.dynamic_up_parent_container).setLayoutParams(lp);


                // 区域设置给Container
                if (dynamicData.styleMap != null){
                    // The computed pixel size is written into the style map because the container
                    // receives the style map in renderContent.
                    dynamicData.styleMap.put("containerWidth", String.valueOf(containerWidth));
                    dynamicData.styleMap.put("containerHeight", String.valueOf(containerHeight));
                }
            }

            setTitle(data.title);
            setDesc(data.desc);

            if (!data.closeEnable) {
                hideCloseButton();
            }

            //渲染普通文案和H5等
            renderContent();

            // 设置背景色
            GradientDrawable cornerDrawable = null;

            cornerDrawable = (GradientDrawable) context.getResources().getDrawable(bgResId);
            // mutate gives this popup its own drawable state, so recolouring does not change other
            // views that use the same resource. A colour that fails to parse is ignored, and the
            // layout's own background is kept.
            cornerDrawable.mutate();
            try {
                if (!TextUtils.isEmpty(data.backgroundColor)) {
                    cornerDrawable.setColor(Color.parseColor(ColorUtils2.reorderColorChannels(data.backgroundColor)));
                    rootLayout.findViewById(R.id.dynamic_up_parent_container).setBackground(cornerDrawable);
                }
            } catch (Exception e) {

            }

        }

    }

    public void renderContent() {
        // With no style map there is nothing to render, so the container area is hidden. This is
        // reached only after a successful bindData, because dynamicData is read here.
        if (null == dynamicData.styleMap) {
            containerFrame.setVisibility(View.GONE);
            return;
        }
        // 按渲染类型创建或复用容器
        containerManager = ContainerManager.getInstance();
        // The default render type is "external". A Weex container stays hidden until renderSuccess
        // makes the frame visible.
        String renderType = "external";
        if (!TextUtils.isEmpty(dynamicData.styleMap.get("renderType"))) {
            renderType = dynamicData.styleMap.get("renderType");
        }
        if ("weex".equals(renderType)) {
            containerFrame.setVisibility(View.GONE);
        }

        webContainer = containerManager.createOrReuseContainer(renderType, dynamicData.styleMap.get(
            "url"), context, containerFrame, null, dynamicData.styleMap, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webView) {
                // The three WindVane plugins are registered only when ExtendsCompat.isNotAnchor()
                // is true.
                if (ExtendsCompat.isNotAnchor()) {
                    WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(webView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                    WVPluginManager.registerLocalPlugin(webView, "WVAliPay", DefaultWVAlipay.class);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance wxsdkInstance) {
                if (!ExtendsCompat.isNotAnchor()) {
                    return;
                }
                if (null == wxsdkInstance) {
                    return;
                }
                final WeexContainerBridge weexContainerBridge = new WeexContainerBridge(wxsdkInstance);
                // Calls to the "pelrerix" module are forwarded to the bridge using the second
                // argument together with the array and object parameters.
                wxsdkInstance.registerModuleIntercept("pelrerix", new WXSDKInstance.e() {
                    @Override
                    public WXSDKInstance.f a(String arg1,
                                                                    String arg2,
                                                                    JSONArray arrayParams,
                                                                    JSONObject objectParams) {

                        return weexContainerBridge.handleJsCall(arg2, arrayParams, objectParams);
                    }
                });
            }
        });

        // If no container is created, no render, remove or custom-parameter hooks are installed.
        if (webContainer == null) {
            return;
        }
        webContainer.setRenderListener(new BaseContainer2.RenderListener() {
            @Override
            public void renderSuccess(View view) {
                containerFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void renderError(String s) {
                Log.e(logTag, " " + logTag + " render error:" + s);
                // A failed render closes the popup, which also removes the container in dismiss.
                DynamicPopup.this.dismiss();
            }
        });

        String url = dynamicData.styleMap.get("url");
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> customParams = new HashMap<>();
            String urlWithoutQuery = null;
            // Only the part after the last "?" is cut, and only when "?" is not the first
            // character. "page.html?a=1" gives "page.html".
            if (url.lastIndexOf("?") > 0) {
                urlWithoutQuery = url.substring(0, url.lastIndexOf("?"));
            } else {
                urlWithoutQuery = url;
            }

            customParams.put("account_id", Login.getUserId());
            customParams.put("user_id", Login.getUserId());
            customParams.put("pageName", dynamicData.pageName);
            customParams.put("url", url);
            customParams.put("urlWithoutQuery", urlWithoutQuery);
            customParams.put("renderType", renderType);

            webContainer.setCustomParams(customParams);
        }

        // 刷新容器
        webContainer.updateRenderStatus(dynamicData.styleMap.get("url"));



        webContainer.setRemoveListener(new RemoveListener() {
            @Override
            public void onRemove() {
                DynamicPopup.this.dismiss();
            }
        });
    }

    /**
     * 弹窗显示
     */
    @Override
    public void show() {
        super.show();
        trackEvent(2201, "_EXP");
    }


    @Override
    public void dismiss() {
        // dismiss is reached from the close icon, both buttons, renderError and the container's
        // onRemove.
        super.dismiss();
        unregisterContainer();
        DynamicPopupManager.getInstance().removeDialog(this);
    }


    public void unregisterContainer() {
        ContainerManager.getInstance().removeContainer(webContainer);
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams(DisplayMetrics dm) {
        // This reuses the window's current attributes and only centres them. The size comes from
        // the layout set in bindData.
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.gravity = android.view.Gravity.CENTER;
        return params;
    }


    @Override
    public void setPositiveButton(String text, PopupDialog.ButtonClickListener listener) {
        if (null == positiveButton || TextUtils.isEmpty(text)) {
            return;
        }
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(v -> onPositiveClick(listener,v));
    }


    private void onPositiveClick(PopupDialog.ButtonClickListener listener,View v) {
        // The popup is dismissed before the listener runs. Only the positive button sends click
        // tracking, with event 2101.
        dismiss();
        if (null != listener) {
            listener.onBtnClicked(v);
        }
        trackEvent(2101, "_CLK");
    }



    @Override
    public void setNegativeButton(String text, PopupDialog.ButtonClickListener listener) {
        if (null == negativeButton || TextUtils.isEmpty(text)) {
            return;
        }
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(v -> onNegativeClick(listener,v));
    }

    private void onNegativeClick(PopupDialog.ButtonClickListener listener,View v) {
        dismiss();
        if (null != listener) {
            listener.onBtnClicked(v);
        }
    }


    /**
     * 弹窗的埋点
     */
    private void trackEvent(int eventId,String arg) {
        // Custom tracking is sent only when the track parameters contain "pageName". putAll runs
        // last, so track entries override the fixed keys with the same name. The event name is
        // arg1 plus the suffix, for example "_EXP". The default Page_main event is always sent.
        if (dynamicData != null && dynamicData.trackParam != null) {
            if (dynamicData.trackParam.containsKey("pageName")) {
                Map args = new HashMap<>();
                String timestamp = String.valueOf(System.currentTimeMillis());
                args.put("timestamp", timestamp);
                args.put("account_id", Login.getUserId());
                args.put("user_id",Login.getUserId());
                args.put("spm-cnt", dynamicData.trackParam.get("spmCnt"));
                args.putAll(dynamicData.trackParam);
                UTTracker.sendCustomEventWithLive(dynamicData.trackParam.get("pageName"),eventId,dynamicData.trackParam.get("arg1")+ arg,args);
            }
        }
        //默认统计
        UTTracker.sendCustomEventWithLive("Page_main", eventId, "popupWindow"+arg,null);
    }

    public void setTitle(String title) {
        // An empty title hides the title view rather than leaving stale text visible. setDesc
        // below works the same way for the description.
        if (null != titleView && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            return;
        }
        titleView.setVisibility(View.GONE);
    }

    public void setDesc(String desc) {
        if (null != descView && !TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
            return;
        }
        descView.setVisibility(View.GONE);
    }


    @Override
    public String getTraceId(){
        // Returns an empty string until data has been bound.
        if (null != dynamicData){
            return dynamicData.traceId;
        }
        return "";
    }


}
