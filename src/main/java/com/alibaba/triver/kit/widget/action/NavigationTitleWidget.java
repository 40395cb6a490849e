/*
 * Title-bar widget showing a round logo, the title text and an optional tag image for a mini-app.
 * createView inflates the layout once and wires title clicks to fire a "titleClick" event on the
 * app context that setPage holds weakly. setCompact and setTagUrl share the compact flag and tag
 * URL to pick the title's maximum width, and the first non-empty tag also enlarges the logo once.
 * Setters that check for a missing view do nothing until createView has run.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.util.DebugUtils;
import com.alibaba.triver.kit.api.widget.action.LogoAction;
import com.alibaba.triver.kit.api.widget.action.ProgressAction;
import com.alibaba.triver.kit.api.widget.action.TagAction;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.uikit.feature.features.RoundFeature;

import java.lang.ref.WeakReference;

public class NavigationTitleWidget extends FrameTypeAction implements LogoAction, ProgressAction, TagAction {

    //ui
    private View rootView ;
    private Context context;

    private TUrlImageView logoView;
    private TextView titleView;
    private ImageView tagView;

    /**
     * Last logo URL actually loaded; it is only recorded when the logo view exists, so a URL given
     * before createView is loaded on a later call.
     */
    private String logoUrl;

    /**
     * Stored even before the view exists, because setCompact reads it to choose the title width.
     */
    private String tagUrl;

    /**
     * Makes resizeLogo a one-time change per widget.
     */
    private boolean sizeApplied;

    /**
     * Weak, so the widget does not keep the app context alive; title clicks fire only while it is
     * still reachable.
     */
    private WeakReference<AppContext> pageRef;

    /**
     * Defaults to compact, which caps the title at 160dp until setCompact(false) is called.
     */
    private boolean compact = true;

    @Override
    public View createView(Context context) {
        this.context = context;
        if(rootView == null) {
            rootView = View.inflate(context, R.layout.triver_frame_home_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Gives the whole title block an 11.5dp left margin inside its LinearLayout parent.
            layoutParams.setMargins(DebugUtils.dpToPx(context, 11.5f), 0, 0, 0);
            rootView.setLayoutParams(layoutParams);
            logoView = (TUrlImageView) rootView.findViewById(R.id.logo);
            logoView.addFeature(new RoundFeature());
            titleView = (TextView) rootView.findViewById(R.id.navigationBarTitleText);
            tagView = (ImageView) rootView.findViewById(R.id.navigationBarTag);
            tagView.setAdjustViewBounds(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageRef != null && pageRef.get() != null){
                        pageRef.get().fireEvent("titleClick", (JSONObject) null);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void setPage(PageContext page) {
        super.setPage(page);
        if (page != null && page.getAppContext() != null) {
            pageRef = new WeakReference<AppContext>(page.getAppContext());
        }
    }

    @Override
    public void applyTheme(String theme) {
        if (rootView != null) {
            // Dark themes get black title text, others white; nothing happens before createView.
            titleView.setTextColor(isDarkStyle(theme) ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        // TextUtils.equals treats two nulls as equal, so repeating the same URL, or null twice,
        // skips reloading.
        if (!TextUtils.equals(logoUrl, this.logoUrl)) {
            if (logoView != null) {
                loadLogo(logoView, logoUrl);
                this.logoUrl = logoUrl;
            }
        }
    }

    @Override
    public void setLogoDrawable(Drawable logoDrawable) {
        // Has no null check, so it needs createView to have run first.
        logoView.setImageDrawable(logoDrawable);
    }

    private void loadLogo(ImageView view, String logoUrl) {
        logoView.setImageUrl(logoUrl);
    }

    @Override
    public void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }

    }

    /**
     * Width rule: non-compact gives 210dp with a tag and 230dp without; compact gives 160dp either
     * way. The flag is kept even before the view exists and applied by a later setTagUrl.
     */
    public void setCompact(boolean compact){
        this.compact = compact;
        if(titleView != null) {
            if (!compact){
                if (!TextUtils.isEmpty(tagUrl)) {
                    titleView.setMaxWidth(DebugUtils.dpToPx(context, 210));
                } else {
                    titleView.setMaxWidth(DebugUtils.dpToPx(context, 230));
                }
            } else {
                titleView.setMaxWidth(DebugUtils.dpToPx(context, 160));
            }
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }
    }

    @Override
    public void setLogoVisibility(int visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility);
        }
    }

    @Override
    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
        if(tagView != null) {
            // The width is recomputed here too, because whether a tag is present changes the
            // non-compact width.
            if (!compact){
                if (!TextUtils.isEmpty(this.tagUrl)) {
                    titleView.setMaxWidth(DebugUtils.dpToPx(context, 210));
                } else {
                    titleView.setMaxWidth(DebugUtils.dpToPx(context, 230));
                }
            } else {
                titleView.setMaxWidth(DebugUtils.dpToPx(context, 160));
            }
            // An empty URL only changes the width; any tag image already loaded is left as it is.
            if (!TextUtils.isEmpty(tagUrl)) {
                IImageProxy.ImageOptions options = new IImageProxy.ImageOptions();
                // "HEIGHT_LIMIT" is passed to the image proxy to size the tag by its height.
                options.limitType = "HEIGHT_LIMIT";
                RVProxy.get(IImageProxy.class).setImageUrl(tagView, tagUrl, options);
                resizeLogo();
            }
        }
    }

    /**
     * Enlarges the logo to 32 × 1.2 = 38.4dp, converted to pixels. The logo's layout params must
     * be RelativeLayout params, as the cast requires.
     */
    private void resizeLogo() {
        if (sizeApplied) {
            return;
        }
        // logo is enlarged to 1.2 times 32dp once a tag is shown
        int logoSize = DebugUtils.dpToPx(context, 32 * 1.2f);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
        params.width = logoSize;
        params.height = logoSize;
        sizeApplied = true;
    }

    @Override
    public void setOnTagClickListener(View.OnClickListener onClickListener) {
        if(tagView != null) {
            tagView.setOnClickListener(onClickListener);
        }
    }
}
