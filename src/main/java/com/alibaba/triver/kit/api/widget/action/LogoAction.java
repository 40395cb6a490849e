package com.alibaba.triver.kit.api.widget.action;

import android.graphics.drawable.Drawable;

/** A title bar piece that shows the app logo, from a URL or a drawable. */
public interface LogoAction {

    void setLogoUrl(String logoUrl);

    void setLogo(Drawable drawable);

    void setLogoVisibility(int visibility);
}
