package com.taobao.taopai.business.bizrouter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the pages a taopai flow opens step by step: a page's result goes on to the controller
 * of the flow that is running (the graph of TPControllerInstance, the router of RouterHolder), so
 * that the pops it queued finish the pages on the way back.
 */
public class BaseControllerActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!TPControllerInstance.isDestroyed()) {
            TPControllerInstance.getInstance(this).getControllerCallback().onResult(requestCode, resultCode, data, this);
        }
        if (!RouterHolder.canRelease()) {
            RouterHolder.getRouter(this).getResultHandler().onResult(requestCode, resultCode, data, this);
        }
    }
}
