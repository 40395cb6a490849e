// Stands in for UIKit's com.taobao.uikit.feature.callback.LayoutCallback (outside code): a feature
// of a uikit view that the view calls around its onLayout.
package com.taobao.uikit.feature.callback;

public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);

    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);
}
