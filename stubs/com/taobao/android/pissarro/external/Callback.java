// Stand-in for the image picker SDK's result callback (com.taobao.android.pissarro.external.Callback):
// the pictures picked or edited, or a cancel. Its short name in shrunk callers is a_2.
package com.taobao.android.pissarro.external;

import java.util.List;

public interface Callback {
    void onComplete(List<Image> images);

    void onCancel();
}
