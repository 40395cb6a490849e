package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

/** A page result handed to the router of the flow (TaopaiRouter.getResultHandler). */
public interface ActivityResultHandler {
    void onResult(int requestCode, int resultCode, Intent data, Activity activity);
}
