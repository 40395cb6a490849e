/*
 * Relays a launch request carried in the "target_intent" extra to another activity and reports
 * that activity's result back as an in-app broadcast. onCreate strips URI-grant flags from the
 * carried intent, refuses a non-exported activity of this app, and starts the target for result
 * with REQUSET. onActivityResult then sends an "action_callback" broadcast holding the result data
 * and code, and finishes.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

public class ActionTransActivity extends Activity {

    /**
     * Request code passed to startActivityForResult; onActivityResult broadcasts only when the
     * returned code matches it.
     */
    public static final int REQUSET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        Object object = extras.get("target_intent");
        if(object != null && object instanceof Intent){
            Intent intent = (Intent)object;
            // Clearing the grant flags means the relayed intent cannot pass this app's URI read,
            // write, persistable or prefix permissions on to the target.
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
            if (isPrivateComponent(intent)) {
                return;
            }
            startActivityForResult(intent,REQUSET);
        }
    }

    /**
     * True only when the intent resolves to a non-exported activity in this package; an intent
     * that resolves to nothing yields false and is still launched.
     */
    private boolean isPrivateComponent(Intent intent) {
        ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
        return info != null && !info.exported && getPackageName().equals(info.packageName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUSET){
            Intent mIntent = new Intent("action_callback");
            // Setting the package limits delivery of the broadcast to receivers inside this app.
            mIntent.setPackage(getPackageName());
            mIntent.putExtra("callback_data", data);
            mIntent.putExtra("callback_code",resultCode);
            sendBroadcast(mIntent);
        }
        // Finishes after any result, whether or not the request code matched.
        finish();
    }
}
