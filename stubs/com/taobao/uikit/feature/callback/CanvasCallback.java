// Stands in for UIKit's com.taobao.uikit.feature.callback.CanvasCallback (outside code): a feature
// of a uikit view that the view calls around its draw, onDraw and dispatchDraw.
package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDraw(Canvas canvas);

    void afterDraw(Canvas canvas);

    void beforeOnDraw(Canvas canvas);

    void afterOnDraw(Canvas canvas);

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
