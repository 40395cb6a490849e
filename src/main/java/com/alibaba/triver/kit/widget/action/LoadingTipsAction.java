/*
 * Drives a full-screen loading view like LoadingAction's, but starts with a placeholder icon and a
 * default name string and adds a tips text. Title and logo URL are stored in fields and applied to
 * the views once getView inflates them. Setters called afterwards update the views directly. A
 * non-empty title also switches the name and tips text to the color #666666. Logo loading and
 * setLogo show a BitmapDrawable and, for an Activity context on Lollipop or later, set it with the
 * app name as the recent-tasks entry.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.action.ActionKey;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

public class LoadingTipsAction extends Action3 implements LogoAction, ProgressAction, ActionKey {

    private TUrlImageView logoView;

    private TextView nameView;

    private View progressView;

    private View loadingView;

    private String appName;

    private String logoUrl;

    private TextView tipsView;

    @Override
    public View getView(Context context) {
        if (loadingView == null) {
            loadingView = View.inflate(context, R.layout.triver_pub_loading_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(params);
            progressView = loadingView.findViewById(R.id.progressView);
            tipsView = loadingView.findViewById(R.id.tips);
            logoView = loadingView.findViewById(R.id.appLogo);
            // Placeholder shown until a stored or later logo URL loads or setLogo replaces it.
            logoView.setImageResource(R.drawable.triver_tools_loading_default_icon);
            logoView.addFeature(new RoundFeature());
            nameView = loadingView.findViewById(R.id.appName);
            // The default name stays when no title was set; a non-empty stored appName replaces it
            // and recolors both texts.
            nameView.setText(R.string.triver_shopping_mini_app);
            if (!TextUtils.isEmpty(appName)) {
                nameView.setText(appName);
                nameView.setTextColor(Color.parseColor("#666666"));
                tipsView.setTextColor(Color.parseColor("#666666"));
            }

            if (!TextUtils.isEmpty(logoUrl)) {
                loadLogo(logoView, logoUrl);
            }
            //Prevent click events emit to pages under loading view
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        return loadingView;
    }

    @Override
    public void setTitle(String name) {
        appName = name;
        // An empty or null title is stored but leaves the shown text and colors as they are, so
        // the default name or an earlier title stays visible; tipsView is looked up in the same
        // getView call that sets nameView.
        if (nameView != null && !TextUtils.isEmpty(name)) {
            nameView.setText(appName);
            nameView.setTextColor(Color.parseColor("#666666"));
            tipsView.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        if (nameView != null) {
            nameView.setVisibility(visibility);
        }
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        // Before getView the URL is only stored; getView loads it later.
        if (!TextUtils.equals(logoUrl, this.logoUrl)) {
            if (logoView != null) {
                loadLogo(logoView, logoUrl);
            }
            // Keeping the URL lets getView load it later; equal values, including two nulls, are
            // skipped by TextUtils.equals.
            this.logoUrl = logoUrl;
        }
    }

    @Override
    public void setLogo(Drawable drawable) {
        if (logoView == null) {
            return;
        }
        // Any drawable replaces the placeholder; only the task description requires a bitmap.
        logoView.setImageDrawable(drawable);
        // The task description is set only when the drawable is a BitmapDrawable and the view
        // context an Activity.
        if (drawable instanceof BitmapDrawable && logoView.getContext() instanceof Activity
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The label uses appName as stored right now.
            ActivityManager.TaskDescription description =
                new ActivityManager.TaskDescription(appName, ((BitmapDrawable)drawable).getBitmap());
            ((Activity)logoView.getContext()).setTaskDescription(description);
        }
    }

    private void loadLogo(final ImageView imageView, String url) {
        // Only a BitmapDrawable result is shown; other results, including null, keep the current
        // icon.
        RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
            @Override
            public void onImageLoaded(Drawable d) {
                if (d instanceof BitmapDrawable) {
                    logoView.setImageDrawable(d);
                    //Show the logo in the recent tasks entry
                    if (logoView.getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager.TaskDescription description =
                            new ActivityManager.TaskDescription(appName, ((BitmapDrawable)d).getBitmap());
                        ((Activity)imageView.getContext()).setTaskDescription(description);
                    }

                }
            }
        });
    }

    @Override
    public void setLogoVisibility(int visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility);
        }
    }
}
