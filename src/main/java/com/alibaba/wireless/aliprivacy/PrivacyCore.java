package com.alibaba.wireless.aliprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.alibaba.wireless.aliprivacy.adapter.ConfigListener;
import com.alibaba.wireless.aliprivacy.adapter.Tracker;
import com.alibaba.wireless.aliprivacy.internal.context.AppContextHolder;
import com.alibaba.wireless.aliprivacy.internal.settings.IntentCallback;
import com.alibaba.wireless.aliprivacy.util.IntentUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The privacy core: the status of an AuthType's runtime permissions, the system request dialog
 * for them, and the app's settings page, where a permission refused for good can be turned on.
 */
public class PrivacyCore {
    /** The request dialog ran (or nothing had to be asked): the status in the callback is its outcome. */
    public static final int CODE_DIALOG_RESULT = 3;
    /** No activity that can show the dialog and take its result. */
    public static final int CODE_NO_ACTIVITY = 2;

    private static final String FRAGMENT_TAG = "aliprivacy_request_auth";

    private static volatile Tracker sTracker;
    private static volatile Map<String, String> sConfigs = Collections.emptyMap();

    public static void init(Context context, ConfigListener configListener, Tracker tracker) {
        AppContextHolder.setContext(context);
        sTracker = tracker;
        if (configListener != null) {
            configListener.register();
        }
    }

    /** The remote privacy config (null clears it). */
    public static void updateConfigs(Map<String, String> configs) {
        sConfigs = configs == null ? Collections.<String, String>emptyMap() : new HashMap<>(configs);
    }

    public static Map<String, String> getConfigs() {
        return sConfigs;
    }

    public static Tracker getTracker() {
        return sTracker;
    }

    public static AuthStatus getAuthStatus(Activity activity, AuthType type) {
        if (activity == null || type == null) {
            return AuthStatus.UNKNOWN;
        }
        boolean rationale = false;
        boolean granted = true;
        for (String permission : type.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            return AuthStatus.GRANTED;
        }
        return rationale ? AuthStatus.SHOULD_SHOW_RATIONALE : AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
    }

    /** Asks for the type's permissions with the system dialog; the outcome goes to the callback. */
    public static void requestAuth(Context context, AuthType type, AuthCallback callback) {
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            if (callback != null) {
                callback.onResult(CODE_NO_ACTIVITY, type, AuthStatus.UNKNOWN);
            }
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        AuthStatus status = getAuthStatus(activity, type);
        if (status == AuthStatus.GRANTED) {
            if (callback != null) {
                callback.onResult(CODE_DIALOG_RESULT, type, status);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.type = type;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
    }

    /** Opens the app's settings page, where the type's permissions can be turned on. */
    public static void requestAuth(Context context, AuthType type, IntentCallback callback) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        if (ctx == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("no context"), intent);
            }
            return;
        }
        intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (AppContextHolder.getContext() != null && !IntentUtils.canResolve(intent)) {
                throw new IllegalStateException("no settings page");
            }
            ctx.startActivity(intent);
            if (callback != null) {
                callback.onSuccess(intent);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e, intent);
            }
        }
    }

    /** A fragment without a view that asks for the permissions and takes the dialog's result. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x51;
        AuthType type;
        AuthCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (type == null) {
                // re-made by the system after the activity was re-created: its caller is gone
                remove();
                return;
            }
            requestPermissions(type.permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            AuthStatus status = getAuthStatus(getActivity(), type);
            if (callback != null) {
                callback.onResult(CODE_DIALOG_RESULT, type, status);
            }
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
