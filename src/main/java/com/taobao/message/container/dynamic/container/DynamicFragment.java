/*
 * Hosts a DynamicContainer inside a support Fragment and hands it the activity results and
 * permission results the fragment receives. The superclass handles each callback first, and the
 * container gets it only when it is set. getDynamicContainer exposes the container through
 * INeedDynamicContainer.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;

/**
 * Description : 功能同DynamicActivity
 *
 */
public class DynamicFragment extends Fragment implements INeedDynamicContainer {

    /**
     * Stays null until assigned, so every forwarding method checks it, and getDynamicContainer may
     * return null.
     */
    private DynamicContainer mContainer;

    /**
     * 回调入口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped if the container was never assigned.
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the Fragment base class handle the permission result before it is passed on, just
        // as onActivityResult does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContainer != null) {
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }
}
