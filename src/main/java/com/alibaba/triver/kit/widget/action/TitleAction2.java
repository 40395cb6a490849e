/*
 * Shows a page title as text or as an image in a layout inflated once by getView, and forwards
 * taps on the text as a "titleClick" event to the app context. setPage keeps that app context only
 * through a WeakReference. Setting a text title hides the image and setting an image hides the
 * text. When the text ends up empty, or hidden while the image is also hidden, relocateToCenter
 * posts a task that moves the container's TitleAction into its center actions.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.alibaba.triver.kit.widget.action.TitleAction;
import com.alibaba.triver.kit.api.widget.action.TitleAware;

import java.lang.ref.WeakReference;

public class TitleAction2 extends Action3 implements ProgressAction, TitleAware {

    private View rootView;
    private TextView titleView;
    private ImageView bgView;
    private LoadingView container;
    /**
     * Weak so this action does not keep the app context reachable; taps after it is collected are
     * dropped.
     */
    private WeakReference<AppContext2> callbackRef;

    public TitleAction2(LoadingView container) {
        this.container = container;
    }

    @Override
    public View getView(Context context) {
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.triver_pub_title, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DebugUtils.dip2px(context, 48.0F));
            params.setMargins(DebugUtils.dip2px(context, 12.0F), 0, 0, 0);
            rootView.setLayoutParams(params);
            titleView = rootView.findViewById(R.id.tvTitle);
            bgView = rootView.findViewById(R.id.imgTitleBg);
            bgView.setAdjustViewBounds(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().sendEvent("titleClick", (JSONObject) null);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void setPage(PageContext pageContext) {
        super.setPage(pageContext);
        if (pageContext != null && pageContext.getAppContext() != null) {
            // A page without an app context leaves any earlier reference in place.
            callbackRef = new WeakReference<>(pageContext.getAppContext());
        }
    }

    @Override
    public void setTheme(String theme) {
        if (titleView != null) {
            // Only "light" gives white; any other value, including null, gives #333333.
            titleView.setTextColor("light".equals(theme) ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    @Override
    public void setTitle(String title) {
        if(titleView != null){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if(bgView != null){
            bgView.setVisibility(View.GONE);
        }

        // The image was just hidden, so an empty or null title leaves nothing visible and the
        // title is moved to the center.
        if(TextUtils.isEmpty(title) && titleView != null ) {
            titleView.setVisibility(View.GONE);
            relocateToCenter();
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        if(titleView != null){
            //when title is gone, we show the title to center
            titleView.setVisibility(visibility);
            // Relocation happens only when neither the text nor the image is showing.
            if(visibility == View.GONE && bgView.getVisibility() == View.GONE){
                relocateToCenter();
            }
        }
    }

    @Override
    public void setTitleImageUrl(String imageUrl) {
        if(bgView != null){
            bgView.setVisibility(View.VISIBLE);
            IImageProxy.ImageOptions options = new IImageProxy.ImageOptions();
            // The size limit type is passed to the image proxy as this fixed string.
            options.sizeLimitType = "HEIGHT_LIMIT";
            RVProxy.get(IImageProxy.class).setImageUrl(bgView, imageUrl, options);
        }
        if(titleView != null){
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleImage(Drawable drawable) {
        if(bgView != null){
            bgView.setVisibility(View.VISIBLE);
            bgView.setImageDrawable(drawable);
        }
        if(titleView != null){
            titleView.setVisibility(View.GONE);
        }
    }

    private void relocateToCenter(){
        // Posting runs the move later on the view's message queue instead of changing the
        // container inside the current setter.
        TitleAction2.this.titleView.post(new Runnable() {
            @Override
            public void run() {
                TitleAction titleAction = container.getAction(TitleAction.class);
                if(titleAction != null){
                    // The action is removed and re-added as a center action with position argument
                    // 2; the casts are needed because getAction returns the TitleAction type.
                    container.removeAction((Action3)titleAction);
                    container.addCenterAction((Action3)titleAction,2);
                }
            }
        });
    }

}
