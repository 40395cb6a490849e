package com.taobao.message.container.dynamic.container;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;

/**
 * Description : 这个Activity 很简单，就像一个parent容器
 *
 */
public class DynamicActivity extends AppCompatActivity implements INeedDynamicContainer {

    private DynamicContainer mContainer;

    /**
     * 回调入口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class is called first, then the result is forwarded to the container, if set.
        super.onActivityResult(requestCode, resultCode, data);
        // Skipped if the container was never assigned.
        if (mContainer != null) {
            mContainer.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mContainer != null) {
            mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs before the container is told, so the container sees the
        // press after the activity may already be finishing.
        super.onBackPressed();
        if (mContainer != null) {
            mContainer.onBackPressed();
        }
    }

    @Override
    public OpenContext getDynamicContainer() {
        // May return null while the container is not yet assigned.
        return mContainer;
    }
}
