// Stand-in for the live SDK's com.gardelix.adapter.uikit.IUrlImageViewMaker: the host's factory
// of URL image views.
package com.gardelix.adapter.uikit;

import android.content.Context;
import android.util.AttributeSet;

public interface IUrlImageViewMaker {
    AliUrlImageView.IAliUrlImageView make(Context context, AttributeSet attrs, int defStyleAttr);
}
