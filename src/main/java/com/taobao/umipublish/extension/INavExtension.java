package com.taobao.umipublish.extension;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Takes over the publisher's page navigation when one is served through UmiExtensionManager.
 */
public interface INavExtension {

    void nav(Activity activity, String url, int requestCode);

    /** As above, with the result delivered to fragment. */
    void nav(Fragment fragment, String url, int requestCode);
}
