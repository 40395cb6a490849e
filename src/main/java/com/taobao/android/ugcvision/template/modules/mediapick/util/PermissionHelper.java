/*
 * Wraps a runtime permission request around two callbacks. requestPermission runs the granted
 * callback at once when no prompt is needed, or stores both callbacks and asks the system with
 * request code 1999. The hosting activity must forward its permission result to
 * onHandlePermissionResult, which runs the matching stored callback and then clears both. Only one
 * pending request is held, since a new request overwrites the stored pair.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    private Runnable grant;
    private Runnable deny;

    public void requestPermission(Activity activity, String permission, Runnable granted, Runnable denied) {
        // Below API 18 the granted callback runs without any permission check.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            granted.run();
            return;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(activity, permission)== PackageManager.PERMISSION_GRANTED) {
                granted.run();
            }else {
                this.grant = granted;
                this.deny = denied;
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 1999);
            }
        }else{
            if (ContextCompat.checkSelfPermission(activity, permission)== PackageManager.PERMISSION_GRANTED) {
                granted.run();
            }else {
                granted.run();
            }
        }
    }

    public void onHandlePermissionResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1999:
                // Only the first entry is checked, matching the single permission requested; an
                // empty array, as when the prompt is interrupted, counts as denied.
                if(checkResult(grantResults)) {
                    if (grant != null) {
                        grant.run();
                    }
                }else {
                    if (deny != null) {
                        deny.run();
                    }
                }

                // Cleared after either outcome, so a later result with code 1999 cannot run them
                // again.
                grant = null;
                deny = null;
                break;
            default:
                break;
        }
    }

    private boolean checkResult(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }


}
