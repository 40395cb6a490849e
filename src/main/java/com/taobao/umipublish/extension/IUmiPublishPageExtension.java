package com.taobao.umipublish.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A host's hooks on the publish page (served through UmiExtensionManager): the page's start and
 * end, its error view and its leave dialog. A null view or dialog leaves the page's own in place.
 */
public interface IUmiPublishPageExtension {

    void onPageStart();

    void onPageEnd();

    View getErrorView(Context context, Runnable onRetry, Runnable onBack);

    Dialog compatExitDialog(Activity activity, Runnable onConfirm, Runnable onCancel);
}
