/*
 * Contract for link UI parts: wrap a view and release message listeners.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.view.View;

public interface LinkComponent {
    View decorate(View view);

    void unregisterListener();
}
