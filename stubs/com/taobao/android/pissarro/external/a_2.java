// Stand-in for the image editor SDK's result callback (com.taobao.android.pissarro.external.a_2, as
// its callers name it): the edited pictures, or a cancel.
package com.taobao.android.pissarro.external;

import java.util.List;

public interface a_2 {
    void onComplete(List<Image> images);

    void onCancel();
}
