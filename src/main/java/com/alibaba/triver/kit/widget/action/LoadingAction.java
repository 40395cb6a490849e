/*
 * Drives a full-screen loading view showing the app logo, app name and a progress indicator. Logo
 * URL and title may be set before or after getView: setters store values in fields and update
 * views only once they exist, and getView applies stored values when it inflates. Logos load
 * through the image proxy from RVProxy. A BitmapDrawable, loaded or passed to setLogo, is shown
 * and, with an Activity context on Lollipop or later, also becomes the recent-tasks icon labelled
 * with the stored app name.
 */
package com.alibaba.triver.kit.widget.action;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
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

public class LoadingAction extends Action3 implements LogoAction, ProgressAction, ActionKey {

    private TUrlImageView logoView;

    private TextView nameView;

    private View progressView;

    private View loadingView;

    private String logoUrl;

    private String appName;

    @Override
    public View getView(Context context) {
        if (loadingView == null) {
            loadingView = View.inflate(context, R.layout.triver_pub_loading_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(params);
            progressView = loadingView.findViewById(R.id.progressView);
            logoView = loadingView.findViewById(R.id.appLogo);
            // Because the view is built only once, RoundFeature is added to the logo a single
            // time.
            logoView.addFeature(new RoundFeature());
            nameView = loadingView.findViewById(R.id.appName);
            // Applies a logo URL stored before the view existed.
            if(!TextUtils.isEmpty(logoUrl)){
                loadLogo(logoView,logoUrl);
            }
            // A title set before getView was kept in appName and is shown here.
            if(!TextUtils.isEmpty(appName)){
                nameView.setText(appName);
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
    public void setLogoUrl(String logoUrl) {
        //Ignore duplicate setting of the same logo url
        if(!TextUtils.equals(logoUrl,this.logoUrl)){
            // Before getView the URL is only stored and loaded later; for example setLogoUrl("a"),
            // then getView loads "a", and a second setLogoUrl("a") does nothing.
            if(logoView != null){
                loadLogo(logoView,logoUrl);
            }
            // Storing after starting the load is harmless because loadLogo receives the URL as an
            // argument.
            this.logoUrl = logoUrl;
        }
    }

    @Override
    public void setLogo(Drawable drawable) {
        if(logoView == null){
            return;
        }
        // Any drawable is displayed; only the recent-tasks update needs a bitmap.
        logoView.setImageDrawable(drawable);
        // The task description is only set for a BitmapDrawable shown in an Activity.
        if (drawable instanceof BitmapDrawable && logoView.getContext() instanceof Activity &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The label is read from appName now, so a later title change does not reach the task
            // description until the next logo update.
            ActivityManager.TaskDescription description =
                new ActivityManager.TaskDescription(appName, ((BitmapDrawable)drawable).getBitmap());
            ((Activity)logoView.getContext()).setTaskDescription(description);
        }
    }

    @Override
    public void setLogoVisibility(int visibility) {
        if(logoView != null){
            logoView.setVisibility(visibility);
        }
    }

    private void loadLogo(final ImageView imageView, String url){
        // Results that are not a BitmapDrawable, including null, leave the current logo unchanged.
        RVProxy.get(IImageProxy.class).loadImage(url, null, new IImageProxy.ImageListener() {
            @Override
            public void onImageLoaded (Drawable d) {
                if(d instanceof BitmapDrawable){
                    logoView.setImageDrawable(d);
                    //Show the logo in the recent tasks entry
                    if (logoView.getContext() instanceof Activity &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager.TaskDescription description =
                                new ActivityManager.TaskDescription(appName, ((BitmapDrawable)d).getBitmap());
                        ((Activity)imageView.getContext()).setTaskDescription(description);
                    }
                }

            }
        });
    }


    @Override
    public void setTitle(String name) {
        // appName is kept even before getView so both getView and later task descriptions use it.
        appName = name;
        if(nameView != null){
            nameView.setText(appName);
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        if(nameView != null){
            nameView.setVisibility(visibility);
        }
    }

    @Override
    public void showProgress() {
        if(progressView != null){
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if(progressView != null){
            progressView.setVisibility(View.GONE);
        }
    }
}
