/*
 * Builds and shows a non-cancelable authorization dialog for one subscription domain. The dialog
 * shows the app logo and name, the domain, a title, a toggle row for each resource item and an
 * optional keep-selection toggle. Callers set the domain item and listeners before calling
 * showDialog. The toggles write "accept"/"reject" statuses and the keepSelection flag straight
 * into that model, so the caller can read the choices from the same object when a listener fires.
 * The grant button is disabled while no resource item is accepted, and either button dismisses the
 * dialog before forwarding the click.
 */
package com.alibaba.triver.ebiz.api;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.api.ebiz.R;
import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.alibaba.triver.kit.api.proxy.IAuthUIProxy;
import com.alibaba.triver.kit.api.proxy.IDarkModeProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

class SubscribeAuthDialog {

    private Context context;
    /**
     * This model is changed in place by the toggles, and showDialog resets every resource item's
     * status to "accept".
     */
    private SubscribeDomainItemModel domainItem;
    /**
     * Both listeners are optional; a null listener means the click only dismisses the dialog.
     */
    private View.OnClickListener closeListener;
    private View.OnClickListener confirmListener;

    SubscribeAuthDialog(Context context) {
        this.context = context;
    }

    void setDomainItem(SubscribeDomainItemModel domainItem) {
        this.domainItem = domainItem;
    }

    void setOnCloseClickListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    void setOnConfirmClickListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * setDomainItem must be called first; nothing is shown without it.
     */
    void showDialog() {
        if (domainItem == null) {
            if (closeListener != null) {
                // With no domain item, the close listener runs with a null view, so it must not
                // rely on its argument.
                closeListener.onClick(null);
            }
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.triver_wopc_dialog).create();
        View contextView = View.inflate(context, R.layout.triver_dialog_subscribe_auth, null);

        contextView.findViewById(R.id.open_auth_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss only when showing, then report the cancel to the caller.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        final View grantBtn = contextView.findViewById(R.id.open_auth_btn_grant);
        grantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        // The proxy is fetched again for the call, and enableAutoDark runs only when the proxy
        // exists and reports dark mode on.
        boolean darkModeEnable = RVProxy.get(IDarkModeProxy.class) != null && RVProxy.get(IDarkModeProxy.class).isDarkModeEnable(context);
        if (darkModeEnable) {
            RVProxy.get(IDarkModeProxy.class).enableAutoDark(dialog);
        }

        // The default drawable is loaded even when a custom one replaces it, so grantBg always
        // holds a drawable to restore.
        Drawable defaultGrantBg = context.getResources().getDrawable(R.drawable.triver_auth_grant_bg);
        final Drawable grantBg;
        {
            // a custom grant background, if provided, is also restored when the button is re-enabled
            IAuthUIProxy authUIProxy = RVProxy.get(IAuthUIProxy.class);
            Drawable customGrantBg;
            // If the proxy or its drawable is null, the button keeps its layout background and
            // grantBg becomes the default.
            if (authUIProxy != null && (customGrantBg = authUIProxy.getAuthGrantBgDrawable(context)) != null) {
                grantBtn.setBackgroundDrawable(customGrantBg);
                grantBg = customGrantBg;
            } else {
                grantBg = defaultGrantBg;
            }
        }

        TUrlImageView appIconImg = (TUrlImageView) contextView.findViewById(R.id.open_auth_app_icon);
        RoundFeature roundFeature = new RoundFeature();
        appIconImg.addFeature(roundFeature);
        appIconImg.setImageUrl(domainItem.getAppLogo());

        final ViewGroup descLayout = (ViewGroup) contextView.findViewById(R.id.open_auth_desc_layout);

        ((TextView) contextView.findViewById(R.id.open_auth_grant_title)).setText(context.getResources().getString(R.string.triver_extension_allow_app_do, domainItem.getAppName()));
        ((TextView) contextView.findViewById(R.id.open_auth_text)).setText(domainItem.getDomainName());
        ((TextView) contextView.findViewById(R.id.open_auth_title)).setText(domainItem.getAuthTitle());

        if (domainItem.getResourceItems() != null) {
            for (final SubscribeResouceItemModel resourceItem : domainItem.getResourceItems()) {
                final ViewGroup layout = (ViewGroup) View.inflate(context, R.layout.triver_subscribe_authorize_item, null);
                ((TextView) layout.findViewById(R.id.triver_scope_name)).setText(resourceItem.getDesc());

                final ImageView switchView = (ImageView) layout.findViewById(R.id.triver_switch_view);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comparison ignores case, and any other status (including null)
                        // counts as off, so a click on it turns it to accept.
                        if ("accept".equalsIgnoreCase(resourceItem.getStatus())) {
                            switchView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                            resourceItem.setStatus("reject");
                            // After a rejection, any other accepted item keeps the button as it
                            // is. For example, with two items, rejecting one returns here;
                            // rejecting the second finds none accepted and disables the button.
                            for (SubscribeResouceItemModel item : domainItem.getResourceItems()) {
                                if ("accept".equalsIgnoreCase(item.getStatus())) {
                                    return;
                                }
                            }
                            grantBtn.setBackgroundResource(R.drawable.triver_auth_grant_bg_disable);
                            grantBtn.setEnabled(false);
                        } else {
                            switchView.setImageResource(R.drawable.triver_subscribe_auth_check);
                            resourceItem.setStatus("accept");
                            // One accepted item is enough to restore the grant background and
                            // enable the button.
                            grantBtn.setBackgroundDrawable(grantBg);
                            grantBtn.setEnabled(true);
                        }
                    }
                });

                // Each row starts checked and the model's status is overwritten with "accept",
                // whatever it held before.
                switchView.setImageResource(R.drawable.triver_subscribe_auth_check);
                resourceItem.setStatus("accept");

                // Resource rows are a fixed 143 dp wide, converted to pixels by
                // CommonUtils.dip2px.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(CommonUtils.dip2px(143), ViewGroup.LayoutParams.WRAP_CONTENT);
                descLayout.addView(layout, lp);
            }
        }

        ViewGroup keepLayout = (ViewGroup) contextView.findViewById(R.id.open_auth_keep);
        if (domainItem.isShowKeepSelection()) {
            final ViewGroup layout = (ViewGroup) View.inflate(context, R.layout.triver_subscribe_authorize_item, null);
            ((TextView) layout.findViewById(R.id.triver_scope_name)).setText(R.string.triver_subscribe_keep);

            final ImageView keepSwitchView = (ImageView) layout.findViewById(R.id.triver_switch_view);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips domainItem's keepSelection and its icon together, so the
                    // model holds what the switch shows.
                    if (domainItem.isKeepSelection()) {
                        keepSwitchView.setImageResource(R.drawable.triver_subscribe_auth_uncheck);
                        domainItem.setKeepSelection(false);
                    } else {
                        keepSwitchView.setImageResource(R.drawable.triver_subscribe_auth_check);
                        domainItem.setKeepSelection(true);
                    }
                }
            });

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            keepLayout.addView(layout, lp);
        } else {
            // When the keep option is not offered, its container is collapsed to zero height
            // instead of being removed.
            keepLayout.getLayoutParams().height = 0;
        }

        // Back presses and outside taps don't close the dialog, so it ends only through the cancel
        // or grant button.
        dialog.setCancelable(false);
        dialog.show();

        if (dialog.getWindow() != null) {
            // The content is set after show() because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.getWindow().setContentView(contextView);
        }

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getMetrics fills density, so the fixed sizes below scale by screen density.
            wm.getDefaultDisplay().getMetrics(metric);
        }
        Window window = dialog.getWindow();
        // The window is 291 by 450 dp; for example, a density of 3.0 gives 873 by 1350 pixels.
        window.setLayout((int) (291 * metric.density), (int) (450 * metric.density));
    }

}
